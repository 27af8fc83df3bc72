/*
 * Runs a scripted tour of the persistence layer over static managers. initializeManagers must run
 * first: it fills the static fields that the getters return and that runSample reads directly for
 * queries. initializeDatabase then stores objects in one transaction. runSample reads them back
 * through several begin/commit or begin/rollback pairs on the same UserTransaction, and each later
 * step depends on what the earlier ones committed. deleteTables works on a plain JDBC connection
 * from getConnection, outside the managers.
 */
package com.raltetro.quasar.persistence.sample;

import com.raltetro.quasar.persistence.AccessMode;
import com.raltetro.quasar.persistence.LockMode;
import com.raltetro.quasar.persistence.Persistent;
import com.raltetro.quasar.persistence.PersistentNotFoundException;
import com.raltetro.quasar.persistence.datasource.PersistenceConnectionPoolDataSource;
import com.raltetro.quasar.persistence.implementation.CacheFactory;
import com.raltetro.quasar.persistence.implementation.LocalLockManager;
import com.raltetro.quasar.persistence.implementation.PersistenceConnectionManager;
import com.raltetro.quasar.persistence.implementation.PersistenceManager;
import com.raltetro.quasar.persistence.implementation.PersistenceResourceManager;
import com.raltetro.quasar.persistence.implementation.PersistentCache;
import com.raltetro.quasar.persistence.implementation.TransactionCache;
import com.raltetro.quasar.persistence.implementation.TransactionState;
import com.raltetro.quasar.persistence.implementation.TypeRegistry;
import com.raltetro.quasar.persistence.model.AccessController;
import com.raltetro.quasar.persistence.model.PropertyDescriptor;
import com.raltetro.quasar.persistence.model.StandardPersistenceModelManager;
import com.raltetro.quasar.persistence.model.TypeDescriptor;
import com.raltetro.quasar.persistence.query.QueryManager;
import com.raltetro.quasar.persistence.query.QueryResult;
import com.raltetro.quasar.persistence.query.implementation.StandardQueryManager;
import com.raltetro.quasar.repository.test.module1.entities.InheritanceChildA;
import com.raltetro.quasar.repository.test.module1.entities.InheritanceChildB;
import com.raltetro.quasar.repository.test.module1.entities.InheritanceRoot;
import com.raltetro.quasar.repository.test.module1.entities.MultiPKEntity;
import com.raltetro.quasar.repository.test.module1.entities.RelationshipDestinationMultiPK1_N;
import com.raltetro.quasar.transaction.implementation.LocalTransaction;
import com.raltetro.quasar.transaction.implementation.LocalTransactionManager;
import com.raltetro.quasar.transaction.implementation.SecurityController;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import javax.transaction.UserTransaction;

/**
 * A small tour of the persistence layer on entities of the repository's test model, kept in the
 * tables of the pool com.raltetro.quasar.persistence.sample.pool: objects are made, looked up,
 * changed, related, queried, deleted and rolled back. The database is named by the system
 * properties quasar.jdbc.url, quasar.jdbc.user and quasar.jdbc.password.
 */
public class Main {

    /** The tables of the sample's pool, dropped by deleteTables. */
    static final String[] TABLES = {"SAMPLE_NODE", "SAMPLE_OWNER", "SAMPLE_ITEM", "SAMPLE_TAG", "SAMPLE_OWNER_TAG"};

    /**
     * The four managers are shared static state; each stays null until initializeManagers assigns
     * it.
     */
    static PersistenceManager sPersistenceManager;
    static StandardPersistenceModelManager sPersistenceModelManager;
    static UserTransaction sUserTransaction;
    static QueryManager sQueryManager;

