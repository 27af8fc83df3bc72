package com.raltetro.quasar.client.architecture.manageddialog;

import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.architecture.dialogenvironment.SessionId;
import com.raltetro.quasar.client.components.services.ServiceManager;

import java.util.List;

/**
 * Managers the current composition of dialogs. This is the container during runtime for all dialogs
 * that are currently active in the application. Dependent and independent dialogs can exist.
 *
 */
public interface DialogCompositionManager extends ServiceManager {
    /**
     * Returns true if a dialog with this id can actually be created here. This method can for example be used
     * when building the menu for a parent dialog deciding whether to include an item for the child or not.
     */
    boolean canCreateDialog(String dialogPreferencesName);

    /**
     * Creates a new independent dialog with the given id (for preferences) and the given parameters. Returns
     * the instance id of the newly created dialog if the creation was successfull or null if something
     * went wrong.
     *
     * @see #createDependentDialog
     * @see #canCreateDialog
     */
    DialogInstanceId createIndependentDialog(String dialogPreferencesName, Object parameters);

    /**
     * As createIndependentDialog, with the difference that the dialog to be created is a depending dialog of the
     * given parent (denoted by its instance id). This means that the dialog is only accessible if the parent
     * is active. If the parent is destroyed this dialog is automatically destroyed too
     *
     * @see #createIndependentDialog
     * @see #canCreateDialog
     */
    DialogInstanceId createDependentDialog(String dialogPreferencesName, DialogInstanceId parentDialogInstanceId,
                                           Object parameters);

    /**
     * returns true if a dialog with the given id exists, false otherwise
     */
    boolean hasDialog(DialogInstanceId dialogInstanceId);

    /**
     * removes and destroys all data associated with the given dialog. throws an Exception if the dialog
     * is not valid or does not exist
     */
    void destroyDialog(DialogInstanceId dialogInstanceId);


    /**
     * returns the parent for the given child id. If childId is for an independent dialog null is returned
     */
    ID getParentForChild(ID childId);

    /**
     * return all active dependent dialogs. This includes indirect children (children of children).
     * This method returns either a List of IDs or an empty List. It guarantees NON NULL
     */
    List getDependentChildren(ID parentId);

    /**
     * returns the SessionId associated with this manager.
     */
    SessionId getSessionId();
}
