/*
 * Exercises the persistence manager against a database reached through the JDBC url, user and
 * password system properties. It covers making, reading, changing and deleting objects of a
 * box-and-item model, rollback, refused commits, isolation, lock timeouts and a cascading delete.
 * setUp recreates both tables before every test, but it builds the model, mappings, registry,
 * transaction manager and pool only once and keeps them in static fields. Each test brackets its
 * work with begin and commit or rollback on sTransactions; suspend and resume let one thread act
 * as two transactions.
 */
package com.raltetro.quasar.persistence.implementation;

import com.raltetro.quasar.persistence.AccessMode;
import com.raltetro.quasar.persistence.LockMode;
import com.raltetro.quasar.persistence.Multiplicity;
import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.PersistentDeletedException;
import com.raltetro.quasar.persistence.PersistentNotFoundException;
import com.raltetro.quasar.persistence.PersistentNotValidException;
import com.raltetro.quasar.persistence.datasource.PersistenceConnectionPoolDataSource;
import com.raltetro.quasar.persistence.mapping.ColumnDescriptor;
import com.raltetro.quasar.persistence.mapping.SimpleAttributeMapping;
import com.raltetro.quasar.persistence.mapping.SimpleBaseTypeMapping;
import com.raltetro.quasar.persistence.mapping.SimpleRelationshipMapping;
import com.raltetro.quasar.persistence.mapping.TableDescriptor;
import com.raltetro.quasar.persistence.model.AccessController;
import com.raltetro.quasar.persistence.model.AttributeDescriptor;
import com.raltetro.quasar.persistence.model.AttributeTypeDescriptor;
import com.raltetro.quasar.persistence.model.CascadingDeletionMode;
import com.raltetro.quasar.persistence.model.PackageDescriptor;
import com.raltetro.quasar.persistence.model.PropertyDescriptor;
import com.raltetro.quasar.persistence.model.RelationshipDescriptor;
import com.raltetro.quasar.persistence.model.StandardPersistenceModelManager;
import com.raltetro.quasar.persistence.model.TextualAttributeTypeDescriptor;
import com.raltetro.quasar.persistence.model.TypeDescriptor;
import com.raltetro.quasar.persistence.query.implementation.StandardQueryManager;
import com.raltetro.quasar.transaction.implementation.LocalTransaction;
import com.raltetro.quasar.transaction.implementation.LocalTransactionManager;
import com.raltetro.quasar.transaction.implementation.SecurityController;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.util.Collection;

import javax.transaction.Transaction;

import junit.framework.TestCase;

/**
 * Persistent objects of a small model (boxes holding items) made, read, changed and deleted in
 * transactions on MariaDB.
 */
public class PersistenceManagerTest extends TestCase {

    /**
     * The public fields carry the names of the Box type's properties; the tests reach them only
     * through the type's descriptors.
     */
    public static class Box extends AbstractPersistent {
        public Long oid;
        public String label;
        public Object items;
    }

    /**
     * Mirrors Box for the Item type: oid, name and the box the item belongs to.
     */
    public static class Item extends AbstractPersistent {
        public Long oid;
        public String name;
        public Object box;
    }

    /**
     * Built on the first setUp and reused by every later test, like the other static fields.
     */
    private static PersistenceManager sPool;
    private static LocalTransactionManager sTransactions;
    private static TypeDescriptor sBoxType;
    private static TypeDescriptor sItemType;
    /**
     * Never reset, so keys keep rising across tests; the tables start empty each time, so no key
     * collides.
     */
    private static long sNextKey;

