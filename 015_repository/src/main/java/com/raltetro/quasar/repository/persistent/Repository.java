/*
 * Stores typed, named nodes in a parent/child tree in a relational database through the
 * persistence framework. Each constructor sets up the persistence pool (looked up by name, or
 * built by initializePool when the lookup fails) and opens a connection. It then runs
 * checkDatabase, checkTables, initializeModel and initializeQueries in that order; the database
 * check must come first because table creation uses the mapper and key generator it picks. make,
 * get, getAll and delete then work through the pool and the four prepared queries, while begin,
 * commit and rollback nest around one underlying transaction using a counter.
 */
package com.raltetro.quasar.repository.persistent;

import com.raltetro.quasar.persistence.AccessMode;
import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.Pool;
import com.raltetro.quasar.persistence.TypeModelNotFoundException;
import com.raltetro.quasar.persistence.datasource.PersistenceConnectionPoolDataSource;
import com.raltetro.quasar.persistence.implementation.CacheFactory;
import com.raltetro.quasar.persistence.implementation.GlobalCache;
import com.raltetro.quasar.persistence.implementation.LocalLockManager;
import com.raltetro.quasar.persistence.implementation.PersistenceConnectionManager;
import com.raltetro.quasar.persistence.implementation.PersistenceManager;
import com.raltetro.quasar.persistence.implementation.PersistenceResourceManager;
import com.raltetro.quasar.persistence.implementation.PersistentCache;
import com.raltetro.quasar.persistence.implementation.TransactionState;
import com.raltetro.quasar.persistence.implementation.TypeRegistry;
import com.raltetro.quasar.persistence.model.AccessController;
import com.raltetro.quasar.persistence.model.PropertyDescriptor;
import com.raltetro.quasar.persistence.model.StandardPersistenceModelManager;
import com.raltetro.quasar.persistence.model.TypeDescriptor;
import com.raltetro.quasar.persistence.query.PreparedQuery;
import com.raltetro.quasar.persistence.query.QueryManager;
import com.raltetro.quasar.persistence.query.QueryResult;
import com.raltetro.quasar.persistence.query.implementation.StandardQueryManager;
import com.raltetro.quasar.repository.model.ObjectNotFoundException;
import com.raltetro.quasar.repository.model.Version;
import com.raltetro.quasar.transaction.implementation.LocalTransaction;
import com.raltetro.quasar.transaction.implementation.LocalTransactionManager;
import com.raltetro.quasar.transaction.implementation.SecurityController;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;

import javax.sql.DataSource;
import javax.transaction.UserTransaction;

public class Repository extends com.raltetro.quasar.repository.model.Repository {

    DataSource mDataSource;
    TypeRegistry mTypeRegistry;
    StandardPersistenceModelManager mModelManager;
    Pool mPool;
    QueryManager mQueryManager;
    /**
     * Long-lived connection opened by the constructors; it serves the metadata lookup, the table
     * probe, table creation and the key generators' prepared statements, whereas zap opens its
     * own.
     */
    Connection mConnection;

    PreparedQuery mQueryOne;
    PreparedQuery mQueryOneParent;
    PreparedQuery mQueryAll;
    PreparedQuery mQueryAllParent;

    UserTransaction mTransaction;

    boolean mSupportsSequence = false;

    /**
     * The credentials and URL are set only by the constructor taking a database URL; while mUser
     * is null, getConnection asks the data source without credentials.
     */
    String mUser;
    String mPassword;
    String mDBUrl;

    /**
     * Nesting depth of begin calls; only the 0-to-1 and 1-to-0 transitions touch the real
     * transaction, and mRollback records a rollback requested at an inner level.
     */
    int mLockCount = 0;
    boolean mRollback;

    /**
     * Source of new node keys, chosen by checkDatabase from the database product name.
     */
    PKGenerator mPKGenerator;
    
    com.raltetro.quasar.repository.util.DatabaseMapper
        mDBMapper;

    /**
     * Builds a fresh pool around the given data source without trying a named lookup; no
     * credentials are stored, so connections use the data source's defaults.
     */
    public Repository(String poolName, DataSource dataSource) 
        throws Throwable {
        mDataSource = dataSource;
        initializePool(poolName, dataSource);
        java.sql.DriverManager.setLogWriter(new PrintWriter(System.out, true));
        mConnection = getConnection();
        checkDatabase();
        checkTables();
        initializeModel();
        initializeQueries();
    }   

