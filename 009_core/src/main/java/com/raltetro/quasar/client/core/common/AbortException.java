package com.raltetro.quasar.client.core.common;

/**
 * Unchecked exception that signals an aborted operation. {@link ErrorHandler#abort()} hands it to
 * the error handling when no other exception is given.
 */
public class AbortException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AbortException() {
        super();
    }
}
