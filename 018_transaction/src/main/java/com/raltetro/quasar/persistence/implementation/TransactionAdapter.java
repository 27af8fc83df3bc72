package com.raltetro.quasar.persistence.implementation;

/**
 * Tells a pool the state of the transaction the current thread runs in.
 */
public interface TransactionAdapter {

    /**
     * Returns the state of the current transaction, or null outside a transaction.
     */
    TransactionState getTransactionState();
}