    public Repository(
        String poolName, String dbUrl, 
        String user, String passwd) 
        throws Throwable {
        this(null, poolName, dbUrl, user, passwd);
    }

    public Repository(
        StandardPersistenceModelManager modelManager, String poolName, 
        String dbUrl, String user, String passwd)
        throws Throwable {
        mUser = user;
        mPassword = passwd;
        mDBUrl = dbUrl;
        mModelManager = modelManager;
        // Reuses a pool already registered under poolName; any failure, including a missing pool,
        // falls back to building a new one, which also replaces the supplied model manager and
        // creates mDataSource.
        try {
            mPool = PersistenceManager.forName(poolName);
            mTypeRegistry = ((PersistenceManager) mPool).getTypeRegistry();
            mTransaction = ((PersistenceResourceManager)((PersistenceManager)
                mPool).getTransactionAdapter()).getUserTransaction();
        } catch (Exception e) {
	    initializePool(poolName, dbUrl, user, passwd);
        }
        // Reached with a null data source only when the named pool was found, since the fallback
        // assigns one; connections then come from the URL with the stored credentials.
        if (mDataSource == null) {
            mDataSource = new PersistenceConnectionPoolDataSource(dbUrl, 10, 1);
        }
        java.sql.DriverManager.setLogWriter(new PrintWriter(System.out, true));
        mConnection = getConnection();
        checkDatabase();
        checkTables();
        initializeModel();
        initializeQueries();
    }

    public Repository(
        StandardPersistenceModelManager modelManager, String poolName, DataSource dataSource)
        throws Throwable {
        mDataSource = dataSource;
        mModelManager = modelManager;
        // Same lookup-or-build step as above, but the fallback keeps the supplied data source; a
        // supplied model manager survives only when the lookup succeeds.
        try {
            mPool = PersistenceManager.forName(poolName);
            mTypeRegistry = ((PersistenceManager) mPool).getTypeRegistry();
            mTransaction = ((PersistenceResourceManager)((PersistenceManager)
                mPool).getTransactionAdapter()).getUserTransaction();
        } catch (Exception e) {
            initializePool(poolName, dataSource);
        }
        java.sql.DriverManager.setLogWriter(new PrintWriter(System.out, true));
        mConnection = getConnection();
        checkDatabase();
        checkTables();
        initializeModel();
        initializeQueries();
    }

    private void initializeQueries() throws PersistenceException {

        // The query manager reads types and access rules from the pool, so the pool and the model
        // must be ready before this runs.
        mQueryManager = new StandardQueryManager(
            ((PersistenceManager) mPool).getTypeRegistry(), 
            ((PersistenceManager) mPool).getAccessController());
    
        // Parameters bind by number, not by their position in the expression. Callers pass {type,
        // name, parent oid}, so ?1 is type, ?2 name and ?3 the parent oid.
        mQueryOneParent = mQueryManager.prepareQuery(mPool,
            RepositoryNode.class,

            mQueryManager.get("this").get("type").equal("?1").
                and(mQueryManager.get("this").get("parent").get("oid").equal("?3")).
                and(mQueryManager.get("this").get("name").equal("?2")));

        // Arguments are {type, name}; get uses this when no parent is given, so it matches a node
        // of that type and name under any parent.
        mQueryOne = mQueryManager.prepareQuery(mPool,
            RepositoryNode.class,
            mQueryManager.get("this").get("type").equal("?1").
                and(mQueryManager.get("this").get("name").equal("?2")));

        // Here ?2 is the parent oid, unlike in mQueryOneParent, because getAll passes {type,
        // parent oid}.
        mQueryAllParent = mQueryManager.prepareQuery(mPool,
            RepositoryNode.class,
            mQueryManager.get("this").get("type").equal("?1").
                and(mQueryManager.get("this").get("parent").get("oid").equal("?2")));

        // Matches every node of the given type regardless of parent or name.
        mQueryAll = mQueryManager.prepareQuery(mPool,
            RepositoryNode.class,
            mQueryManager.get("this").get("type").equal("?1"));

    }

