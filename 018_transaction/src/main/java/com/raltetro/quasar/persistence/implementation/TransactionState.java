package com.raltetro.quasar.persistence.implementation;

import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.PersistenceSQLException;
import com.raltetro.quasar.transaction.implementation.LocalTransaction;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * What a pool remembers of one transaction. The root transaction holds the connections, the
 * objects in use, their caches and the pending bridge rows; a nested transaction keeps the
 * state its objects had when it first touched them, so that its rollback can restore them.
 */
public class TransactionState {

    private final LocalTransaction mTransaction;
    private final TransactionState mParent;
    private final HashMap mConnections = new HashMap();
    private final LinkedHashSet mObjects = new LinkedHashSet();
    private final HashMap mCaches = new HashMap();
    private final ArrayList mBridgeOperations = new ArrayList();
    private final LinkedHashMap mSnapshots = new LinkedHashMap();
    private final HashMap mSavepoints = new HashMap();
    private int mBridgeMark;

    public TransactionState(LocalTransaction transaction, TransactionState parent) {
        mTransaction = transaction;
        mParent = parent;
        if (parent != null) {
            mBridgeMark = getRoot().mBridgeOperations.size();
            for (Iterator entries = getRoot().mConnections.entrySet().iterator(); entries.hasNext();) {
                Map.Entry entry = (Map.Entry) entries.next();
                try {
                    mSavepoints.put(entry.getKey(), ((Connection) entry.getValue()).setSavepoint());
                } catch (SQLException exception) {
                    // without a savepoint the nested rollback restores the objects only
                    mSavepoints.put(entry.getKey(), null);
                }
            }
        }
    }

    public LocalTransaction getTransaction() {
        return mTransaction;
    }

    public TransactionState getParent() {
        return mParent;
    }

    public TransactionState getRoot() {
        return mParent == null ? this : mParent.getRoot();
    }

    /**
     * Returns the connection of this transaction for a connection manager, opening it on
     * first use.
     */
    Connection getConnection(PersistenceConnectionManager manager) throws PersistenceException {
        TransactionState root = getRoot();
        Connection result = (Connection) root.mConnections.get(manager);
        if (result == null) {
            result = manager.openConnection();
            root.mConnections.put(manager, result);
        }
        return result;
    }

    PersistentCache getCache(PersistenceManager manager) {
        TransactionState root = getRoot();
        PersistentCache result = (PersistentCache) root.mCaches.get(manager);
        if (result == null) {
            result = manager.getCacheFactory().makeCache(manager, root);
            root.mCaches.put(manager, result);
        }
        return result;
    }

    LinkedHashSet getObjects() {
        return getRoot().mObjects;
    }

    ArrayList getBridgeOperations() {
        return getRoot().mBridgeOperations;
    }

    /**
     * Records the state of an object before this nested transaction changes it.
     */
    void remember(AbstractPersistent persistent) {
        for (TransactionState state = this; state.mParent != null; state = state.mParent) {
            if (!state.mSnapshots.containsKey(persistent)) {
                state.mSnapshots.put(persistent, persistent.saveState());
            }
        }
    }

    /**
     * Commits the connections of a root transaction.
     */
    void commitConnections() throws PersistenceException {
        try {
            for (Iterator connections = mConnections.values().iterator(); connections.hasNext();) {
                ((Connection) connections.next()).commit();
            }
        } catch (SQLException exception) {
            throw new PersistenceSQLException(exception);
        }
    }

    /**
     * Rolls back what this transaction did to the database: all of it for a root
     * transaction, back to the savepoints for a nested one; then restores the objects a nested
     * transaction touched.
     */
    void rollback() {
        TransactionState root = getRoot();
        for (Iterator entries = root.mConnections.entrySet().iterator(); entries.hasNext();) {
            Map.Entry entry = (Map.Entry) entries.next();
            try {
                if (mParent == null) {
                    ((Connection) entry.getValue()).rollback();
                } else if (mSavepoints.containsKey(entry.getKey())) {
                    if (mSavepoints.get(entry.getKey()) != null) {
                        ((Connection) entry.getValue()).rollback((Savepoint) mSavepoints.get(entry.getKey()));
                    }
                } else {
                    ((Connection) entry.getValue()).rollback();
                }
            } catch (SQLException exception) {
                // the connection is given up below
            }
        }
        if (mParent != null) {
            for (Iterator entries = mSnapshots.entrySet().iterator(); entries.hasNext();) {
                Map.Entry entry = (Map.Entry) entries.next();
                ((AbstractPersistent) entry.getKey()).restoreState((Object[]) entry.getValue());
            }
            while (root.mBridgeOperations.size() > mBridgeMark) {
                root.mBridgeOperations.remove(root.mBridgeOperations.size() - 1);
            }
        }
    }

    /**
     * Closes the connections of a finished root transaction.
     */
    void close() {
        for (Iterator connections = mConnections.values().iterator(); connections.hasNext();) {
            try {
                ((Connection) connections.next()).close();
            } catch (SQLException exception) {
                // nothing left to do with it
            }
        }
        mConnections.clear();
    }
}
