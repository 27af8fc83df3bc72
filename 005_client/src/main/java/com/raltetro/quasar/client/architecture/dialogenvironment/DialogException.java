package com.raltetro.quasar.client.architecture.dialogenvironment;

/**
 * Unchecked failure of the dialog with the given instance id, e.g. while it is created or
 * destroyed.
 */
public class DialogException extends com.raltetro.quasar.client.core.dialog.DialogException {

    private static final long serialVersionUID = 1L;

    public DialogException(DialogInstanceId diid, String message, Throwable cause) {
        super(diid, message, cause);
    }
}
