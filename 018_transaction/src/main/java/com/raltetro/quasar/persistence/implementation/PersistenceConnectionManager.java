/*
 * Supplies each transaction's JDBC connection for a pool. The pool passes in its data source and
 * transaction adapter through setup, and getConnection asks the adapter for the current
 * transaction state, which hands back the connection it keeps for this manager.
 */
package com.raltetro.quasar.persistence.implementation;

import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.PersistenceSQLException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;
import javax.transaction.Transaction;

/**
 * Opens one connection a transaction from the data source of its pool, with the pool's user
 * and password.
 */
public class PersistenceConnectionManager implements ConnectionManager {

    private final String mUser;
    private final String mPassword;
    private DataSource mDataSource;
    private TransactionAdapter mTransactionAdapter;

    public PersistenceConnectionManager(String user, String password, int maxStatements,
                                        int optStatements) {
        mUser = user;
        mPassword = password;
    }

    public PersistenceConnectionManager(int maxStatements, int optStatements) {
        this(null, null, maxStatements, optStatements);
    }

    /**
     * Called by the pool that uses this manager.
     */
    void setup(DataSource dataSource, TransactionAdapter transactionAdapter) {
        // The PersistenceManager constructor calls this, and getConnection and openConnection
        // depend on it having run.
        mDataSource = dataSource;
        mTransactionAdapter = transactionAdapter;
    }

    /**
     * Opens a new connection without auto-commit, reading committed data.
     */
    Connection openConnection() throws PersistenceException {
        try {
            // Without a user, the data source's own credentials apply.
            Connection result = mUser != null
                ? mDataSource.getConnection(mUser, mPassword) : mDataSource.getConnection();
            // Auto-commit is off so a transaction's statements become durable only when its
            // connection is committed; read committed keeps other transactions' uncommitted rows
            // out of reads.
            result.setAutoCommit(false);
            result.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
            return result;
        } catch (SQLException exception) {
            throw new PersistenceSQLException(exception);
        }
    }

    public Connection getConnection() throws PersistenceException {
        TransactionState state = mTransactionAdapter.getTransactionState();
        // Outside a transaction there is no connection to hand out.
        if (state == null) {
            throw new PersistenceException("no transaction");
        }
        return state.getConnection(this);
    }

    public void suspendConnection(Transaction transaction, Connection connection, boolean release) {
    }
}
