package com.raltetro.quasar.client.architecture.dialogcontrol;

import com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;

/**
 * Creates and destroys the dialogs of a session and places them in its dialog hierarchy:
 * independent dialogs below the session, dependent dialogs below their lifecycle parent.
 */
public interface DialogController {

    /**
     * @return true if a dialog with this dialog id can be created
     */
    public boolean canCreateDialog(String dialogId);

    /**
     * Creates a dialog below the session (or returns the existing singleton instance).
     *
     * @return the instance id of the dialog
     */
    public DialogInstanceId createIndependentDialog(String dialogId, DialogEnvironment dialogEnvironment,
                                                    Object context);

    /**
     * Creates a dialog below the given lifecycle parent; it is destroyed with that parent.
     *
     * @return the instance id of the dialog
     */
    public DialogInstanceId createDependentDialog(String dialogId, DialogInstanceId lifecycleParentDiid,
                                                  DialogEnvironment dialogEnvironment, Object context);

    /**
     * Destroys the dialog and all its dependent dialogs.
     */
    public void destroyDialog(DialogInstanceId diid);
}
