package com.raltetro.quasar.client.architecture.dialogmanagement;

/**
 * A dialog manager that notifies listeners before and after each dialog creation and
 * destruction.
 */
public interface ObservableDialogManager extends DialogManager {

    public void addDialogManagerListener(DialogManagerListener listener);

    public void removeDialogManagerListener(DialogManagerListener listener);
}
