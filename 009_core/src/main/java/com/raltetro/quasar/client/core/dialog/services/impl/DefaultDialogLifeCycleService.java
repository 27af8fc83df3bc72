package com.raltetro.quasar.client.core.dialog.services.impl;

import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.impl.DialogManager;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleListener;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleState;
import com.raltetro.quasar.client.core.dialog.services.DialogLifeCycleService;

/**
 * The default implementation of the {@link DialogLifeCycleService} interface.
 */
public class DefaultDialogLifeCycleService implements DialogLifeCycleService {

    /**
     * It is not checked for null here, so a null manager fails with a NullPointerException at the
     * first call.
     */
    private DialogManager dialogManager;
    
    /**
     * Creates a new default dialog life cycle service.
     *
     * @param dialogManager the dialog manager, must not be null
     */
    public DefaultDialogLifeCycleService(DialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }
    
    /**{@inheritDoc}*/
    public boolean hasDialog(DialogInstanceId diid) {
        return this.dialogManager.hasDialog(diid);
    }

    /**{@inheritDoc}*/
    public LifeCycleState getLifeCycleState(DialogInstanceId diid) {
        return this.dialogManager.getLifeCycleState(diid);
    }

    //
    // implementation of the LifeCycleListenerSupport interface
    //

    /**{@inheritDoc}*/
    public void addLifeCycleListener(LifeCycleListener listener) {
        // Listeners are registered directly with the manager. This service keeps no list of its
        // own.
        this.dialogManager.addLifeCycleListener(listener);
    }
    
    /**{@inheritDoc}*/
    public void removeLifeCycleListener(LifeCycleListener listener) {
        this.dialogManager.removeLifeCycleListener(listener);
    }
}
