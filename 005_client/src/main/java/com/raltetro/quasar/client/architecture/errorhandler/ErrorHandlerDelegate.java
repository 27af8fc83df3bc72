package com.raltetro.quasar.client.architecture.errorhandler;

import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.dialogenvironment.SessionId;

/**
 * Decides what happens when a session or a dialog has to be aborted because of an error that
 * cannot be handled.
 */
public interface ErrorHandlerDelegate {

    public void abortSession(SessionId sessionId, Throwable exception);

    public void abortDialog(DialogInstanceId diid, Throwable exception);
}
