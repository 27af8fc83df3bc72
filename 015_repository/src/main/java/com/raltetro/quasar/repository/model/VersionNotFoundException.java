/*
 * Signals that a requested version is unknown to the repository.
 */
package com.raltetro.quasar.repository.model;

public class VersionNotFoundException extends RepositoryException {

    public VersionNotFoundException() {
        super("Unknown Version");
    }

}
