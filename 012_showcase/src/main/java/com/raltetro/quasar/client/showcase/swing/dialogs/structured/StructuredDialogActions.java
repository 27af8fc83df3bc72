package com.raltetro.quasar.client.showcase.swing.dialogs.structured;

/**
 * Interface for the structured dialog actions.
 */
public interface StructuredDialogActions {
  
  /**
   * Trigger a message change.
   */
  public void changeMessage();
  
}
