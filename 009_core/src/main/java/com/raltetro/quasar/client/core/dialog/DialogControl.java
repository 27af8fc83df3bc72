package com.raltetro.quasar.client.core.dialog;

import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleControl;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleStateProvider;

/**
 * The interface to control the live cycle and the aspects of a application.
 * 
 */

public interface DialogControl extends DialogServiceAccess, LifeCycleControl, LifeCycleStateProvider, FeatureManager {
  
  /** The unique id for the running instance of the application */
  public DialogInstanceId getDialogInstanceId();

  /**
   * Returns the context object used when creating this {@link DialogControl}.
   */
  public Object getCreationContext();

  /**
   * Creates a sub dialog with the given dialogId and the given creation context.
   */
  public SubDialogControl createSubDialog(String dialogId, Object creationContext);
  
  /**
   * Takes a SubDialogControl, such as one returned by createSubDialog.
   */
  public boolean hasSubDialog(SubDialogControl subDialog);

  /**
   * Lets a caller test a dialogId before passing it to createSubDialog.
   */
  public boolean canCreateSubDialog(String dialogId);

}
