package com.raltetro.quasar.client.core.dialog.impl;

import com.raltetro.quasar.client.core.common.Disposable;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleListenerSupport;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleState;

/**
 * Creates the dialog instances of one session and reports their life cycle to the registered
 * listeners.
 */
public interface DialogManager extends LifeCycleListenerSupport, Disposable {

    /**
     * Creates the id of a new root dialog (the dialog id is the root dialog id of the
     * DialogDefinitionService) and adds it to the hierarchy, so services can be registered for it
     * before the dialog is created.
     */
    DialogInstanceId createRootDialogInstanceId();

    /**
     * Creates the root dialog with the given id.
     */
    DialogInstance createRootDialog(DialogInstanceId diid, Object context);

    /**
     * Creates a new instance of the given dialog as a child of the given parent dialog.
     */
    DialogInstance createDialog(String dialogId, DialogInstanceId parentDiid, Object context);

    /**
     * @return true if a dialog with the given id is defined
     */
    boolean canCreateDialog(String dialogId);

    /**
     * @return true if the dialog instance exists (and is not yet disposed)
     */
    boolean hasDialog(DialogInstanceId diid);

    /**
     * @return the current state of the dialog instance; DISPOSED if it does not exist (anymore)
     */
    LifeCycleState getLifeCycleState(DialogInstanceId diid);

    /**
     * Disposes all remaining dialogs.
     */
    void dispose() throws DisposeException;
}
