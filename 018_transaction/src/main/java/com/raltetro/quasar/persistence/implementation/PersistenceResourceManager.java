/*
 * Acts as the resource manager for the local transactions of a LocalTransactionManager and gives
 * the persistence layer its current TransactionState. Each local transaction gets a
 * TransactionState when it begins, chained to its parent's state when nested. Only a root
 * transaction's commit or rollback reaches PersistenceManager and finish, which ends each object's
 * part in it, releases locks and closes the state. setTransactionManager must be called first, or
 * getUserTransaction and getTransactionState give null.
 */
package com.raltetro.quasar.persistence.implementation;

import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.transaction.implementation.LocalResourceManager;
import com.raltetro.quasar.transaction.implementation.LocalTransaction;
import com.raltetro.quasar.transaction.implementation.LocalTransactionManager;

import java.util.ArrayList;
import java.util.Iterator;

import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

/**
 * Joins the pools to the local transactions of a LocalTransactionManager: a commit validates
 * and writes the objects the transaction changed and commits its connections; a failure rolls
 * the transaction back.
 */
public class PersistenceResourceManager implements LocalResourceManager, TransactionAdapter {

    /**
     * Set only through setTransactionManager; while unset, getTransactionState returns null.
     */
    private LocalTransactionManager mTransactionManager;

    public PersistenceResourceManager() {
    }

    /**
     * Whether a transaction may begin inside another.
     */
    public boolean supportsNestedTransactions() {
        return true;
    }

    public UserTransaction getUserTransaction() {
        return mTransactionManager;
    }

    public void setTransactionManager(LocalTransactionManager transactionManager) {
        mTransactionManager = transactionManager;
    }

    public TransactionState getTransactionState() {
        try {
            // Yields null when no manager is set, when there is no current transaction, or when
            // the manager throws SystemException.
            LocalTransaction transaction = mTransactionManager == null
                ? null : (LocalTransaction) mTransactionManager.getTransaction();
            return transaction == null ? null : (TransactionState) transaction.getResourceState();
        } catch (SystemException exception) {
            return null;
        }
    }

    public Object beginLocalTransaction(LocalTransaction transaction)
        throws SystemException, NotSupportedException {
        LocalTransaction parent = transaction.getParentTransaction();
        // Since supportsNestedTransactions returns true, a child transaction is accepted and its
        // state links to the parent's.
        if (parent != null && !supportsNestedTransactions()) {
            throw new NotSupportedException("nested transactions are not supported");
        }
        return new TransactionState(transaction,
            parent != null ? (TransactionState) parent.getResourceState() : null);
    }

    public void commitLocalTransaction(LocalTransaction transaction)
        throws SystemException, RollbackException {
        TransactionState state = (TransactionState) transaction.getResourceState();
        // A nested commit does nothing here; only a root, whose state has no parent, is committed
        // and finished.
        if (state.getParent() != null) {
            return;
        }
        try {
            PersistenceManager.commit(state);
        } catch (PersistenceException exception) {
            throw new PersistenceRollbackException(exception);
        } catch (RuntimeException exception) {
            // Other runtime failures are wrapped too, so callers always see a RollbackException
            // carrying a PersistenceException.
            throw new PersistenceRollbackException(new PersistenceException(exception.toString(), exception));
        }
        // Reached only if PersistenceManager.commit did not throw.
        finish(state, true);
    }

    public void rollbackLocalTransaction(LocalTransaction transaction) throws SystemException {
        TransactionState state = (TransactionState) transaction.getResourceState();
        // Every level rolls its own state back, but only the root is finished.
        state.rollback();
        if (state.getParent() == null) {
            finish(state, false);
        }
    }

    public void setReadOnly(LocalTransaction transaction) throws SystemException {
    }

    /**
     * Ends a root transaction: its objects leave it, its locks are released and its
     * connections closed.
     */
    private void finish(TransactionState state, boolean committed) {
        // Iterates over a copy, so the loop does not depend on endTransaction changing the state's
        // object set.
        ArrayList objects = new ArrayList(state.getObjects());
        for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
            ((AbstractPersistent) iterator.next()).endTransaction(state, committed);
        }
        state.getObjects().clear();
        PersistenceManager.releaseLocks(state);
        state.close();
    }
}
