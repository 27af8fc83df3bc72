package com.raltetro.quasar.client.architecture.exceptions;

/**
 * Checked exception for failures of client operations that the caller is expected to handle,
 * e.g. a dialog change that could not be performed.
 */
public class ClientException extends Exception {

    private static final long serialVersionUID = 1L;

    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
