package com.raltetro.quasar.client.architecture.exceptions;

import com.raltetro.quasar.client.core.common.DisposeException;

/**
 * Thrown when a destruction did not complete; collects one message and cause per failed part
 * (addMessageAndCause), so all failures are reported by one throw.
 */
public class DestructionException extends DisposeException {

    private static final long serialVersionUID = 1L;

    public DestructionException(String message) {
        super(message);
    }
}
