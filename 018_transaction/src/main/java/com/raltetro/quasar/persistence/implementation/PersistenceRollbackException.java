package com.raltetro.quasar.persistence.implementation;

import com.raltetro.quasar.persistence.PersistenceException;

import javax.transaction.RollbackException;

/**
 * Tells that a commit failed and the transaction was rolled back, and why.
 */
public class PersistenceRollbackException extends RollbackException {

    private final PersistenceException mPersistenceException;

    public PersistenceRollbackException(PersistenceException exception) {
        super(exception.getMessage());
        initCause(exception);
        mPersistenceException = exception;
    }

    public PersistenceException getPersistenceException() {
        return mPersistenceException;
    }
}
