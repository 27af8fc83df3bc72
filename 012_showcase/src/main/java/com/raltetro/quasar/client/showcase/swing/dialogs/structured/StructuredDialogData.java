package com.raltetro.quasar.client.showcase.swing.dialogs.structured;

/**
 * Data class of the structured dialog: the message the dialog core provides and the
 * presentation shows.
 */
public class StructuredDialogData {

  private String message;

  public String getMessage() {
    return this.message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

}