    /**
     * Makes the type registry, the model manager, the transaction manager and the pool; the model
     * is loaded into them afterwards.
     */
    public static void initializeManagers() {
        TypeRegistry typeRegistry = new TypeRegistry();
        // This controller marks nothing as controlled and permits every access. The same instance
        // goes to the model manager, the persistence manager and the query manager.
        AccessController accessController = new AccessController() {
            public boolean isAccessControlled(PropertyDescriptor descriptor, AccessMode mode) {
                return false;
            }

            public boolean isAccessControlled(TypeDescriptor descriptor, AccessMode mode) {
                return false;
            }

            public boolean isAccessPermitted(PropertyDescriptor descriptor, AccessMode mode) {
                return true;
            }

            public boolean isAccessPermitted(TypeDescriptor descriptor, AccessMode mode) {
                return true;
            }
        };
        sPersistenceModelManager = new StandardPersistenceModelManager(accessController);
        PersistenceResourceManager resourceManager = new PersistenceResourceManager();
        // Both security checks have empty bodies, so no transaction is refused access or resume by
        // them. The resourceManager made above is passed to both this transaction manager and the
        // persistence manager.
        sUserTransaction = new LocalTransactionManager(new SecurityController() {
            public void checkAccess(LocalTransaction transaction) {
            }

            public void checkResume(LocalTransaction transaction) {
            }
        }, resourceManager);
        // The JDBC url, user and password come from system properties at this point; an unset
        // property arrives as null.
        sPersistenceManager = new PersistenceManager("com.raltetro.quasar.persistence.sample",
            "persistence sample", "", typeRegistry, accessController,
            new PersistenceConnectionPoolDataSource(System.getProperty("quasar.jdbc.url"), 5, 1),
            new LocalLockManager(true),
            new PersistenceConnectionManager(System.getProperty("quasar.jdbc.user"),
                                             System.getProperty("quasar.jdbc.password"), 50, 25),
            resourceManager, new CacheFactory() {
                // Ignores its arguments and returns a fresh TransactionCache on every call.
                public PersistentCache makeCache(PersistenceManager manager, TransactionState state) {
                    return new TransactionCache();
                }
            });
        // Shares the type registry and access controller instances with the persistence manager.
        sQueryManager = new StandardQueryManager(typeRegistry, accessController);
    }

    public static PersistenceManager getPersistenceManager() {
        return sPersistenceManager;
    }

    public static StandardPersistenceModelManager getPersistenceModelManager() {
        return sPersistenceModelManager;
    }

    public static UserTransaction getUserTransaction() {
        return sUserTransaction;
    }

    /**
     * Opens a connection of its own to the sample's database.
     */
    public static Connection getConnection() throws SQLException {
        // Each call opens a new connection outside the pool, so the caller owns it and must close
        // it.
        return DriverManager.getConnection(System.getProperty("quasar.jdbc.url"),
            System.getProperty("quasar.jdbc.user"), System.getProperty("quasar.jdbc.password"));
    }

    /**
     * Fills the tables: three nodes of a small type hierarchy and an owner with two items.
     */
    public static void initializeDatabase(PersistenceManager pm, UserTransaction utx) throws Exception {
        // All six objects are made in one transaction and become stored together at the commit.
        utx.begin();
        make(pm, InheritanceRoot.class, 1, "root", 10);
        // The cast is needed because make returns the InheritanceRoot type, and setField3 is only
        // available on InheritanceChildA.
        InheritanceChildA a = (InheritanceChildA) make(pm, InheritanceChildA.class, 2, "child a", 20);
        a.setField3("only in A");
        make(pm, InheritanceChildB.class, 3, "child b", 30);
        // The owner's key has two parts, a String and an Integer, while each related item is keyed
        // by a single Long.
        MultiPKEntity owner = (MultiPKEntity) pm.make(MultiPKEntity.class, new Object[] {"owner", new Integer(1)});
        owner.getRelationship1_N().add(pm.make(RelationshipDestinationMultiPK1_N.class, new Object[] {new Long(1)}));
        owner.getRelationship1_N().add(pm.make(RelationshipDestinationMultiPK1_N.class, new Object[] {new Long(2)}));
        utx.commit();
        System.out.println("stored 3 nodes and an owner with 2 items");
    }

    /**
     * The type must be InheritanceRoot or a subclass, or the cast fails; the key is the oid
     * wrapped alone in a one-element array.
     */
    static InheritanceRoot make(PersistenceManager pm, Class type, long oid, String name, int number) throws Exception {
        InheritanceRoot result = (InheritanceRoot) pm.make(type, new Object[] {new Long(oid)});
        result.setField1(name);
        result.setField2(new Integer(number));
        return result;
    }

