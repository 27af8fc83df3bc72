/*
 * Keeps persistent objects by key in a plain HashMap, with no eviction and no locking, so a put
 * under an equal key replaces the earlier object.
 */
package com.raltetro.quasar.persistence.implementation;

import java.util.HashMap;

/**
 * A cache that lives as long as one transaction.
 */
public class TransactionCache implements PersistentCache {

    private final HashMap mObjects = new HashMap();

    public TransactionCache() {
    }

    public AbstractPersistent get(Object key) {
        return (AbstractPersistent) mObjects.get(key);
    }

    public void put(Object key, AbstractPersistent persistent) {
        mObjects.put(key, persistent);
    }

    public void remove(Object key) {
        mObjects.remove(key);
    }
}
