package com.raltetro.quasar.persistence.implementation;

/**
 * Keeps persistent objects by their key, so that one row is one object.
 */
public interface PersistentCache {

    AbstractPersistent get(Object key);

    void put(Object key, AbstractPersistent persistent);

    void remove(Object key);
}
