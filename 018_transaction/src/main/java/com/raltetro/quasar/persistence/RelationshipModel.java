package com.raltetro.quasar.persistence;

/**
 * A property that relates persistent objects.
 */
public interface RelationshipModel extends PropertyModel {

    /**
     * Returns the related object or relation; with <code>loadArtifacts</code> the related
     * objects are read at once instead of on first use.
     */
    Object getValue(Persistent persistent, boolean loadArtifacts) throws PersistenceException;
}
