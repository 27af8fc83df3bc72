package com.raltetro.quasar.persistence;

/**
 * Thrown when no persistent object exists for a primary key.
 */
public class PersistentNotFoundException extends PersistenceException {

    public PersistentNotFoundException(String message) {
        super(message);
    }
}
