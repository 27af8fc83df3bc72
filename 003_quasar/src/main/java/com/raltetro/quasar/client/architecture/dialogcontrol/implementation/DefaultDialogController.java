package com.raltetro.quasar.client.architecture.dialogcontrol.implementation;

import com.raltetro.quasar.client.architecture.dialogcontrol.DialogController;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.dialogenvironment.SessionId;
import com.raltetro.quasar.client.architecture.dialogmanagement.ObservableDialogManager;
import com.raltetro.quasar.client.architecture.hierarchy.HierarchyManager;

public class DefaultDialogController implements DialogController {

  protected HierarchyManager hierarchyManager;

  protected ObservableDialogManager dialogManager;

  private SessionId sessionId;

  public DefaultDialogController(SessionId sessionId,
      HierarchyManager hierarchyManager, ObservableDialogManager dialogManager) {
    this.sessionId = sessionId;
    this.hierarchyManager = hierarchyManager;
    this.dialogManager = dialogManager;
  }

  public boolean canCreateDialog(String dialogId) {
    return dialogManager.canCreateDialog(dialogId);
  }

  /**
   * Create an independent dialog.
   * 
   * @param dialogId
   *          id of the dialog that is to be created
   * @return the new dialog instance id
   */
  public DialogInstanceId createIndependentDialog(String dialogId,
      DialogEnvironment dialogEnvironment, Object context) {
    // reserveId may return an id that is already known to the hierarchy.
    DialogInstanceId diid = dialogManager.reserveId(dialogId);
    // check if a dialog with the id already exists. In this case we simply use
    // that
    if (hierarchyManager.isKnownNode(diid)) {
      return diid;
    }
    
    // The hierarchy node is registered before the dialog is created, with the session as its
    // parent.
    hierarchyManager.addChild(sessionId, diid);

    dialogManager.createDialog(diid, dialogEnvironment, context);
    return diid;
  }

  /**
   * Create a dependent dialog.
   * 
   * @param dialogId
   *          id of the dialog that is to be created
   * @param lifecycleParentDiid
   *          DialogInstanceId that should be the parent for lifecycle
   *          management
   * @return the new dialog instance id
   */
  public DialogInstanceId createDependentDialog(String dialogId, DialogInstanceId lifecycleParentDiid,
      DialogEnvironment dialogEnvironment, Object context) {
    DialogInstanceId diid = dialogManager.reserveId(dialogId);
    
    // check if a dialog with the id already exists. In this case we simply use
    // that
    if (hierarchyManager.isKnownNode(diid)) {
      return diid;
    }
    
    // The lifecycle parent, not the session, becomes the parent node, so destroying that parent
    // also destroys this dialog.
    hierarchyManager.addChild(lifecycleParentDiid, diid);
 
    dialogManager.createDialog(diid, dialogEnvironment, context);
    return diid;
  }

  /**
   * Destroy the dialog with the given dialog id.
   * 
   * @param diid
   *          id of the dialog to destroy
   */
  public void destroyDialog(DialogInstanceId diid) {
    // The children are copied into an array first. The recursive calls then iterate the copy, not
    // a set that may change while they run.
    DialogInstanceId[] childrenIds = (DialogInstanceId[])
        hierarchyManager.getChildren(diid).toArray(new DialogInstanceId[0]);
    for (int i = 0; i < childrenIds.length; i++) {
      // Children are destroyed depth-first, before their parent.
      destroyDialog(childrenIds[i]);
    }

    dialogManager.destroyDialog(diid);
  }


}
