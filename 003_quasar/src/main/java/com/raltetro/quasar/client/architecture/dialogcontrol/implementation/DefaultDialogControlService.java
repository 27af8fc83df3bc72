/*
 * Gives one service object for creating and destroying dialogs and for querying the dialog
 * hierarchy, forwarding each call to the dialog controller, hierarchy manager or dialog manager
 * given at construction. The stored dialog environment is passed into both create calls, so
 * callers never supply it. No state is kept beyond the four references.
 */
package com.raltetro.quasar.client.architecture.dialogcontrol.implementation;

import com.raltetro.quasar.client.architecture.dialogcontrol.DialogControlService;
import com.raltetro.quasar.client.architecture.dialogcontrol.DialogController;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.architecture.dialogmanagement.DialogManager;
import com.raltetro.quasar.client.architecture.hierarchy.HierarchyManager;

import java.util.Set;

public class DefaultDialogControlService implements DialogControlService {

  private DialogController dialogController;

  private HierarchyManager hierarchyManager;

  private DialogEnvironment dialogEnvironment;

  private DialogManager dialogManager;

  /**
   * The references are stored as given; a method whose collaborator is null throws
   * NullPointerException when called.
   */
  public DefaultDialogControlService(DialogController dialogController,
      HierarchyManager hierarchyManager, DialogEnvironment dialogEnvironment,
      DialogManager dialogManager) {
    this.dialogController = dialogController;
    this.hierarchyManager = hierarchyManager;
    this.dialogEnvironment = dialogEnvironment;
    this.dialogManager = dialogManager;
  }

  public boolean canCreateDialog(String dialogId) {
    return dialogController.canCreateDialog(dialogId);
  }

  public DialogInstanceId createIndependentDialog(String dialogId, Object context) {
    return dialogController.createIndependentDialog(dialogId, dialogEnvironment, context);
  }

  public DialogInstanceId createDependentDialog(String dialogId,
      DialogInstanceId lifecycleParentDiid, Object context) {
    return dialogController.createDependentDialog(dialogId, lifecycleParentDiid, dialogEnvironment, context);
  }

  /**
   * With DefaultDialogController, the children recorded in the hierarchy are destroyed depth first
   * before the dialog itself.
   */
  public void destroyDialog(DialogInstanceId diid) {
    dialogController.destroyDialog(diid);
  }

  public Set getChildren(ID parentId) {
    return hierarchyManager.getChildren(parentId);
  }

  public ID getParentForChild(ID id) {
    return hierarchyManager.getParentForChild(id);
  }

  /**
   * Answers from the dialog manager, not from the hierarchy manager used by the two hierarchy
   * queries above.
   */
  public boolean hasDialog(DialogInstanceId diid) {
    return dialogManager.hasDialog(diid);
  }
}