    /**
     * Builds a standalone PersistenceManager on the given data source. It uses an access
     * controller that reports nothing as controlled and everything as permitted, a resource
     * manager without nested transactions, and a local transaction manager whose security checks
     * do nothing.
     */
    private void initializePool(String poolName, DataSource dataSource) {
        mTypeRegistry = new TypeRegistry();
        mModelManager = new StandardPersistenceModelManager(new AccessController() {
            public boolean isAccessControlled(
                PropertyDescriptor propertyDescriptor, AccessMode accessMode) {
                return false;
            }
            public boolean isAccessControlled(
                TypeDescriptor contextTypeDescriptor, AccessMode accessMode) {
                return false;
            }
            public boolean isAccessPermitted(
                PropertyDescriptor propertyDescriptor, AccessMode accessMode) {
                return true;
            }
            public boolean isAccessPermitted(
                TypeDescriptor contextTypeDescriptor, AccessMode accessMode) {
                return true;
            }
	    public void setPersistenceModelManager(StandardPersistenceModelManager modelManager) {}
        });
        PersistenceResourceManager resourceManager = new PersistenceResourceManager() {
            public boolean supportsNestedTransactions() { return false; }
        };
        // Declared final so the factory below can return this one instance, which means every
        // transaction state shares the same cache.
        final PersistentCache cache = new GlobalCache(1000, 100);
        mPool = new PersistenceManager(
            poolName, "Repository", "", mTypeRegistry,
            mModelManager.getAccessController(), dataSource, new LocalLockManager(true),
            new PersistenceConnectionManager(50, 25),
            resourceManager,
            new CacheFactory() {
                public PersistentCache makeCache(
                    PersistenceManager persistenceManager, TransactionState transactionState) {
                    return cache;
                }
            });
        mTransaction = new LocalTransactionManager(
            new SecurityController() {
                public void checkResume(LocalTransaction transaction) {}
                public void checkAccess(LocalTransaction transaction) {}
            }, resourceManager);
    }

    /**
     * Same setup as the other initializePool, except that the data source is a new pooled one on
     * dbUrl, assigned to mDataSource inline, and the connection manager carries the user and
     * password.
     */
    private void initializePool(String poolName, String dbUrl, String user, String passwd) {
        mTypeRegistry = new TypeRegistry();
        mModelManager = new StandardPersistenceModelManager(new AccessController() {
            public boolean isAccessControlled(
                PropertyDescriptor propertyDescriptor, AccessMode accessMode) {
                return false;
            }
            public boolean isAccessControlled(
                TypeDescriptor contextTypeDescriptor, AccessMode accessMode) {
                return false;
            }
            public boolean isAccessPermitted(
                PropertyDescriptor propertyDescriptor, AccessMode accessMode) {
                return true;
            }
            public boolean isAccessPermitted(
                TypeDescriptor contextTypeDescriptor, AccessMode accessMode) {
                return true;
            }
	    public void setPersistenceModelManager(StandardPersistenceModelManager modelManager) {}
        });
        PersistenceResourceManager resourceManager = new PersistenceResourceManager() {
            public boolean supportsNestedTransactions() { return false; }
        };
        final PersistentCache cache = new GlobalCache(1000, 100);
        mPool = new PersistenceManager(
            poolName, "Repository", "", mTypeRegistry,
            mModelManager.getAccessController(), 
            mDataSource = new PersistenceConnectionPoolDataSource(dbUrl, 10, 1), 
            new LocalLockManager(true),
            new PersistenceConnectionManager(user, passwd, 50, 25),
            resourceManager,
            new CacheFactory() {
                public PersistentCache makeCache(
                    PersistenceManager persistenceManager, TransactionState transactionState) {
                    return cache;
                }
            });
        mTransaction = new LocalTransactionManager(
            new SecurityController() {
                public void checkResume(LocalTransaction transaction) {}
                public void checkAccess(LocalTransaction transaction) {}
            }, resourceManager);
    }

    /**
     * Credentials are passed only when a user was stored, which happens solely in the URL-based
     * constructor.
     */
    private Connection getConnection() throws SQLException {
        if (mUser != null) {
            return mDataSource.getConnection(mUser, mPassword);
        } else {
            return mDataSource.getConnection();
        }
    }

    public Pool getPool() {
        return mPool;
    }

    public TypeRegistry getTypeRegistry() {
        return mTypeRegistry;
    }

    public StandardPersistenceModelManager getModelManager() {
        return mModelManager;
    }

