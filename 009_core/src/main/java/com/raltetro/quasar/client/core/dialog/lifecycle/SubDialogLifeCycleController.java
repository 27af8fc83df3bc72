package com.raltetro.quasar.client.core.dialog.lifecycle;

import com.raltetro.quasar.client.core.common.DisposeCallback;

/**
 * Lets a parent dialog drive the life cycle of one of its sub-dialogs.
 */
public interface SubDialogLifeCycleController extends LifeCycleStateProvider {

    void prepareDialog();

    void activateDialog();

    void deactivateDialog();

    void releaseDialog();

    /**
     * Registers a callback that is called once the sub-dialog is disposed.
     */
    void addDisposeCallback(DisposeCallback disposeCallback);
}
