/*
 * Unchecked exception carrying the DialogInstanceId of the dialog it concerns; no constructor
 * checks that id, so getDialogInstanceId may return null.
 */
package com.raltetro.quasar.client.core.dialog;

public class DialogException extends RuntimeException {

  private static final long serialVersionUID = 1L;


  private DialogInstanceId diid;

  public DialogException(DialogInstanceId diid) {
    this.diid = diid;
  }

  public DialogException(DialogInstanceId diid, String message, Throwable cause) {
    super(message,cause);
    this.diid = diid;
  }

  public DialogException(DialogInstanceId diid, String message) {
    super(message);
    this.diid = diid;
  }

  public DialogException(DialogInstanceId diid, Throwable cause) {
    super(cause);
    this.diid = diid;
  }

  public DialogInstanceId getDialogInstanceId() {
    return diid;
  }

}
