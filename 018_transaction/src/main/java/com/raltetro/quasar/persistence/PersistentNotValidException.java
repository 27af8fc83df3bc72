package com.raltetro.quasar.persistence;

/**
 * Thrown at commit when a required property of a persistent object is empty.
 */
public class PersistentNotValidException extends PersistenceException {

    public PersistentNotValidException(String message) {
        super(message);
    }
}