    public void setModelManager(StandardPersistenceModelManager manager) {
        mModelManager = manager;
    }

    /**
     * Keeps the last issued key in the single-row table OIDS and increments it; both statements
     * are prepared once on the shared connection.
     */
    class TablePKGenerator extends PKGenerator {
        PreparedStatement mSelectStatement;
        PreparedStatement mUpdateStatement;
        TablePKGenerator(Connection connection) throws Exception {
            super();
            mSelectStatement = connection.prepareStatement("SELECT MAX FROM OIDS");
            mUpdateStatement = connection.prepareStatement("UPDATE OIDS SET MAX = ?");
        }
        void create(Connection connection) throws Throwable {
            Statement stmt = connection.createStatement();
            // Seeds the counter at 0, so the first key issued is 1.
            stmt.executeUpdate("INSERT INTO OIDS VALUES(0)");
            stmt.close();
        }
        /**
         * Reads MAX, adds one, writes it back and returns it: with MAX at 41 the call stores and
         * returns 42. The select assumes a row exists, which create provides.
         */
        Object getNextPK() throws Exception {
            ResultSet rs = mSelectStatement.executeQuery();
            rs.next();
            long oid = rs.getLong(1);
            rs.close();
            Long oidl = new Long(oid + 1);
            mUpdateStatement.setObject(1, oidl);
            mUpdateStatement.executeUpdate();
            return oidl;
        }
    }

    /**
     * Draws keys from a database sequence named OIDS, selected through the dual table.
     */
    class SequencePKGenerator extends PKGenerator {
        PreparedStatement mNextOIDStatement;
        SequencePKGenerator(Connection connection) throws SQLException {
            super();
            mNextOIDStatement = connection.prepareStatement("select OIDS.NEXTVAL from dual");
        }
        void create(Connection connection) throws Throwable {
            Statement stmt = connection.createStatement();
            try {
                // Dropping first lets create run when the sequence already exists; the failure
                // raised when it does not exist is ignored.
                stmt.executeUpdate("DROP SEQUENCE OIDS");
            } catch (SQLException e) {}
            // MINVALUE 0 START WITH 0 makes the first key 0, unlike the table generator, whose
            // first key is 1.
            stmt.executeUpdate("CREATE SEQUENCE OIDS MINVALUE 0 START WITH 0");
            stmt.close();
       }
       Object getNextPK() throws Exception {
            ResultSet rs = mNextOIDStatement.executeQuery();
            rs.next();
            long oid = rs.getLong(1);
            rs.close();
            return new Long(oid);
       }   
    }

    abstract class PKGenerator {
        abstract Object getNextPK() throws Exception;
        abstract void create(Connection connection) throws Throwable;
    }

    /**
     * Loads the persistent type model only if RepositoryNode's type descriptor is not yet known.
     * The model is read from a class-loader-backed repository inside that repository's own
     * begin/commit and registered into mModelManager and mTypeRegistry under the pool name below.
     */
    void initializeModel() throws Throwable {
        try {
            TypeDescriptor.forName("com.raltetro.quasar.repository.persistent.RepositoryNode");
        } catch (TypeModelNotFoundException e) {
            com.raltetro.quasar.repository.model.Repository repository =
              new com.raltetro.quasar.repository.classloader.Repository(getClass().getClassLoader());
            repository.begin();
            com.raltetro.quasar.repository.model.ModelLoader modelLoader =
            new com.raltetro.quasar.repository.model.ModelLoader(
                repository, mModelManager, mTypeRegistry);
            modelLoader.pushPool("com.raltetro.quasar.repository.persistent.pool");
            modelLoader.load();
            repository.commit();
        }
    }

    /**
     * Deletes every node row on a separate connection and closes the statement and connection even
     * on failure. The key counter or sequence is left as it is, and any error is wrapped in
     * RepositoryException.
     */
    public void zap() throws com.raltetro.quasar.repository.model.RepositoryException {
        try {
            Connection connection = getConnection();
            try {
                Statement stmt = connection.createStatement();
                try {
                    stmt.executeUpdate("DELETE FROM REPOSITORY_NODE");
                } finally {
                    stmt.close();
                }
            } finally {
                connection.close();
            }
        } 
        catch (Exception e) {
            throw new com.raltetro.quasar.repository.model.RepositoryException(e);
        }
    }

