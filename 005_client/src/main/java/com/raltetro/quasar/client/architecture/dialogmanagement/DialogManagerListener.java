package com.raltetro.quasar.client.architecture.dialogmanagement;

import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;

/**
 * Listener of an ObservableDialogManager.
 */
public interface DialogManagerListener {

    public void beforeDialogCreate(DialogInstanceId diid);

    /**
     * Also called when the creation failed, so every beforeDialogCreate has its pair.
     */
    public void afterDialogCreate(DialogInstanceId diid);

    public void beforeDialogDestroy(DialogInstanceId diid);

    /**
     * Called after the dialog was removed from the manager.
     */
    public void afterDialogDestroy(DialogInstanceId diid);
}
