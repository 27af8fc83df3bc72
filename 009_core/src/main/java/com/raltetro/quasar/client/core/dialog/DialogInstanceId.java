/*
 * Value identifier for one running dialog instance, made of a dialog id and an instance id; two
 * ids are equal only when both strings match.
 */
package com.raltetro.quasar.client.core.dialog;

import com.raltetro.quasar.client.core.common.ID;

public class DialogInstanceId extends ID {

  private String dialogId;
  private String instanceId;

  /**
   * @param dialogId of the dialog
   * @param instanceId of the instance the id now references.
   */
  public DialogInstanceId(String dialogId, String instanceId) {
    // Both parts are required, so hashCode, equals and toString never dereference null.
    if(dialogId==null) throw new IllegalArgumentException("dialogId must not be null");
    if(instanceId==null) throw new IllegalArgumentException("instanceId must not be null");
    this.dialogId = dialogId;
    this.instanceId = instanceId;
  }
  
  public String getInstanceId() {
    return this.instanceId;
  }
  public String getDialogId() {
    return this.dialogId;
  }

  /**
   * @see Object#hashCode()
   */
  public int hashCode() {
    // Summing the two string hashes keeps equal ids on equal hashes; swapped pairs such as
    // ("a","b") and ("b","a") share a hash but stay unequal.
    return dialogId.hashCode() + instanceId.hashCode();
  }

  /**
   * @see Object#equals(Object)
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof DialogInstanceId)) return false;
    DialogInstanceId diid = (DialogInstanceId)obj;
    if (  dialogId.equals(diid.getDialogId()) 
        && instanceId.equals( diid.getInstanceId())) 
    {
      return true;
    }
    return false;
  }


  /**
   * @see Object#toString
   */
  public String toString() {
    return this.getClass().getName() + "[" + dialogId + "-" + instanceId + "]";
  }
}
