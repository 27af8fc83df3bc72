/*
 * Builds a dialog feature that can refuse to be deactivated. prepare creates the panel and shows
 * it next to the Info.html text. It then registers a callback with the ActivationObjectionService
 * found in the dialog control's hierarchy. The callback lets deactivation through unless the
 * panel's checkbox is selected; in that case the OptionDialogService asks the user to confirm.
 * release unregisters the same callback under the same instance id, then clears the view and the
 * panel, so prepare has to run before release.
 */
package com.raltetro.quasar.client.showcase.swing.dialogs.extlifecycle;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogbase.services.ActivationObjectionService;
import com.raltetro.quasar.client.showcase.swing.util.ShowcaseUtilities;
import com.raltetro.quasar.client.swing.dialogbase.services.OptionDialogService;
import com.raltetro.quasar.client.swing.embedding.features.VisualRepresentationFeature;

import javax.swing.JOptionPane;

/**
 * This example shows an extended life cycle of a dialog.
 * The dialog prevents deactivation under some conditions.
 */
public class ExtendedLifeCycleDialog extends AbstractFeature {
  
  private ExtendedLifeCycleDialogPanel panel;
  /**
   * Kept in a field so release can unregister exactly the object that prepare registered.
   */
  private ActivationObjectionService.DeactivationObjectionCallback objectionCallbackImpl;
  
  protected void init() {
    // Nothing to do here
  }
  
  public void dispose() throws DisposeException {
    // Nothing to do here
  }
  
  protected void prepare() {
    panel = new ExtendedLifeCycleDialogPanel();
    
    getVisualRepresentationFeature().setVisualRepresentation(
        ShowcaseUtilities.createInfoContentSplit(
            getClass().getResource("Info.html"),
            panel));
    
    // The checkbox is read on every call, so its state at the moment of the objection decides, not
    // its state during prepare.
    objectionCallbackImpl = new ActivationObjectionService.DeactivationObjectionCallback() {
      public boolean canDeactivate() {
        if (panel.getRefuseCheckBox().isSelected()) {
          OptionDialogService optionDialogService =
              (OptionDialogService) getDialogControl().findServiceInHierarchy(OptionDialogService.class);
          // Only YES allows deactivation; any other answer keeps the dialog active.
          if (JOptionPane.YES_OPTION == optionDialogService.showConfirmDialog(
              "The dialog doesn't want to be deactivated. Should we deactivate anyway?",
              "Objection from dialog",
              JOptionPane.YES_NO_OPTION)) {
            return true;
          } else
            return false;
        } else
          return true;
      }
    };
    
    ActivationObjectionService objectionService =
        (ActivationObjectionService) getDialogControl().findServiceInHierarchy(ActivationObjectionService.class);
    
    // The registration is keyed by the dialog instance id; unregistering needs both the same id
    // and the same callback object.
    objectionService.registerObjectionCallback(getDialogControl().getDialogInstanceId(), objectionCallbackImpl);
  }
  
  protected void activate() {
    // nothing to do here
  }
  
  protected void deactivate() {
    // nothing to do here
  }
  
  protected void release() {
    ActivationObjectionService objectionService =
        (ActivationObjectionService) getDialogControl().findServiceInHierarchy(ActivationObjectionService.class);
    
    // This must happen before panel is set to null, because a callback that stayed registered
    // would dereference the null panel and throw a NullPointerException.
    objectionService.unregisterObjectionCallback(getDialogControl().getDialogInstanceId(), objectionCallbackImpl);
    
    getVisualRepresentationFeature().setVisualRepresentation(null);
    panel = null;
  }
  
  /**
   * The feature is looked up again on every call rather than cached.
   */
  private VisualRepresentationFeature getVisualRepresentationFeature() {
    return (VisualRepresentationFeature) getDialogControl().requireFeature(VisualRepresentationFeature.class);
  }
  
}
