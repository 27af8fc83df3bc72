package com.raltetro.quasar.client.core.dialog;

/**
 * Signals the deactivation of a sub dialog (if a sub dialog was terminated using
 * {@link SubDialogControl#disposeDialog()}).
 * 
 */

public interface DeactivationCallback {
  
  /**
   * Signals the deactivation of a sub dialog (if a sub dialog was terminated using
   * {@link SubDialogControl#disposeDialog()})
   * @param diid the {@link DialogInstanceId} of the deactivated sub dialog.
   */
  public void deactivated(DialogInstanceId diid);
  
}
