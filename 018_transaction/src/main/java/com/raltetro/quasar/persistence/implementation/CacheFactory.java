package com.raltetro.quasar.persistence.implementation;

/**
 * Makes the cache a pool uses in a transaction.
 */
public interface CacheFactory {

    PersistentCache makeCache(PersistenceManager persistenceManager,
                              TransactionState transactionState);
}
