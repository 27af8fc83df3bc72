package com.raltetro.quasar.persistence;

/**
 * Base of all exceptions of the persistence framework.
 */
public class PersistenceException extends Exception {

    public PersistenceException(String message) {
        super(message);
    }

    public PersistenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
