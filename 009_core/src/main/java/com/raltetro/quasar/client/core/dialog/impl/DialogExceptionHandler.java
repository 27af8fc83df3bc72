/*
 * Receives a runtime exception raised for the dialog with the given id plus a context string, and
 * may throw DialogException or DisposeException.
 */
package com.raltetro.quasar.client.core.dialog.impl;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.DialogException;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;

public interface DialogExceptionHandler {
    void handleRuntimeException(DialogInstanceId diid, RuntimeException e, String context)
    	throws DialogException, DisposeException;
}
