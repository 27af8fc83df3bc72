package com.raltetro.quasar.client.architecture.services.implementation;

import com.raltetro.quasar.client.architecture.dialogcontrol.DialogController;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.dialogmanager.DialogConfiguration;
import com.raltetro.quasar.client.architecture.dialogmanager.implementation.DefaultDialogManager;
import com.raltetro.quasar.client.architecture.services.SingletonDialogService;

/**
 * default implementation of the SingletonDialogService interface
 */
public class DefaultSingletonDialogService implements SingletonDialogService {

    /** dialog manager */
    private DefaultDialogManager dialogManager;

    /** the dialog environment to start the dialog */
    private DialogEnvironment dialogEnvironment;

    /** needed as base for a dialog tree creation */
    private DialogController dialogController;

    /** @param dialogEnvironment the dialog environment to start the dialogs
     * @param dialogManager dialog manager to obtain singleton dialog configurations
     * @param dialogController dialog controller to start singleton dialogs */
    public DefaultSingletonDialogService(DialogEnvironment dialogEnvironment,
                                         DefaultDialogManager dialogManager,
                                         DialogController dialogController) {
        this.dialogEnvironment = dialogEnvironment;
        this.dialogManager = dialogManager;
        this.dialogController = dialogController;
    }

    /* description see SingletonDialogService.hasSingletonDialog */
    public boolean hasSingletonDialog(String dialogId) {
        // Ids with no configuration answer false without fetching a configuration.
        if (!dialogManager.hasDialogConfiguration(dialogId)) {
            return false;
        }
        DialogConfiguration dialogConfiguration = dialogManager.getDialogConfiguration(dialogId);
        // Whether a dialog is singleton is decided only by its configuration's isSingleton flag.
        return dialogConfiguration.isSingleton();
    }

    /* description see SingletonDialogService.getSingletonDialog */
    public DialogInstanceId getSingletonDialog(String dialogId) {
        // Each call asks the dialog controller to create an independent dialog for this id in the
        // service's dialog environment. The returned instance id is passed back unchanged.
        return dialogController.createIndependentDialog(dialogId, dialogEnvironment, null);
    }
}
