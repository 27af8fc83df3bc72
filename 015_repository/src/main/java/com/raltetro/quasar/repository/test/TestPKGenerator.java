/*
 * Hands out Long primary keys in blocks of mDelta numbers reserved from a single KeyGenerator row
 * whose key is OID. Keys from the reserved range are served from memory under the instance lock;
 * when the range runs out, the caller's transaction is suspended, a separate transaction reads
 * "next", writes next plus delta and commits, and the caller's transaction is resumed. The first
 * refill runs initialize, which creates the table in yet another transaction when the lookup fails
 * with an SQL error, and creates the row when it does not exist. setup must run before the
 * no-argument constructor, which copies the static settings.
 */
package com.raltetro.quasar.repository.test;

import com.raltetro.quasar.persistence.LockMode;
import com.raltetro.quasar.persistence.PersistenceSQLException;
import com.raltetro.quasar.persistence.PersistentNotFoundException;
import com.raltetro.quasar.persistence.implementation.ConnectionManager;
import com.raltetro.quasar.persistence.implementation.PersistenceManager;
import com.raltetro.quasar.persistence.implementation.PrimaryKeyGenerator;
import com.raltetro.quasar.persistence.implementation.TypeRegistry;
import com.raltetro.quasar.persistence.model.StandardPersistenceModelManager;
import com.raltetro.quasar.repository.classloader.Repository;
import com.raltetro.quasar.repository.model.ModelLoader;
import com.raltetro.quasar.repository.util.DatabaseMapper;
import com.raltetro.quasar.repository.util.TableGenerator;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.Progress;
import com.raltetro.quasar.util.TraceLevel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;

import javax.transaction.Status;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

public class TestPKGenerator implements PrimaryKeyGenerator {

    /**
     * Set by the constructor, which first passes it to Assertion.checkNull.
     */
    static TestPKGenerator theInstance;
    
    public static void createTable(Connection aConnection) throws Throwable {
        createTable(aConnection, true);
    }

    /**
     * removeBefore true prepends DROP TABLE to the template; initialize passes false because it
     * creates the table only after a failed lookup.
     */
    public static void createTable(Connection aConnection, boolean removeBefore) throws Throwable {
        DatabaseMapper mapper = DatabaseMapper.getMapper(aConnection);
        com.raltetro.quasar.repository.model.Repository repository = new Repository(
            TestPKGenerator.class.getClassLoader());
        repository.begin();
        StringWriter sql2 = new StringWriter();
        // $NAME and $COLUMNS are placeholders that TableGenerator fills for the KeyGenerator pool.
        String DEFAULT_CREATE_TABLE_DDL_TEMPLATE = "DROP TABLE $NAME;" + "CREATE TABLE $NAME (\n" + "$COLUMNS\n"
                   + ");";
        String aCreateTableDDLTemplate = "CREATE TABLE $NAME (\n" + "$COLUMNS\n"
                + ");";
        String aCreateTableDDLTemplate2 = removeBefore ? DEFAULT_CREATE_TABLE_DDL_TEMPLATE : aCreateTableDDLTemplate;
        TableGenerator generator = new TableGenerator(aConnection, repository, 
            mapper, aCreateTableDDLTemplate2
        , new PrintWriter(sql2), sql2, new Progress() {
        
            public void message(String aMessage) {
            }
        
        });
        generator.pushPool("com.raltetro.quasar.repository.test.KeyGenerator");
        generator.generate();
        repository.commit();
    }

    public static void loadModel(StandardPersistenceModelManager aModelManager, TypeRegistry aTypeRegistry) throws Throwable {
        Repository repository = new Repository(
            TestPKGenerator.class.getClassLoader());
        repository.begin();
        ModelLoader loader = new ModelLoader(repository, aModelManager, aTypeRegistry);
        loader.pushPool("com.raltetro.quasar.repository.test.KeyGenerator");
        loader.load();
        repository.commit();
    }

    /**
     * Stores the settings the no-argument constructor reads; without it that constructor gets null
     * managers and the default delta of 10.
     */
    public static void setup(PersistenceManager aPersistenceManager, TransactionManager aTransactionManager,
            UserTransaction aTransaction, long aDelta) {
        sPersistenceManager = aPersistenceManager;
        sTransactionManager = aTransactionManager;
        sTransaction = aTransaction;
        sDelta = aDelta;
    }

    public TestPKGenerator() {
        this(sPersistenceManager, sTransactionManager, sTransaction, sDelta);
    }

    public TestPKGenerator(PersistenceManager aPersistenceManager, TransactionManager aTransactionManager,
            UserTransaction aTransaction, long aDelta) {
        Assertion.checkNull(theInstance, "theInstance of TestPKGenerator must be");
        
        mPersistenceManager = aPersistenceManager;
        mTransactionManager = aTransactionManager;
        mTransaction = aTransaction;
        mDelta = aDelta;
        theInstance = this;
    }

