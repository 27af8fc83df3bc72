package com.raltetro.quasar.client.architecture.dialogcontrol;

import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.components.services.Service;
import com.raltetro.quasar.client.core.common.ID;

import java.util.Set;

/**
 * Service through which dialogs (and handlers) create, find and destroy dialogs of their session.
 */
public interface DialogControlService extends Service {

    public boolean canCreateDialog(String dialogId);

    /**
     * Creates a dialog below the session, handing it the given context.
     *
     * @return the instance id of the new (or existing singleton) dialog
     */
    public DialogInstanceId createIndependentDialog(String dialogId, Object context);

    /**
     * Creates a dialog below the given lifecycle parent, handing it the given context.
     *
     * @return the instance id of the new (or existing singleton) dialog
     */
    public DialogInstanceId createDependentDialog(String dialogId, DialogInstanceId lifecycleParentDiid,
                                                  Object context);

    public void destroyDialog(DialogInstanceId diid);

    /**
     * @return the IDs of the direct children of the given ID, never null
     */
    public Set getChildren(ID parentId);

    /**
     * @return the parent of the given ID, or null for a root
     */
    public ID getParentForChild(ID id);

    /**
     * @return true if the dialog exists and is not being destroyed
     */
    public boolean hasDialog(DialogInstanceId diid);
}