    /**
     * Picks the SQL dialect mapper from the product name the driver reports; for Oracle (in any
     * letter case) it picks the sequence key generator, and every other product gets the table
     * generator.
     */
    void checkDatabase() throws Exception {
        DatabaseMetaData dbmd = mConnection.getMetaData();
        String db = dbmd.getDatabaseProductName();
        mDBMapper = com.raltetro.quasar.repository.databasemapper.TemplateDatabaseMapper.getMapper(db);
        if (db.equalsIgnoreCase("Oracle")) {
            mPKGenerator = new SequencePKGenerator(mConnection);
        } else {
            mPKGenerator = new TablePKGenerator(mConnection);
        }
    }

    /**
     * Probes the node table; any SQLException from the probe is taken to mean the tables are
     * missing, and they are then created.
     */
    void checkTables() throws Throwable {
        Statement statement = mConnection.createStatement();
        try {
            statement.executeQuery("SELECT COUNT(*) FROM REPOSITORY_NODE");
        } catch (SQLException e) {
            createTables();
        }
        statement.close();
    }

    /**
     * Generates CREATE TABLE statements for the persistent pool's tables from a
     * class-loader-backed repository, discarding progress messages.
     */
    void createTables() throws Throwable {
        com.raltetro.quasar.repository.model.Repository repository =
           new com.raltetro.quasar.repository.classloader.Repository(getClass().getClassLoader());
        com.raltetro.quasar.repository.util.TableGenerator tableGenerator =
            new com.raltetro.quasar.repository.util.TableGenerator(
                mConnection, repository, mDBMapper, "CREATE TABLE $NAME (\n$COLUMNS\n);",
                new com.raltetro.quasar.util.Progress() {
                    public void message(String msg) {}
                });

        repository.begin();
        tableGenerator.pushPool("com.raltetro.quasar.repository.persistent.pool");
        // Oracle uses a sequence instead of the OIDS table
        if (mDBMapper.getDatabase().equals("oracle")) {
            tableGenerator.getPool().getTables().getTable("OIDS").delete();
        }
        tableGenerator.generate();
        repository.commit();

        // Runs after the tables exist because the table generator inserts its seed row into OIDS;
        // for Oracle it recreates the sequence instead.
        mPKGenerator.create(mConnection);
    }

    /**
     * Only the outermost begin clears the pending-rollback flag and starts the transaction; nested
     * calls just raise the depth.
     */
    public void begin() throws com.raltetro.quasar.repository.model.RepositoryException {
        if (mLockCount++ == 0) {
            try {
                mRollback = false;
                mTransaction.begin();
            } catch (Exception e) {
                throw new com.raltetro.quasar.repository.model.RepositoryException(e);
            }
        }
    }

    /**
     * An inner rollback cannot undo work on its own, so it sets the flag and leaves the outermost
     * commit to roll back; the outermost rollback acts at once.
     */
    public void rollback() throws com.raltetro.quasar.repository.model.RepositoryException {
        if (--mLockCount == 0) {
            try {                
                mTransaction.rollback();
            } catch (Exception e) {
                throw new com.raltetro.quasar.repository.model.RepositoryException(e);
            }
        } else {
            mRollback = true;
        }
    }

    public void commit() throws com.raltetro.quasar.repository.model.RepositoryException {
        // Example: begin, begin, rollback, commit leaves depth 1 with the flag set after the
        // rollback, and the final commit then reaches 0 and rolls back instead of committing.
        // Calls must stay balanced, since the depth is not checked for going below zero.
        if (--mLockCount == 0) {
            try {
                if (mRollback) {
                    mTransaction.rollback();
                } else {
                    mTransaction.commit();
                }
            } catch (Exception e) {
                throw new com.raltetro.quasar.repository.model.RepositoryException(e);
            }
        }
    }

    /**
     * Deletes depth-first so children go before their parent. The children are copied into an
     * array first so the loop does not walk the live collection while descendants are removed, and
     * each node is locked for modification before it is deleted.
     */
    void _delete(RepositoryNode node) throws Exception {
        RepositoryNode[] children = (RepositoryNode[]) node.getChildren().toArray(
            new RepositoryNode[node.getChildren().size()]
        );
        for (int i=0; i<children.length; i++) {
            _delete(children[i]);
        }
        node.lockModify();
        node.delete();
    }

