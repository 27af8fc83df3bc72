package com.raltetro.quasar.persistence.implementation;

import com.raltetro.quasar.persistence.LockMode;
import com.raltetro.quasar.persistence.PersistenceException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Locks persistent objects within this virtual machine. A REFERENCE lock is shared, MODIFY and
 * DELETE locks are exclusive; an owner never conflicts with itself.
 */
public class LocalLockManager {

    private final boolean mWait;
    /** key -> (owner -> LockMode) */
    private final HashMap mLocks = new HashMap();

    /**
     * @param wait whether a conflicting request waits for the lock until its timeout; if
     *        false it fails at once.
     */
    public LocalLockManager(boolean wait) {
        mWait = wait;
    }

    /**
     * Locks <code>key</code> for <code>owner</code>, waiting at most <code>timeout</code>
     * milliseconds for other owners to release conflicting locks.
     */
    public synchronized void lock(Object key, Object owner, LockMode mode, int timeout)
        throws PersistenceException {
        if (mode == LockMode.NOLOCK) {
            return;
        }
        long end = System.currentTimeMillis() + timeout;
        while (conflicts(key, owner, mode)) {
            long rest = end - System.currentTimeMillis();
            if (!mWait || rest <= 0) {
                throw new PersistenceException("lock " + mode + " on " + key + " not granted");
            }
            try {
                wait(rest);
            } catch (InterruptedException exception) {
                throw new PersistenceException("interrupted while waiting for a lock");
            }
        }
        HashMap owners = (HashMap) mLocks.get(key);
        if (owners == null) {
            mLocks.put(key, owners = new HashMap());
        }
        LockMode held = (LockMode) owners.get(owner);
        if (held == null || !held.includes(mode)) {
            owners.put(owner, mode);
        }
    }

    private boolean conflicts(Object key, Object owner, LockMode mode) {
        HashMap owners = (HashMap) mLocks.get(key);
        if (owners != null) {
            for (Iterator entries = owners.entrySet().iterator(); entries.hasNext();) {
                Map.Entry entry = (Map.Entry) entries.next();
                if (entry.getKey() != owner && ((LockMode) entry.getValue()).conflictsWith(mode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Releases every lock of <code>owner</code>.
     */
    public synchronized void releaseAll(Object owner) {
        for (Iterator entries = mLocks.values().iterator(); entries.hasNext();) {
            HashMap owners = (HashMap) entries.next();
            owners.remove(owner);
            if (owners.isEmpty()) {
                entries.remove();
            }
        }
        notifyAll();
    }
}
