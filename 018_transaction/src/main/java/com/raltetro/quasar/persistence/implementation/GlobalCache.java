/*
 * Keeps persistent objects under their keys in one synchronized map and drops the least recently
 * used ones in batches once a size limit is passed.
 */
package com.raltetro.quasar.persistence.implementation;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A cache shared by all transactions. When it holds more than <code>size</code> objects, the
 * <code>purgeCount</code> least recently used ones are dropped.
 */
public class GlobalCache implements PersistentCache {

    private final int mSize;
    private final int mPurgeCount;
    /**
     * Access order: each get or put moves the key to the end, so iteration starts at the least
     * recently used entry.
     */
    private final LinkedHashMap mObjects = new LinkedHashMap(16, 0.75f, true);

    public GlobalCache(int size, int purgeCount) {
        mSize = size;
        mPurgeCount = Math.max(purgeCount, 1);
    }

    public synchronized AbstractPersistent get(Object key) {
        return (AbstractPersistent) mObjects.get(key);
    }

    public synchronized void put(Object key, AbstractPersistent persistent) {
        mObjects.put(key, persistent);
        // A size of zero or less means no limit; with size 100 and purgeCount 10, the 101st put
        // leaves 91 objects.
        if (mSize > 0 && mObjects.size() > mSize) {
            Iterator keys = mObjects.keySet().iterator();
            for (int i = 0; i < mPurgeCount && keys.hasNext(); i++) {
                keys.next();
                keys.remove();
            }
        }
    }

    public synchronized void remove(Object key) {
        mObjects.remove(key);
    }
}
