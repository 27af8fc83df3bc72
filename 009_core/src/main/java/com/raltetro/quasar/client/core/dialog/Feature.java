package com.raltetro.quasar.client.core.dialog;

/**
 * A feature which can be added to a dialog to provide additional functionality.
 * 
 */

public interface Feature {
  
  /**
   * AbstractFeature treats a repeated call with the same control as a no-op and rejects a
   * different control.
   */
  public void attachDialogControl(DialogControl setDialogControl);
  
  /**
   * Disposes this feature.
   */
  public void disposeFeature();
  

}
