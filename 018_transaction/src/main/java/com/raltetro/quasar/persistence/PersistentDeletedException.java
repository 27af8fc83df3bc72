package com.raltetro.quasar.persistence;

/**
 * Thrown when a persistent object is used after it has been deleted.
 */
public class PersistentDeletedException extends PersistentNotFoundException {

    public PersistentDeletedException(String message) {
        super(message);
    }
}
