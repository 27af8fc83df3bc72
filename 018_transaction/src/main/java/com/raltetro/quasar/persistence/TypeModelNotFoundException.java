package com.raltetro.quasar.persistence;

/**
 * Thrown when no type descriptor is known under a name.
 */
public class TypeModelNotFoundException extends PersistenceException {

    public TypeModelNotFoundException(String message) {
        super(message);
    }
}
