package com.raltetro.quasar.client.architecture.dialogenvironment;

/**
 * Identifies one instance of a dialog: the dialog id and the instance id. Equality, hash code and
 * the two parts come from the client core's dialog instance id.
 */
public class DialogInstanceId extends com.raltetro.quasar.client.core.dialog.DialogInstanceId {

    public DialogInstanceId(String dialogId, String instanceId) {
        super(dialogId, instanceId);
    }
}