    /**
     * Reads, queries, changes, rolls back and deletes what initializeDatabase stored, and prints
     * what it finds.
     */
    public static void runSample(PersistenceManager pm, UserTransaction utx) throws Exception {
        utx.begin();
        // Looked up with LockMode.MODIFY because setField1 changes this object later in the same
        // transaction.
        InheritanceRoot root = (InheritanceRoot) pm.lookup(InheritanceRoot.class, new Object[] {new Long(1)}, LockMode.MODIFY);
        System.out.println("looked up node 1: " + root.getField1());
        // A null condition selects every node, including the subclass instances. The like
        // condition below keeps "child a" and "child b" and drops "root".
        print("nodes", sQueryManager.queryAll(pm, InheritanceRoot.class, null, new Object[0]));
        print("nodes named child%", sQueryManager.queryAll(pm, InheritanceRoot.class,
            sQueryManager.get("this").get("field1").like("child%"), new Object[0]));
        MultiPKEntity owner = (MultiPKEntity) pm.lookup(MultiPKEntity.class, new Object[] {"owner", new Integer(1)});
        System.out.println("owner has " + owner.getRelationship1_N().size() + " items");
        // The rename becomes visible in the next transaction only because of the commit that
        // follows.
        root.setField1("renamed root");
        utx.commit();

        // The object is looked up again in the new transaction rather than reusing the one from
        // the committed transaction.
        utx.begin();
        root = (InheritanceRoot) pm.lookup(InheritanceRoot.class, new Object[] {new Long(1)});
        System.out.println("after commit node 1 is: " + root.getField1());
        root.delete();
        // Rolling back undoes the delete, so the next transaction still finds node 1 as "renamed
        // root".
        utx.rollback();

        utx.begin();
        root = (InheritanceRoot) pm.lookup(InheritanceRoot.class, new Object[] {new Long(1)});
        System.out.println("after rollback of its deletion node 1 is still: " + root.getField1());
        // Reuses the owner looked up in the first transaction and takes whichever item its
        // iterator yields first. After the delete the size drops from 2 to 1.
        Persistent item = (Persistent) owner.getRelationship1_N().iterator().next();
        item.delete();
        System.out.println("deleted an item, the owner has " + owner.getRelationship1_N().size() + " left");
        utx.commit();

        utx.begin();
        // Deleted and committed in a transaction of its own, so the next transaction's lookup does
        // not find node 3.
        pm.lookup(InheritanceRoot.class, new Object[] {new Long(3)}).delete();
        utx.commit();
        utx.begin();
        try {
            // If this lookup unexpectedly succeeds, nothing is printed and the sample goes on
            // silently.
            pm.lookup(InheritanceRoot.class, new Object[] {new Long(3)});
        } catch (PersistentNotFoundException exception) {
            System.out.println("node 3 is deleted");
        }
        // Reached whether or not the exception was caught, so the transaction begun above is
        // always ended.
        utx.commit();
    }

    /**
     * Drains the result into one line, for example "nodes named child%: child a
     * (InheritanceChildA) child b (InheritanceChildB)".
     */
    static void print(String title, QueryResult result) throws Exception {
        StringBuffer line = new StringBuffer(title + ":");
        while (result.hasNext()) {
            InheritanceRoot node = (InheritanceRoot) result.next();
            line.append(" ").append(node.getField1()).append(" (")
                .append(node.getTypeModel().getName()).append(")");
        }
        System.out.println(line);
    }

    /**
     * Drops the tables of the sample's pool.
     */
    public static void deleteTables(Connection connection) throws SQLException {
        // One statement is used for all drops and is closed in finally. A DROP that throws, such
        // as for a table that does not exist, stops the loop, leaves the remaining tables in place
        // and passes the SQLException on.
        Statement statement = connection.createStatement();
        try {
            for (int i = 0; i < TABLES.length; i++) {
                statement.executeUpdate("DROP TABLE " + TABLES[i]);
            }
        } finally {
            statement.close();
        }
        System.out.println("dropped the tables");
    }
}
