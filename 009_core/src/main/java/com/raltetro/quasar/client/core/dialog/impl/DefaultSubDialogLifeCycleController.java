/*
 * Forwards a sub dialog's prepare, activate, deactivate and release calls to its DialogInstance's
 * lifecycle controller until disposed. Disposal drops the instance reference, after which those
 * four calls fail with IllegalStateException; DefaultSubDialogControl disposes one of these each
 * time it creates a replacement.
 */
package com.raltetro.quasar.client.core.dialog.impl;

import com.raltetro.quasar.client.core.common.Disposable;
import com.raltetro.quasar.client.core.common.DisposeCallback;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleAdapter;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleState;
import com.raltetro.quasar.client.core.dialog.lifecycle.SubDialogLifeCycleController;

public class DefaultSubDialogLifeCycleController implements
        SubDialogLifeCycleController, Disposable {
    
    /**
     * Null after dispose; assertCheck relies on that.
     */
    private DialogInstance dialogInstance;

    public DefaultSubDialogLifeCycleController(DialogInstance dialogInstance) {
        super();
        if (dialogInstance == null) {
            throw new IllegalArgumentException(
                    "The DialogInstance must not be null.");
        }
        this.dialogInstance = dialogInstance;
    }
    
    private void assertCheck() {
        if (dialogInstance == null) {
            throw new IllegalStateException(
                    "This SubDialogLifeCycleController was deactivated by creating another instance on the same SubDialogControl and should not be used anymore!");
        }
    }

    public LifeCycleState getLifeCycleState() {
        return this.dialogInstance.getLifeCycleStateProvider().getLifeCycleState();
    }
    
    public void prepareDialog() {
        assertCheck();
        this.dialogInstance.getDialogLifeCycleController().prepareDialog();
    }

    public void activateDialog() {
        assertCheck();
        this.dialogInstance.getDialogLifeCycleController().activateDialog();
    }

    public void deactivateDialog() {
        assertCheck();
        this.dialogInstance.getDialogLifeCycleController().deactivateDialog();
    }

    public void releaseDialog() {
        assertCheck();
        this.dialogInstance.getDialogLifeCycleController().releaseDialog();
    }

    public final void dispose() throws DisposeException {
        // stops receiving more life cycle event
        this.dialogInstance = null;
    }

    /**
     * The instance is captured in a local so the listener can still match and unregister itself
     * after this controller drops its reference. When this dialog is disposed the listener removes
     * itself and runs the callback only if the controller is still active; events of other dialogs
     * are ignored.
     */
    public void addDisposeCallback(final DisposeCallback disposeCallback) {
        final DialogInstance instance = dialogInstance;
        instance.getDialogManager().addLifeCycleListener(new LifeCycleAdapter() {
            public void disposed(DialogInstanceId diid) {
                if (diid.equals(instance.getDialogInstanceId())) {
                    instance.getDialogManager().removeLifeCycleListener(this);
                    if (dialogInstance == null) {
                        return;
                    }
                    disposeCallback.disposed();
                }
            }
        });
    }
}
