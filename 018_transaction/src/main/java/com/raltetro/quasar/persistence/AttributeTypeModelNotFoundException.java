package com.raltetro.quasar.persistence;

/**
 * Thrown when no attribute type descriptor is known under a name.
 */
public class AttributeTypeModelNotFoundException extends PersistenceException {

    public AttributeTypeModelNotFoundException(String message) {
        super(message);
    }
}
