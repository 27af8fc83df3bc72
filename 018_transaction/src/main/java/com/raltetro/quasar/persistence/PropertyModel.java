package com.raltetro.quasar.persistence;

/**
 * Reads and writes one property of persistent objects.
 */
public interface PropertyModel {

    Object getValue(Persistent persistent) throws PersistenceException;

    void setValue(Persistent persistent, Object value) throws PersistenceException;
}
