package com.raltetro.quasar.persistence.implementation;

import com.raltetro.quasar.persistence.PersistenceException;

import java.sql.Connection;

import javax.transaction.Transaction;

/**
 * Hands out the database connection of the current transaction.
 */
public interface ConnectionManager {

    /**
     * Returns the connection bound to the current transaction, opening it on first use.
     */
    Connection getConnection() throws PersistenceException;

    /**
     * Hands back a connection obtained through getConnection for <code>transaction</code>; it
     * stays bound to the transaction, which commits or rolls it back when it ends.
     */
    void suspendConnection(Transaction transaction, Connection connection, boolean release);
}