    protected void setUp() throws Exception {
        String url = System.getProperty("quasar.jdbc.url");
        String user = System.getProperty("quasar.jdbc.user");
        String password = System.getProperty("quasar.jdbc.password");
        Connection connection = DriverManager.getConnection(url, user, password);
        Statement statement = connection.createStatement();
        // Dropping and recreating both tables before every test keeps each test from seeing
        // another's rows; no foreign key ties the tables, so the drop order does not matter.
        statement.execute("DROP TABLE IF EXISTS PM_BOX");
        statement.execute("DROP TABLE IF EXISTS PM_ITEM");
        // InnoDB is the MariaDB engine with transactions and row locks, which the rollback,
        // isolation and lock tests depend on.
        statement.execute("CREATE TABLE PM_BOX (OID BIGINT PRIMARY KEY, LABEL VARCHAR(20)) ENGINE=InnoDB");
        statement.execute("CREATE TABLE PM_ITEM (OID BIGINT PRIMARY KEY, NAME VARCHAR(20), BOX_OID BIGINT) ENGINE=InnoDB");
        connection.close();
        // The tables are fresh by now; the rest of setUp runs only for the first test.
        if (sPool != null) {
            return;
        }
        // Controls nothing and permits everything, so no access check can get in a test's way.
        AccessController openAccess = new AccessController() {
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
        StandardPersistenceModelManager models = new StandardPersistenceModelManager(openAccess);
        PackageDescriptor pack = new PackageDescriptor(models, "test.shop", "shop", "");
        // The 20 of the text type matches the VARCHAR(20) columns.
        AttributeTypeDescriptor key = new AttributeTypeDescriptor(pack, "Key", "Key", "", Long.class);
        AttributeTypeDescriptor text = new TextualAttributeTypeDescriptor(pack, "Text", "Text", "", String.class, 20);
        // The label is the attribute that testRequiredAttributeLeftEmptyRefusesTheCommit expects
        // to block a commit when left empty; items is the many side of the relation whose inverse
        // is Item.box.
        sBoxType = new TypeDescriptor(pack, "Box", "Box", "",
            new AttributeDescriptor[] {
                new AttributeDescriptor("oid", "", "", key, true, null, true),
                new AttributeDescriptor("label", "", "", text, false, null, true)},
            new RelationshipDescriptor[] {
                new RelationshipDescriptor("items", "", "", "", "test.shop.Item", "box", Multiplicity.ZERO_OR_MANY)});
        // An item's name defaults to "new", which the cascade test checks; its box has
        // multiplicity ONE, so an item left without a box must fail the commit.
        sItemType = new TypeDescriptor(pack, "Item", "Item", "",
            new AttributeDescriptor[] {
                new AttributeDescriptor("oid", "", "", key, true, null, true),
                new AttributeDescriptor("name", "", "", text, false, "new", false)},
            new RelationshipDescriptor[] {
                new RelationshipDescriptor("box", "", "", "", "test.shop.Box", "items", Multiplicity.ONE)});
        // Deleting a box deletes its items in the cascade test because of this mode.
        sBoxType.getRelationshipDescriptor("items").setCascadingDeletionMode(CascadingDeletionMode.MULTIPLICITY);
        // The OID columns, which are the tables' primary keys, are the ones flagged true.
        TableDescriptor boxTable = new TableDescriptor("PM_BOX", new ColumnDescriptor[] {
            new ColumnDescriptor("OID", Types.BIGINT, true), new ColumnDescriptor("LABEL", Types.VARCHAR)});
        TableDescriptor itemTable = new TableDescriptor("PM_ITEM", new ColumnDescriptor[] {
            new ColumnDescriptor("OID", Types.BIGINT, true), new ColumnDescriptor("NAME", Types.VARCHAR),
            new ColumnDescriptor("BOX_OID", Types.BIGINT)});
        // The mapping objects are made only for their construction; no reference to them is kept.
        new SimpleBaseTypeMapping(sBoxType, boxTable);
        new SimpleAttributeMapping(sBoxType.getAttributeDescriptor("oid"), boxTable.getColumnDescriptor("OID"));
        new SimpleAttributeMapping(sBoxType.getAttributeDescriptor("label"), boxTable.getColumnDescriptor("LABEL"));
        // Both sides of the relation map the same pair of columns, PM_BOX.OID and PM_ITEM.BOX_OID,
        // in opposite directions.
        new SimpleRelationshipMapping(sBoxType.getRelationshipDescriptor("items"),
            boxTable.getColumnDescriptor("OID"), itemTable.getColumnDescriptor("BOX_OID"));
        new SimpleBaseTypeMapping(sItemType, itemTable);
        new SimpleAttributeMapping(sItemType.getAttributeDescriptor("oid"), itemTable.getColumnDescriptor("OID"));
        new SimpleAttributeMapping(sItemType.getAttributeDescriptor("name"), itemTable.getColumnDescriptor("NAME"));
        new SimpleRelationshipMapping(sItemType.getRelationshipDescriptor("box"),
            itemTable.getColumnDescriptor("BOX_OID"), boxTable.getColumnDescriptor("OID"));
        // One counter serves both classes, so a box and an item never share a key. For example,
        // after key 4 a box gets 5 and the item made next gets 6.
        PrimaryKeyGenerator keys = new PrimaryKeyGenerator() {
            public Object[] generatePrimaryKey(Class persistentClass) {
                return new Object[] {new Long(++sNextKey)};
            }
        };
        TypeRegistry registry = new TypeRegistry();
        registry.registerPersistentType(sBoxType, Box.class, keys, null);
        registry.registerPersistentType(sItemType, Item.class, keys, null);
        // The same resource manager goes to the transaction manager and to the pool; it is the one
        // object they share.
        PersistenceResourceManager resources = new PersistenceResourceManager();
        // Both checks do nothing, so any thread may act on or resume any transaction, which the
        // suspend and resume calls below need.
        sTransactions = new LocalTransactionManager(new SecurityController() {
            public void checkAccess(LocalTransaction transaction) {
            }

            public void checkResume(LocalTransaction transaction) {
            }
        }, resources);
        sPool = new PersistenceManager("test.shop.pool", "shop", "", registry, openAccess,
            new PersistenceConnectionPoolDataSource(url, 10, 2), new LocalLockManager(true),
            new PersistenceConnectionManager(user, password, 10, 5), resources, new CacheFactory() {
                // A new TransactionCache is handed out on every call, one for each transaction
                // state given.
                public PersistentCache makeCache(PersistenceManager manager, TransactionState state) {
                    return new TransactionCache();
                }
            });
    }

    /**
     * Makes and commits a box in a transaction of its own; callers keep only its key.
     */
    private Box makeBox(String label) throws Exception {
        sTransactions.begin();
        Box box = (Box) sPool.make(Box.class);
        sBoxType.getAttributeDescriptor("label").setValue(box, label);
        sTransactions.commit();
        return box;
    }

    /**
     * Reads in a fresh transaction that is always rolled back, so reading changes nothing;
     * exceptions such as PersistentNotFoundException reach the tests that expect them.
     */
    private String label(Object[] key) throws Exception {
        sTransactions.begin();
        try {
            Box box = (Box) sPool.lookup(Box.class, key);
            return (String) sBoxType.getAttributeDescriptor("label").getValue(box);
        } finally {
            sTransactions.rollback();
        }
    }

    public void testMakeLookupChangeAndDelete() throws Exception {
        Object[] key = makeBox("apples").getPrimaryKey();
        assertEquals("apples", label(key));

        sTransactions.begin();
        // MODIFY locks the box for this transaction before the box is changed.
        Box box = (Box) sPool.lookup(Box.class, key, LockMode.MODIFY);
        sBoxType.getAttributeDescriptor("label").setValue(box, "pears");
        sTransactions.commit();
        assertEquals("pears", label(key));

        sTransactions.begin();
        // Inside the deleting transaction a lookup reports the object as deleted; after the commit
        // it is simply not found.
        sPool.lookup(Box.class, key).delete();
        try {
            sPool.lookup(Box.class, key);
            fail("a deleted object is found");
        } catch (PersistentDeletedException expected) {
        }
        sTransactions.commit();
        try {
            label(key);
            fail("a deleted object is found after the commit");
        } catch (PersistentNotFoundException expected) {
        }
    }

    public void testRollbackLeavesTheDatabaseAsItWas() throws Exception {
        Object[] key = makeBox("plums").getPrimaryKey();
        sTransactions.begin();
        Box box = (Box) sPool.lookup(Box.class, key);
        sBoxType.getAttributeDescriptor("label").setValue(box, "cherries");
        // Both the changed label and the newly made box must vanish with the rollback.
        Object[] made = sPool.make(Box.class).getPrimaryKey();
        sTransactions.rollback();
        assertEquals("plums", label(key));
        try {
            label(made);
            fail("an object made in a rolled back transaction is found");
        } catch (PersistentNotFoundException expected) {
        }
    }

    public void testRequiredAttributeLeftEmptyRefusesTheCommit() throws Exception {
        sTransactions.begin();
        Object[] key = sPool.make(Box.class).getPrimaryKey();
        try {
            sTransactions.commit();
            fail("a box without label was committed");
        } catch (PersistenceRollbackException expected) {
            // The refused commit arrives as a PersistenceRollbackException wrapping the validation
            // error.
            assertTrue(expected.getPersistenceException() instanceof PersistentNotValidException);
        }
        // The refused commit has ended the transaction, and the made box was never stored.
        assertEquals(javax.transaction.Status.STATUS_NO_TRANSACTION, sTransactions.getStatus());
        try {
            label(key);
            fail("the refused object is found");
        } catch (PersistentNotFoundException expected) {
        }
    }

    public void testTransactionsAreIsolated() throws Exception {
        sTransactions.begin();
        Box box = (Box) sPool.make(Box.class);
        sBoxType.getAttributeDescriptor("label").setValue(box, "figs");
        // Taking a connection and flushing writes the new row inside the still open transaction
        // before it is suspended, so the other transaction's lookup tests isolation in the
        // database and not an unwritten change.
        sPool.getConnectionManager().getConnection();
        PersistenceManager.flush(sPool.getTransactionAdapter().getTransactionState());
        Transaction first = sTransactions.suspend();
        try {
            label(box.getPrimaryKey());
            fail("an uncommitted object is seen by another transaction");
        } catch (PersistentNotFoundException expected) {
        }
        sTransactions.resume(first);
        sTransactions.commit();
        assertEquals("figs", label(box.getPrimaryKey()));
    }

    public void testLockOfAnotherTransactionTimesOut() throws Exception {
        Object[] key = makeBox("nuts").getPrimaryKey();
        sTransactions.begin();
        // The first transaction holds the MODIFY lock and is suspended, not ended, so the lock
        // stays.
        sPool.lookup(Box.class, key, LockMode.MODIFY);
        Transaction first = sTransactions.suspend();
        sTransactions.begin();
        try {
            // This second request, with a timeout of 100, must fail; the finally rollback ends the
            // second transaction before the first is resumed and committed, which releases the
            // lock.
            sPool.lookup(Box.class, key, LockMode.MODIFY, 100);
            fail("a second MODIFY lock was granted");
        } catch (PersistenceException expected) {
        } finally {
            sTransactions.rollback();
        }
        sTransactions.resume(first);
        sTransactions.commit();
    }

    public void testLockingQueryWaitsOnlyItsTimeout() throws Exception {
        Object[] key = makeBox("dates").getPrimaryKey();
        sTransactions.begin();
        sPool.lookup(Box.class, key, LockMode.MODIFY);
        Transaction first = sTransactions.suspend();
        sTransactions.begin();
        long start = System.currentTimeMillis();
        try {
            // The query locks every box with MODIFY and a timeout of 100; the box held by the
            // suspended transaction makes it throw.
            new StandardQueryManager(sPool.getTypeRegistry(), sPool.getAccessController())
                .queryAll(sPool, Box.class, LockMode.MODIFY, 100, null, new Object[0]);
            fail("a second MODIFY lock was granted");
        } catch (PersistenceException expected) {
        } finally {
            // Both transactions end here whatever happens, so the lock does not outlive the test.
            sTransactions.rollback();
            sTransactions.resume(first);
            sTransactions.commit();
        }
        // Finishing under the default timeout shows that the query's own timeout reached the lock.
        assertTrue(System.currentTimeMillis() - start < PersistenceManager.DEFAULT_TIMEOUT);
    }

    public void testRelationKeepsBothSidesInStepAndDeletesCascade() throws Exception {
        sTransactions.begin();
        Box box = (Box) sPool.make(Box.class);
        sBoxType.getAttributeDescriptor("label").setValue(box, "crate");
        Collection items = (Collection) sBoxType.getRelationshipDescriptor("items").getValue(box);
        Item first = (Item) sPool.make(Item.class);
        Item second = (Item) sPool.make(Item.class);
        // Adding the same item twice changes the collection once: true, then false.
        assertTrue(items.add(first));
        assertFalse(items.add(first));
        // Setting the item's side of the relation adds the item to the box's items as well, so
        // both items count.
        sItemType.getRelationshipDescriptor("box").setValue(second, box);
        assertEquals(2, items.size());
        assertSame(box, sItemType.getRelationshipDescriptor("box").getValue(first));
        assertEquals("new", sItemType.getAttributeDescriptor("name").getValue(first));
        sTransactions.commit();

        sTransactions.begin();
        Box read = (Box) sPool.lookup(Box.class, box.getPrimaryKey());
        items = (Collection) sBoxType.getRelationshipDescriptor("items").getValue(read);
        assertEquals(2, items.size());
        Item item = (Item) items.iterator().next();
        // The removal leaves the item without the box its ONE multiplicity requires, so the commit
        // is refused.
        items.remove(item);
        try {
            sTransactions.commit();
            fail("an item without its required box was committed");
        } catch (PersistenceRollbackException expected) {
            assertTrue(expected.getPersistenceException() instanceof PersistentNotValidException);
        }

        // begin works at once because the refused commit already ended the transaction; the box
        // still holds both items, since the removal was rolled back.
        sTransactions.begin();
        sPool.lookup(Box.class, box.getPrimaryKey()).delete();
        sTransactions.commit();
        sTransactions.begin();
        try {
            // Cascading deletion removed the first item with its box, so this lookup must not find
            // it.
            sPool.lookup(Item.class, first.getPrimaryKey());
            fail("deleting the box did not delete its items");
        } catch (PersistentNotFoundException expected) {
        } finally {
            sTransactions.rollback();
        }
    }
}