    private void initialize() throws Exception {
        try {
            try {
                // Locks the single row for modification inside the transaction begun by
                // generatePrimaryKey.
                mKeyGenerator = (KeyGenerator) mPersistenceManager.lookup(KeyGenerator.class, new Object[]{OID}, LockMode.MODIFY);
            } catch (PersistenceSQLException perhapsTableNotExistsException) {
                try {
                    // maybe table does not already exists
                    if (Debug.isTraced("com.raltetro.quasar.repository.test.TestPKGenerator" , TraceLevel.LOW)) {
                        Debug.trace("com.raltetro.quasar.repository.test.TestPKGenerator","SQLException occured while generating Primary Key. Try to create table. (" + perhapsTableNotExistsException.getMessage() + ")");
                    }
                    // The caller's transaction is suspended so the table is created and committed
                    // on its own.
                    Transaction oldCurrentTransaction = mTransactionManager.suspend();
                    try {
                    mTransactionManager.begin();
                    try {
                    ConnectionManager connectionManager = mPersistenceManager.getConnectionManager();
                    Connection con = connectionManager.getConnection();
                    try {
                    createTable(con, false);
                    } finally {
                    // Hands the connection back to the connection manager whether or not
                    // createTable succeeded.
                    connectionManager.suspendConnection(mPersistenceManager.getTransactionAdapter().getTransactionState().getTransaction(),
                                                        con, true);
                    }
                    mTransactionManager.commit();
                    } finally {
                        // If commit was not reached, a transaction still active is rolled back.
                        if (mTransactionManager.getStatus() != Status.STATUS_NO_TRANSACTION) {
                            mTransactionManager.rollback();
                        }
                    }
                    } finally {
                    // Restores the caller's transaction even when table creation fails.
                    mTransactionManager.resume(oldCurrentTransaction);
                    }
                    // get initial values for this table
                    mKeyGenerator = (KeyGenerator) mPersistenceManager.lookup(
                            KeyGenerator.class, new Object[]{OID}, LockMode.MODIFY);
                } catch (Throwable e1) {
                    // Exceptions are rethrown as they are, so a PersistentNotFoundException from
                    // the retried lookup on the new, empty table reaches the outer catch and makes
                    // the row; Errors become RuntimeException.
                    if (e1 instanceof Exception) {
                        throw (Exception) e1;
                    } else {
                        throw new RuntimeException(e1.getMessage());
                    }
                }
            }
            // Reserves [next, next + delta): with next 30 and delta 10, keys 30 to 39 are served
            // and the row now holds 40.
            mCurrent = mKeyGenerator.getNext();
            mKeyGenerator.setNext(mNext = mCurrent + mDelta);
        } catch (PersistentNotFoundException e) {
            // No row yet: one is made with next = delta and keys 0 to delta-1 are served, so with
            // delta 10 the row holds 10 and 0 to 9 come from memory.
            mKeyGenerator = (KeyGenerator) mPersistenceManager.make(
                KeyGenerator.class, new Object[]{OID});
            mKeyGenerator.setNext(mNext = mDelta);
            mCurrent = 0;
        }
    }

    public Object[] generatePrimaryKey(Class aPersistentClass) {
        synchronized (this) {
            // While the reserved range still holds keys, no transaction or database access is
            // needed.
            if (mCurrent < mNext) {
                return new Object[]{new Long(mCurrent++)};
            } else {
                // get some additional numbers
                try {
                Transaction oldCurrentTransaction = null;
                boolean begun = false;
                boolean committed = false;
                try {
                    // Suspending lets the reservation commit whatever becomes of the caller's
                    // transaction.
                    oldCurrentTransaction = mTransactionManager.suspend();
                    mTransaction.begin();
                    begun = true;
                    if (mKeyGenerator == null) {
                        initialize();
                    } else {
                        // Re-locks the row in the new transaction before reading "next".
                        mKeyGenerator.lock(LockMode.MODIFY);
                        mCurrent = mKeyGenerator.getNext();
                        mKeyGenerator.setNext(mNext = mCurrent + mDelta);
                    }
                    mTransaction.commit();
                    committed = true;
                } finally {
                    // Empties the range so the next call tries to reserve again; the exception
                    // still propagates and no key is returned.
                    if (!committed) {
                        // The block was not stored, so none of it is served.
                        mNext = mCurrent;
                    }
                    try {
                        // Rolls back only a transaction this call began that is still active, such
                        // as after a failed commit.
                        if (begun && mTransaction.getStatus() != Status.STATUS_NO_TRANSACTION) {
                            mTransaction.rollback();
                        }
                    } finally {
                    if (oldCurrentTransaction != null) {
                        // Detaches any transaction now on the thread before the caller's is
                        // resumed; when nothing was suspended, nothing is resumed.
                        mTransactionManager.suspend();
                        mTransactionManager.resume(oldCurrentTransaction);
                    }
                    }
                }
                // Returns the first key of the new block and advances mCurrent past it.
                return new Object[]{new Long(mCurrent++)};
                } catch (Exception e) {
                    // Every failure reaches the caller as a RuntimeException with only the
                    // original's toString text.
                    throw new RuntimeException(e.toString());
                }
            }
        }
    }

    private PersistenceManager mPersistenceManager;

    private KeyGenerator mKeyGenerator;

    /**
     * Number of keys reserved per database round trip.
     */
    private long mDelta;

    /**
     * mCurrent and mNext bound the half-open range of reserved but unserved keys; both start at 0,
     * so the first call refills.
     */
    private long mCurrent = 0;

    private long mNext = 0;

    private UserTransaction mTransaction;

    private TransactionManager mTransactionManager;

    /**
     * Key of the one row that stores the counter.
     */
    static final Long OID = new Long(0L);

    static final Long START = new Long(0L);

    static PersistenceManager sPersistenceManager;

    static TransactionManager sTransactionManager;

    static UserTransaction sTransaction;

    /**
     * Delta used when setup is never called.
     */
    static long sDelta = 10L;
    
}
