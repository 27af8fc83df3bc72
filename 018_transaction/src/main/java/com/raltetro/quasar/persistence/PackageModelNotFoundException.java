package com.raltetro.quasar.persistence;

/**
 * Thrown when no package descriptor is known under a name.
 */
public class PackageModelNotFoundException extends PersistenceException {

    public PackageModelNotFoundException(String message) {
        super(message);
    }
}
