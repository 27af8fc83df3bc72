package com.raltetro.quasar.client.components.data;

/**
 * Transaction controlled Datastore. For datastores that allow simple transactionhandling with rollback and commit.
 *
 */
public interface TransactionControlledDatastore extends Datastore {
    /**
     * Later changes are then kept by commit or undone by rollback.
     */
    public void beginTransaction();

    public void commitTransaction();

    public void rollbackTransaction();
}
