package com.raltetro.quasar.client.architecture.errorhandler;

import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.dialogenvironment.SessionId;

/**
 * Entry point for errors that cannot be handled: aborts the session or dialog through the
 * delegate the application installed.
 */
public class ErrorHandler {

    private static ErrorHandlerDelegate delegate;

    private ErrorHandler() {
    }

    public static synchronized void setErrorHandlerDelegate(ErrorHandlerDelegate errorHandlerDelegate) {
        delegate = errorHandlerDelegate;
    }

    public static void abortSession(SessionId sessionId, Throwable exception) {
        delegate.abortSession(sessionId, exception);
    }

    public static void abortDialog(DialogInstanceId diid, Throwable exception) {
        delegate.abortDialog(diid, exception);
    }
}