    public void delete(com.raltetro.quasar.repository.model.RepositoryNode anchor)
        throws com.raltetro.quasar.repository.model.RepositoryException {
        try {
            // The anchor must be this package's RepositoryNode; a node of any other implementation
            // fails the cast and is reported as RepositoryException.
            _delete((RepositoryNode) anchor);
        } catch (Exception e) {
            throw new com.raltetro.quasar.repository.model.RepositoryException(e);
        }
    }

    /**
     * Returns the URL given to the URL-based constructors, and null for the data-source
     * constructors.
     */
    public String getDB() {
        return mDBUrl;
    }

    public String getUser() {
        return mUser;
    }

    public String getPassword() {
        return mPassword;
    }

    public com.raltetro.quasar.repository.model.RepositoryNode make(
        String aType, com.raltetro.quasar.repository.model.RepositoryNode aParent, 
        String aName, String aValue) 
        throws com.raltetro.quasar.repository.model.RepositoryException {

        try {
            // The next generated key is passed as the single creation argument, so a key is drawn
            // even if a later step fails.
            RepositoryNode repositoryNode = 
                (RepositoryNode) mPool.make(
                    RepositoryNode.class,
                    new Object[] {
                        mPKGenerator.getNextPK()
                    }
                );
            repositoryNode.setRepository(this);
            repositoryNode.setType(aType);
            repositoryNode.setName(aName);
            repositoryNode.setValue(aValue);
            // The link is made through the parent's children collection; with a null parent the
            // node has no parent.
            if (aParent != null) {
                ((RepositoryNode) aParent).getChildren().add(repositoryNode);
            }
            return repositoryNode;
        } catch (Exception e) {
            throw new com.raltetro.quasar.repository.model.RepositoryException(e);
        }    
    }
    
    public com.raltetro.quasar.repository.model.RepositoryNode get(
        final String aName, 
        final com.raltetro.quasar.repository.model.RepositoryNode aParent,
        final String aType,
        Version version)
    throws com.raltetro.quasar.repository.model.RepositoryException {
        
        RepositoryNode repositoryNode = null;
        try {
            QueryResult queryResult;
            // With a parent, the query matches type, name and parent oid; without one it matches
            // only type and name, so a same-named node under any parent may be returned.
            if (aParent != null) {
                queryResult = mQueryOneParent.execute(
                    new Object[]{ 
                        aType, 
                        aName,
                        new Long(((RepositoryNode) aParent).getOID())
                    });
            } else {
                queryResult = mQueryOne.execute(
                    new Object[]{ 
                        aType, 
                        aName,
                    });
            }
            // Only the first match is taken; any further matches are ignored.
            if (queryResult.hasNextResult()) {
                repositoryNode = (RepositoryNode) queryResult.nextResult();
            }
            queryResult.close();
        } catch (Exception e) {
            throw new com.raltetro.quasar.repository.model.RepositoryException(e);
        }
        if (repositoryNode != null) {
            repositoryNode.setRepository(this);
            return repositoryNode;
        } else {
            // A miss is reported with the parent's string form directly prefixed to the name:
            // parent text "root" and name "a" give "roota".
            throw new ObjectNotFoundException(
                aType, 
                (aParent != null ? aParent.toString() : "") + aName);
        }
    }

    public Collection getAll(
        com.raltetro.quasar.repository.model.RepositoryNode aParent, 
        String aType, 
        Version version)
    throws com.raltetro.quasar.repository.model.RepositoryException {

        try {
            QueryResult queryResult;
            if (aParent != null) {
                queryResult = mQueryAllParent.execute(
                    new Object[]{ 
                        aType,
                        new Long(((RepositoryNode) aParent).getOID())
                    });
            } else {
                queryResult = mQueryAll.execute(
                    new Object[]{ 
                        aType
                    });
            }
            // Collects all matches, so no match yields an empty list; each node is given this
            // repository before it is returned, as in get and make.
            ArrayList result = new ArrayList();
            while (queryResult.hasNextResult()) {
                RepositoryNode repositoryNode = (RepositoryNode) queryResult.next();
                repositoryNode.setRepository(this);
                result.add(repositoryNode);
            }
            queryResult.close();
            return result;
        } catch (Exception e) {
            throw new com.raltetro.quasar.repository.model.RepositoryException(e);
        }
    }

}
