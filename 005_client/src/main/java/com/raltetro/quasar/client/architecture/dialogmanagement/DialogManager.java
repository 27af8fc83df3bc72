package com.raltetro.quasar.client.architecture.dialogmanagement;

import com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;

/**
 * Creates dialog instances from their configuration and keeps them until they are destroyed.
 */
public interface DialogManager {

    /**
     * @return true if a dialog with this instance id exists and is not being destroyed
     */
    public boolean hasDialog(DialogInstanceId diid);

    /**
     * @return true if the configuration knows the dialog id
     */
    public boolean canCreateDialog(String dialogId);

    /**
     * Produces the instance id for a new dialog (for a singleton: the existing one) without
     * creating the dialog.
     */
    public DialogInstanceId reserveId(String dialogId);

    /**
     * Creates the dialog under an id obtained from reserveId.
     */
    public void createDialog(DialogInstanceId diid, DialogEnvironment dialogEnvironment, Object context);

    /**
     * Destroys the dialog and forgets it.
     */
    public void destroyDialog(DialogInstanceId diid);
}
