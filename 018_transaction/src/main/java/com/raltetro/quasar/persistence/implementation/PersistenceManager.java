/*
 * Maps persistent objects to database rows for the transaction state that the transaction adapter
 * reports as current. make and lookup build objects through the type registry, enlist them in that
 * state and put them in the state's cache under a key of root type and normalized primary key.
 * Property changes set fields, column values and the mDirty and mChanged flags, while relationship
 * changes rewrite foreign key columns or queue bridge row operations on the state. flush writes
 * the live objects, then the bridge rows, then the deletions; commit flushes, validates changed
 * objects, flushes again and commits the connections. Pools register themselves by name in a
 * static table, and the SQL layout of each type is kept in a TypeInfo.
 */
package com.raltetro.quasar.persistence.implementation;

import com.raltetro.quasar.persistence.AccessMode;
import com.raltetro.quasar.persistence.LockMode;
import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.PersistenceSQLException;
import com.raltetro.quasar.persistence.Persistent;
import com.raltetro.quasar.persistence.PersistentDeletedException;
import com.raltetro.quasar.persistence.PersistentNotFoundException;
import com.raltetro.quasar.persistence.PersistentNotValidException;
import com.raltetro.quasar.persistence.Pool;
import com.raltetro.quasar.persistence.mapping.ColumnDescriptor;
import com.raltetro.quasar.persistence.mapping.PropertyReader;
import com.raltetro.quasar.persistence.mapping.PropertyWriter;
import com.raltetro.quasar.persistence.mapping.RelationshipMapping;
import com.raltetro.quasar.persistence.mapping.SimpleAttributeMapping;
import com.raltetro.quasar.persistence.mapping.SimpleBridgeRelationshipMapping;
import com.raltetro.quasar.persistence.mapping.TableDescriptor;
import com.raltetro.quasar.persistence.mapping.TypeMapping;
import com.raltetro.quasar.persistence.model.AccessController;
import com.raltetro.quasar.persistence.model.AttributeDescriptor;
import com.raltetro.quasar.persistence.model.CascadingDeletionMode;
import com.raltetro.quasar.persistence.model.PropertyDescriptor;
import com.raltetro.quasar.persistence.model.RelationshipDescriptor;
import com.raltetro.quasar.persistence.model.TypeDescriptor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.sql.DataSource;

/**
 * A pool of persistent objects kept in the tables of a database. Objects are read when looked
 * up, changed in memory, and written when a query needs them in the database or when the
 * transaction commits; the commit first checks that every changed object is valid.
 */
public class PersistenceManager implements Pool {

    /**
     * Lock wait in milliseconds for lookups that give no timeout.
     */
    static final int DEFAULT_TIMEOUT = 10000;

    /**
     * Pools by name; releaseLocks goes through every pool in it, and a pool made under a name
     * already in use takes that name over.
     */
    private static final Hashtable sPools = new Hashtable();

    private final TypeRegistry mTypeRegistry;
    private final AccessController mAccessController;
    private final DataSource mDataSource;
    private final LocalLockManager mLockManager;
    private final ConnectionManager mConnectionManager;
    private final TransactionAdapter mTransactionAdapter;
    private final CacheFactory mCacheFactory;
    /**
     * TypeInfo by TypeDescriptor, filled lazily by the synchronized typeInfo.
     */
    private final HashMap mTypeInfos = new HashMap();

    public PersistenceManager(String name, String label, String documentation,
                              TypeRegistry typeRegistry, AccessController accessController,
                              DataSource dataSource, LocalLockManager lockManager,
                              ConnectionManager connectionManager,
                              TransactionAdapter transactionAdapter, CacheFactory cacheFactory) {
        mTypeRegistry = typeRegistry;
        mAccessController = accessController;
        mDataSource = dataSource;
        mLockManager = lockManager;
        mConnectionManager = connectionManager;
        mTransactionAdapter = transactionAdapter;
        mCacheFactory = cacheFactory;
        // Gives this kind of connection manager the data source and adapter it needs to find the
        // transaction state; other connection managers are used as given.
        if (connectionManager instanceof PersistenceConnectionManager) {
            ((PersistenceConnectionManager) connectionManager).setup(dataSource, transactionAdapter);
        }
        // Registering last makes the pool reachable through forName and releaseLocks.
        sPools.put(name, this);
    }

    /**
     * Returns the pool made under <code>name</code>.
     */
    public static PersistenceManager forName(String name) throws PersistenceException {
        PersistenceManager result = (PersistenceManager) sPools.get(name);
        if (result == null) {
            throw new PersistenceException("unknown pool: " + name);
        }
        return result;
    }

    public TypeRegistry getTypeRegistry() {
        return mTypeRegistry;
    }

    public AccessController getAccessController() {
        return mAccessController;
    }

    public ConnectionManager getConnectionManager() {
        return mConnectionManager;
    }

    public TransactionAdapter getTransactionAdapter() {
        return mTransactionAdapter;
    }

    CacheFactory getCacheFactory() {
        return mCacheFactory;
    }

    // ---------------------------------------------------------------- Pool

    public Object getTypeModel(Class type) throws PersistenceException {
        return mTypeRegistry.getTypeDescriptor(type);
    }

    public Class getInstanceType(TypeDescriptor type) throws PersistenceException {
        return mTypeRegistry.getPersistentClass(type);
    }

    public Persistent make(Class type) throws PersistenceException {
        return make(type, null);
    }

    public Persistent make(Class type, Object[] primaryKey) throws PersistenceException {
        // Fetched first so a call outside a transaction fails before a key is generated or an
        // object is made.
        TransactionState state = currentState();
        TypeDescriptor typeModel = mTypeRegistry.getTypeDescriptor(type);
        if (typeModel.isAbstract()) {
            throw new PersistenceException("abstract type " + typeModel + " cannot be made");
        }
        checkAccess(typeModel, AccessMode.CREATE);
        // A null key asks the type's generator for one; a type without a generator cannot be made
        // without an explicit key.
        if (primaryKey == null) {
            PrimaryKeyGenerator generator = mTypeRegistry.getPrimaryKeyGenerator(typeModel);
            if (generator == null) {
                throw new PersistenceException("no primary key generator for " + typeModel);
            }
            primaryKey = generator.generatePrimaryKey(type);
        }
        AbstractPersistent result = instantiate(typeModel, primaryKey);
        AttributeDescriptor[] attributes = typeModel.getAllAttributeDescriptors();
        for (int i = 0; i < attributes.length; i++) {
            // A key attribute takes the key value at its position among the type's key
            // descriptors, and any other attribute takes its default; null values are skipped and
            // leave the field unset.
            Object value = attributes[i].isPrimaryKey()
                ? result.mPrimaryKey[indexOfKey(typeModel, attributes[i])]
                : attributes[i].getDefaultValue();
            if (value != null) {
                result.setFieldValue(attributes[i].getName(),
                                     SimpleAttributeMapping.convert(value, attributes[i].getType()));
            }
        }
        // mDirty with mInserted still false makes the next flush issue an INSERT, and mChanged
        // makes commit validate the new object.
        result.mMadeIn = state;
        result.mDirty = true;
        result.mChanged = true;
        // Enlisting and caching under the root-type key lets a later lookup in this transaction
        // find the object without reading the database.
        enlist(state, result);
        state.getCache(this).put(key(result), result);
        return result;
    }

    public Persistent lookup(Class type, Object[] primaryKey) throws PersistenceException {
        return lookup(type, primaryKey, LockMode.NOLOCK, DEFAULT_TIMEOUT);
    }

    public Persistent lookup(Class type, Object[] primaryKey, LockMode mode)
        throws PersistenceException {
        return lookup(type, primaryKey, mode, DEFAULT_TIMEOUT);
    }

    public Persistent lookup(Class type, Object[] primaryKey, LockMode mode, int timeout)
        throws PersistenceException {
        TypeDescriptor typeModel = mTypeRegistry.getTypeDescriptor(type);
        AbstractPersistent result = lookup(typeModel, primaryKey);
        // The cache is keyed by root type, so an object of a sibling sub type can come back;
        // asking for it as the wrong class reads as not found.
        if (!type.isInstance(result)) {
            throw new PersistentNotFoundException(typeModel + " " + java.util.Arrays.asList(primaryKey));
        }
        // The lock is taken only after the type check, so a failed lookup leaves no lock behind.
        lock(result, mode, timeout);
        return result;
    }

    /**
     * Finds an object of <code>type</code> or a sub type in the current transaction's cache,
     * else reads it.
     */
    AbstractPersistent lookup(TypeDescriptor type, Object[] primaryKey) throws PersistenceException {
        TransactionState state = currentState();
        checkAccess(type, AccessMode.READ);
        Object[] normalized = normalizeKey(type, primaryKey);
        // Objects of all sub types of one root share one key space, so the same key finds the same
        // object whatever sub type is asked for.
        Object key = new Key(rootType(type), normalized);
        AbstractPersistent result = state.getCache(this).get(key);
        // A discarded object is no longer in the database, so it is read again instead of
        // returned.
        if (result != null && !result.mDiscarded) {
            // access rereads a cached object that is not enlisted in any transaction and rejects
            // one held by another transaction.
            access(result, false);
            return result;
        }
        // With a type id column, the row decides which sub type to instantiate; null means there
        // is no row.
        TypeDescriptor actual = findActualType(state, type, normalized);
        if (actual == null) {
            throw new PersistentNotFoundException(type + " " + java.util.Arrays.asList(primaryKey));
        }
        result = instantiate(actual, normalized);
        if (!load(state, result)) {
            throw new PersistentNotFoundException(type + " " + java.util.Arrays.asList(primaryKey));
        }
        // The row already exists, so a later flush of this object updates it instead of inserting
        // it.
        result.mInserted = true;
        enlist(state, result);
        state.getCache(this).put(key, result);
        return result;
    }

    public void delete(Persistent persistent) throws PersistenceException {
        AbstractPersistent object = (AbstractPersistent) persistent;
        // Returning here ends cascades that lead back to an object already deleted in this
        // transaction, for example two objects that cascade to each other.
        if (object.mDeleted && object.mTransactionState == currentState().getRoot()) {
            return;
        }
        access(object, true);
        checkAccess(object.mTypeModel, AccessMode.DELETE);
        RelationshipDescriptor[] relationships = object.mTypeModel.getAllRelationshipDescriptors();
        ArrayList cascaded = new ArrayList();
        for (int i = 0; i < relationships.length; i++) {
            RelationshipDescriptor relationship = relationships[i];
            if (relationship.getMapping() == null) {
                continue;
            }
            RelationshipDescriptor inverse = relationship.getInverseRelationshipDescriptor();
            // MULTIPLICITY cascades only when the other side requires this object, so a related
            // object that cannot exist without it is deleted too.
            boolean cascading = relationship.getCascadingDeletionMode() == CascadingDeletionMode.ALWAYS
                || (relationship.getCascadingDeletionMode() == CascadingDeletionMode.MULTIPLICITY
                    && inverse != null && inverse.isRequired());
            // Gathered while this object is still live, because getRelatedObjects skips the query
            // for a deleted object that was never inserted.
            ArrayList related = getRelatedObjects(object, relationship);
            for (Iterator iterator = related.iterator(); iterator.hasNext();) {
                AbstractPersistent other = (AbstractPersistent) iterator.next();
                if (cascading) {
                    cascaded.add(other);
                } else {
                    // an object that only loses a member of a collection is not validated again
                    boolean changed = other.mChanged;
                    unlink(object, relationship, other);
                    // When the inverse is single-valued, the other object keeps the mChanged that
                    // unlink set, so commit validates it and catches a required reference left
                    // empty.
                    if (inverse == null || !inverse.isSingleValued()) {
                        other.mChanged = changed;
                    }
                }
            }
        }
        // The flags are set before cascading so that recursive deletes reaching this object return
        // at the check above, and so that flush issues a DELETE if the object has a row.
        object.mDeleted = true;
        object.mDirty = true;
        object.mChanged = true;
        for (Iterator iterator = cascaded.iterator(); iterator.hasNext();) {
            AbstractPersistent other = (AbstractPersistent) iterator.next();
            // An earlier cascade in this loop may already have deleted the object.
            if (!other.mDeleted) {
                delete(other);
            }
        }
    }

    /**
     * Writes the object's rows at once, within the current transaction.
     */
    void store(AbstractPersistent persistent) throws PersistenceException {
        // access with write set requires a transaction and rejects an object that is deleted or
        // held by another transaction before anything is written.
        access(persistent, true);
        persistent.mDirty = true;
        persistent.mChanged = true;
        flushObject(currentState(), persistent);
    }

    void lock(AbstractPersistent persistent, LockMode mode, int timeout)
        throws PersistenceException {
        access(persistent, false);
        if (mode != null && mode != LockMode.NOLOCK) {
            // The lock owner is the root transaction state, so nested states share the root's
            // locks and releaseAll on the root frees them.
            mLockManager.lock(key(persistent), currentState().getRoot(), mode, timeout);
        }
    }

    // ---------------------------------------------------------------- properties

    /**
     * Returns the value of a property: the field's value for an attribute, the related object
     * or a Relation for a relationship.
     */
    public Object getValue(AbstractPersistent persistent, PropertyDescriptor property)
        throws PersistenceException {
        // Outside a transaction the object is not reread, so its fields are returned as they
        // stand.
        if (currentStateOrNull() != null) {
            access(persistent, false);
        }
        checkAccess(property, AccessMode.READ);
        if (property instanceof AttributeDescriptor) {
            return persistent.getFieldValue(property.getName());
        }
        RelationshipDescriptor relationship = (RelationshipDescriptor) property;
        Object value = persistent.getFieldValue(property.getName());
        // A collection-valued relationship is exposed through one Relation made on first use and
        // stored in the field.
        if (!relationship.isSingleValued()) {
            if (!(value instanceof Relation)) {
                value = new Relation(persistent, relationship);
                persistent.setFieldValue(property.getName(), value);
            }
            return value;
        }
        // Outside a transaction a single-valued relationship returns whatever the field last held.
        if (currentStateOrNull() == null) {
            return value;
        }
        // Inside a transaction the related object is worked out again on each call from the column
        // values or the database, and the field is updated.
        ArrayList related = getRelatedObjects(persistent, relationship);
        value = related.isEmpty() ? null : related.get(0);
        persistent.setFieldValue(property.getName(), value);
        return value;
    }

    public void setValue(AbstractPersistent persistent, PropertyDescriptor property, Object value)
        throws PersistenceException {
        access(persistent, true);
        checkAccess(property, AccessMode.WRITE);
        if (property instanceof AttributeDescriptor) {
            // The value is converted to the attribute's type before it is stored, and mDirty makes
            // the next flush write it.
            persistent.setFieldValue(property.getName(),
                SimpleAttributeMapping.convert(value, ((AttributeDescriptor) property).getType()));
            persistent.mDirty = true;
            persistent.mChanged = true;
            return;
        }
        RelationshipDescriptor relationship = (RelationshipDescriptor) property;
        if (!relationship.isSingleValued()) {
            throw new PersistenceException(property.getName() + " is a relation; change its members");
        }
        // The current value comes from getValue, so it reflects the columns and the database
        // rather than a possibly stale field.
        Object current = getValue(persistent, property);
        // Compared by identity, so setting the same object again queues no unlink or link.
        if (current == value) {
            return;
        }
        // The old link is removed before the new one is made, so the object is never related to
        // both.
        if (current != null) {
            unlink(persistent, relationship, (AbstractPersistent) current);
        }
        if (value != null) {
            link(persistent, relationship, (AbstractPersistent) value);
        }
        persistent.setFieldValue(property.getName(), value);
        // Only mChanged is set here because link and unlink already mark dirty the objects whose
        // columns they change, and they queue bridge rows as needed.
        persistent.mChanged = true;
    }

    /**
     * Returns the objects <code>persistent</code> is related to through
     * <code>relationship</code>, as the current transaction sees them.
     */
    ArrayList getRelatedObjects(AbstractPersistent persistent, RelationshipDescriptor relationship)
        throws PersistenceException {
        RelationshipMapping mapping = relationship.getMapping();
        ArrayList result = new ArrayList();
        if (mapping == null) {
            return result;
        }
        TypeDescriptor target = relationship.getToTypeDescriptor();
        ArrayList keys = new ArrayList();
        // With the foreign key in this object's table, its own column values name the target; if
        // every value is null there is no related object. For example, customer_id 42 gives the
        // key {42} of the customer type.
        if (mapping.isForeignKeyInSource()) {
            Object[] values = new Object[mapping.getFromColumns().length];
            boolean empty = true;
            for (int i = 0; i < values.length; i++) {
                values[i] = columnValue(persistent, mapping.getFromColumns()[i]);
                empty &= values[i] == null;
            }
            if (!empty) {
                keys.add(keyFromColumns(target, mapping.getToColumns(), values));
            }
        } else if (!persistent.mDeleted || persistent.mInserted) {
            TransactionState state = currentState();
            // Flushing first lets the query see links and deletions made earlier in this
            // transaction.
            flush(state);
            ColumnDescriptor[] where;
            ColumnDescriptor[] select;
            ColumnDescriptor[] keyColumns;
            // Bridge: the query matches this object's values in the bridge's from columns and
            // reads the bridge's to columns, which getToColumns then orders into target keys.
            if (mapping.isBridge()) {
                SimpleBridgeRelationshipMapping bridge = (SimpleBridgeRelationshipMapping) mapping;
                where = bridge.getBridgeFromColumns();
                select = bridge.getBridgeToColumns();
                keyColumns = bridge.getToColumns();
            } else {
                where = mapping.getToColumns();
                select = where[0].getTableDescriptor().getPrimaryKeyColumns();
                keyColumns = select;
            }
            Object[] parameters = new Object[where.length];
            for (int i = 0; i < parameters.length; i++) {
                // The parameters come from this object's from columns in the same positions as the
                // where columns.
                parameters[i] = columnValue(persistent, mapping.getFromColumns()[i]);
            }
            List rows = select(state, where[0].getTableDescriptor(), select, where, parameters);
            for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
                keys.add(keyFromColumns(target, keyColumns, (Object[]) iterator.next()));
            }
        }
        for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
            try {
                AbstractPersistent related = lookup(target, (Object[]) iterator.next());
                // Deleted objects and duplicates are left out, so each related object appears
                // once.
                if (!related.mDeleted && !result.contains(related)) {
                    result.add(related);
                }
            } catch (PersistentNotFoundException exception) {
                // a dangling reference or an object deleted in this transaction relates to nothing
            }
        }
        return result;
    }

    /**
     * Relates <code>persistent</code> to <code>other</code>: sets the foreign key or adds a
     * bridge row.
     */
    void link(AbstractPersistent persistent, RelationshipDescriptor relationship,
              AbstractPersistent other) throws PersistenceException {
        RelationshipMapping mapping = mappingOf(relationship);
        access(persistent, true);
        access(other, true);
        // A single-valued relationship stored on the other side could hold several rows, so
        // existing links are removed first to leave exactly one.
        if (relationship.isSingleValued() && !mapping.isForeignKeyInSource()) {
            ArrayList current = getRelatedObjects(persistent, relationship);
            for (Iterator iterator = current.iterator(); iterator.hasNext();) {
                unlink(persistent, relationship, (AbstractPersistent) iterator.next());
            }
        }
        if (mapping.isBridge()) {
            addBridgeOperation(true, (SimpleBridgeRelationshipMapping) mapping, persistent, other);
        } else if (mapping.isForeignKeyInSource()) {
            setColumns(persistent, mapping.getFromColumns(), other, mapping.getToColumns());
        } else {
            // The foreign key sits in the other object: its to columns take this object's from
            // column values.
            setColumns(other, mapping.getToColumns(), persistent, mapping.getFromColumns());
        }
        persistent.mChanged = true;
        other.mChanged = true;
    }

    void unlink(AbstractPersistent persistent, RelationshipDescriptor relationship,
                AbstractPersistent other) throws PersistenceException {
        RelationshipMapping mapping = mappingOf(relationship);
        access(persistent, true);
        access(other, true);
        // Unlinking queues a bridge row deletion or sets the holding side's foreign key columns to
        // null.
        if (mapping.isBridge()) {
            addBridgeOperation(false, (SimpleBridgeRelationshipMapping) mapping, persistent, other);
        } else if (mapping.isForeignKeyInSource()) {
            setColumns(persistent, mapping.getFromColumns(), null, null);
        } else {
            setColumns(other, mapping.getToColumns(), null, null);
        }
        persistent.mChanged = true;
        other.mChanged = true;
    }

    private RelationshipMapping mappingOf(RelationshipDescriptor relationship)
        throws PersistenceException {
        if (relationship.getMapping() == null) {
            throw new PersistenceException("relationship " + relationship + " is not mapped");
        }
        return relationship.getMapping();
    }

    /**
     * Sets the foreign key columns of <code>persistent</code> to the values the source columns
     * have in <code>source</code>, or to null.
     */
    private void setColumns(AbstractPersistent persistent, ColumnDescriptor[] columns,
                            AbstractPersistent source, ColumnDescriptor[] sourceColumns)
        throws PersistenceException {
        for (int i = 0; i < columns.length; i++) {
            // Column values are kept by ColumnDescriptor; a null source sets every column to null.
            persistent.mColumnValues.put(columns[i],
                source == null ? null : columnValue(source, sourceColumns[i]));
        }
        // Marked dirty so the next flush writes the new foreign key.
        persistent.mDirty = true;
    }

    private void addBridgeOperation(boolean insert, SimpleBridgeRelationshipMapping mapping,
                                    AbstractPersistent from, AbstractPersistent to)
        throws PersistenceException {
        ColumnDescriptor[] bridgeFrom = mapping.getBridgeFromColumns();
        ColumnDescriptor[] bridgeTo = mapping.getBridgeToColumns();
        ColumnDescriptor[] columns = new ColumnDescriptor[bridgeFrom.length + bridgeTo.length];
        Object[] values = new Object[columns.length];
        // The from values are this object's from column values, in the order of the bridge's from
        // columns, and the to values follow after them.
        for (int i = 0; i < bridgeFrom.length; i++) {
            columns[i] = bridgeFrom[i];
            values[i] = columnValue(from, mapping.getFromColumns()[i]);
        }
        for (int i = 0; i < bridgeTo.length; i++) {
            columns[bridgeFrom.length + i] = bridgeTo[i];
            values[bridgeFrom.length + i] = columnValue(to, mapping.getToColumns()[i]);
        }
        // Layout: insert flag, columns, values and this pool, which the static flush uses to run
        // the operation through the right pool; operations run in the order they are queued.
        currentState().getBridgeOperations().add(
            new Object[] {insert ? Boolean.TRUE : Boolean.FALSE, columns, values, this});
    }

    // ---------------------------------------------------------------- transactions

    TransactionState currentStateOrNull() {
        return mTransactionAdapter.getTransactionState();
    }

    TransactionState currentState() throws PersistenceException {
        TransactionState result = mTransactionAdapter.getTransactionState();
        if (result == null) {
            throw new PersistenceException("no transaction");
        }
        return result;
    }

    /**
     * Makes sure <code>persistent</code> is used in the current transaction: an object last
     * used in another transaction is read again.
     */
    void access(AbstractPersistent persistent, boolean write) throws PersistenceException {
        // A discarded object was found missing earlier and stays unusable.
        if (persistent.mDiscarded) {
            throw new PersistentNotFoundException(persistent + " does not exist");
        }
        // Writing needs a transaction; reading outside one goes ahead without any checks.
        TransactionState state = write ? currentState() : currentStateOrNull();
        if (state == null) {
            return;
        }
        TransactionState root = state.getRoot();
        // An object already enlisted in this root transaction is used as is unless it has been
        // deleted.
        if (persistent.mTransactionState == root) {
            if (persistent.mDeleted) {
                throw new PersistentDeletedException(persistent + " is deleted");
            }
            state.remember(persistent);
            return;
        }
        // An object held by another root transaction cannot be shared.
        if (persistent.mTransactionState != null) {
            throw new PersistenceException(persistent + " is in use by another transaction");
        }
        // An unowned object is read again; if its row is gone it becomes discarded.
        if (!load(state, persistent)) {
            persistent.mDiscarded = true;
            throw new PersistentNotFoundException(persistent + " does not exist");
        }
        // The flags now describe the database state: the row exists, and nothing is pending.
        persistent.mInserted = true;
        persistent.mDeleted = false;
        persistent.mDirty = false;
        persistent.mChanged = false;
        enlist(state, persistent);
        state.getCache(this).put(key(persistent), persistent);
    }

    private void enlist(TransactionState state, AbstractPersistent persistent) {
        state.remember(persistent);
        // Ownership is recorded on the root, so all nested states of one transaction accept the
        // object.
        persistent.mTransactionState = state.getRoot();
        state.getObjects().add(persistent);
    }

    void forget(TransactionState state, AbstractPersistent persistent) {
        // Removes only the cache entry; the object keeps its flags and transaction state.
        state.getCache(this).remove(key(persistent));
    }

    /**
     * Writes every changed object and bridge row of the transaction to the database.
     */
    static void flush(TransactionState state) throws PersistenceException {
        // Both passes iterate this one copy, so they cover the same objects even if the state's
        // list changes meanwhile.
        ArrayList objects = new ArrayList(state.getObjects());
        for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
            AbstractPersistent persistent = (AbstractPersistent) iterator.next();
            if (!persistent.mDeleted) {
                persistent.mPersistenceManager.flushObject(state, persistent);
            }
        }
        ArrayList operations = state.getBridgeOperations();
        while (!operations.isEmpty()) {
            // Operations are removed as they run, in queue order, so a failing operation leaves
            // the ones after it queued.
            Object[] operation = (Object[]) operations.remove(0);
            ((PersistenceManager) operation[3]).executeBridgeOperation(state, operation);
        }
        // deleted objects lose their rows only after their bridge rows are gone
        for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
            AbstractPersistent persistent = (AbstractPersistent) iterator.next();
            if (persistent.mDeleted) {
                persistent.mPersistenceManager.flushObject(state, persistent);
            }
        }
    }

    /**
     * Commits a root transaction: writes, validates the changed objects, writes what the
     * validation touched and commits the connections.
     */
    static void commit(TransactionState state) throws PersistenceException {
        // The first flush puts pending rows in the database so the queries made by validate see
        // them.
        flush(state);
        ArrayList objects = new ArrayList(state.getObjects());
        for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
            AbstractPersistent persistent = (AbstractPersistent) iterator.next();
            // Only changed objects that are still live are validated.
            if (persistent.mChanged && !persistent.mDeleted) {
                persistent.mPersistenceManager.validate(persistent);
            }
        }
        // The second flush writes any changes made while validating; an exception at any step
        // leaves the connections uncommitted.
        flush(state);
        state.commitConnections();
    }

    static void releaseLocks(TransactionState state) {
        // A transaction may hold locks in several pools, so each registered pool's lock manager
        // releases the locks owned by this state.
        for (Iterator pools = sPools.values().iterator(); pools.hasNext();) {
            ((PersistenceManager) pools.next()).mLockManager.releaseAll(state);
        }
    }

    /**
     * Checks that the required attributes and relationships of an object are set and that
     * its values fit their types.
     */
    private void validate(AbstractPersistent persistent) throws PersistenceException {
        AttributeDescriptor[] attributes = persistent.mTypeModel.getAllAttributeDescriptors();
        for (int i = 0; i < attributes.length; i++) {
            Object value = persistent.getFieldValue(attributes[i].getName());
            if (value == null && attributes[i].isRequired()) {
                throw new PersistentNotValidException(persistent + ": " + attributes[i].getName()
                                                      + " is required");
            }
            // Each value is checked against its attribute type, null included, even when the
            // attribute is not required.
            if (!attributes[i].getAttributeTypeDescriptor().isValidValue(value)) {
                throw new PersistentNotValidException(persistent + ": " + value
                    + " is no valid value of " + attributes[i].getName());
            }
        }
        RelationshipDescriptor[] relationships = persistent.mTypeModel.getAllRelationshipDescriptors();
        for (int i = 0; i < relationships.length; i++) {
            if (relationships[i].isRequired()
                && getRelatedObjects(persistent, relationships[i]).isEmpty()) {
                throw new PersistentNotValidException(persistent + ": " + relationships[i].getName()
                                                      + " is required");
            }
        }
    }

    // ---------------------------------------------------------------- SQL

    /**
     * What the pool knows of the tables of a type.
     */
    private final class TypeInfo {
        /**
         * The type's tables; the first holds the type id column when there is one.
         */
        TableDescriptor[] mTables;
        AttributeDescriptor[] mAttributes;
        /**
         * Indexed like mAttributes; the entries for unmapped attributes stay null.
         */
        PropertyReader[] mReaders;
        PropertyWriter[] mWriters;
        /**
         * Type id column and the id value of this type, or null when the type has no type id
         * column.
         */
        ColumnDescriptor mTidColumn;
        Object mTid;
    }

    /**
     * Built once per type and kept; synchronized because pools are shared.
     */
    private synchronized TypeInfo typeInfo(TypeDescriptor type) throws PersistenceException {
        TypeInfo result = (TypeInfo) mTypeInfos.get(type);
        if (result == null) {
            TypeMapping mapping = type.getTypeMapping();
            if (mapping == null) {
                throw new PersistenceException("type " + type + " is not mapped");
            }
            result = new TypeInfo();
            result.mTables = mapping.getTableDescriptors();
            result.mTidColumn = mapping.getTidColumn();
            result.mTid = mapping.getTid();
            result.mAttributes = type.getAllAttributeDescriptors();
            result.mReaders = new PropertyReader[result.mAttributes.length];
            result.mWriters = new PropertyWriter[result.mAttributes.length];
            java.util.List tables = java.util.Arrays.asList(result.mTables);
            for (int i = 0; i < result.mAttributes.length; i++) {
                if (result.mAttributes[i].getMapping() == null) {
                    continue;
                }
                ColumnDescriptor[] columns = result.mAttributes[i].getMapping().getColumnDescriptors();
                int[] statements = new int[columns.length];
                int[] indices = new int[columns.length];
                for (int j = 0; j < columns.length; j++) {
                    // For each column, statements holds the position of its table in the type's
                    // table list and indices its position in that table, so a column at position 3
                    // of the second table gives 1 and 3.
                    statements[j] = tables.indexOf(columns[j].getTableDescriptor());
                    indices[j] = columns[j].getTableDescriptor().indexOf(columns[j]);
                    // A column outside the type's tables cannot be addressed in its rows.
                    if (statements[j] < 0) {
                        throw new PersistenceException(columns[j] + " is not in a table of " + type);
                    }
                }
                result.mReaders[i] = result.mAttributes[i].getMapping().makePropertyReader(statements, indices);
                result.mWriters[i] = result.mAttributes[i].getMapping().makePropertyWriter(statements, indices);
            }
            mTypeInfos.put(type, result);
        }
        return result;
    }

    /**
     * Returns the rows of an object, one a table, as they are to be written.
     */
    private Object[][] rows(AbstractPersistent persistent) throws PersistenceException {
        // Builds one value array per table in column order, which is the form that load,
        // flushObject and the property writers address.
        TypeInfo info = typeInfo(persistent.mTypeModel);
        Object[][] rows = new Object[info.mTables.length][];
        for (int i = 0; i < rows.length; i++) {
            ColumnDescriptor[] columns = info.mTables[i].getColumnDescriptors();
            rows[i] = new Object[columns.length];
            for (int j = 0; j < columns.length; j++) {
                // Starts from the stored column values, which carry foreign keys and the values
                // last loaded.
                rows[i][j] = persistent.mColumnValues.get(columns[j]);
            }
        }
        if (info.mTidColumn != null) {
            // The type id goes into the first table so a later lookup can find the sub type again.
            rows[0][info.mTables[0].indexOf(info.mTidColumn)] = info.mTid;
        }
        for (int i = 0; i < info.mWriters.length; i++) {
            if (info.mWriters[i] != null) {
                // Field values overwrite the stored column values, so unflushed attribute changes
                // are in the rows.
                info.mWriters[i].writeValue(rows, persistent.getFieldValue(info.mAttributes[i].getName()));
            }
        }
        // the rows of a sub type's own tables share the key of the row of the first table
        ColumnDescriptor[] keys = info.mTables[0].getPrimaryKeyColumns();
        for (int i = 1; i < rows.length; i++) {
            ColumnDescriptor[] subKeys = info.mTables[i].getPrimaryKeyColumns();
            for (int j = 0; j < subKeys.length && j < keys.length; j++) {
                // Key columns are matched by position, so key id 7 in the first table becomes 7 in
                // the key of every other table.
                rows[i][info.mTables[i].indexOf(subKeys[j])] = rows[0][info.mTables[0].indexOf(keys[j])];
            }
        }
        return rows;
    }

    /**
     * Returns the value an object has, or is to have, in a column of its tables.
     */
    Object columnValue(AbstractPersistent persistent, ColumnDescriptor column)
        throws PersistenceException {
        TypeInfo info = typeInfo(persistent.mTypeModel);
        // A column outside the object's own tables, such as a foreign key kept only in
        // mColumnValues, is returned as stored.
        int table = java.util.Arrays.asList(info.mTables).indexOf(column.getTableDescriptor());
        if (table < 0) {
            return persistent.mColumnValues.get(column);
        }
        // Otherwise the value comes from the rows, so a changed key attribute counts before it is
        // flushed.
        return rows(persistent)[table][column.getTableDescriptor().indexOf(column)];
    }

    /**
     * Reads an object's rows; returns false if its primary table has no row for its key.
     */
    private boolean load(TransactionState state, AbstractPersistent persistent)
        throws PersistenceException {
        TypeInfo info = typeInfo(persistent.mTypeModel);
        Connection connection = connection(state);
        PreparedStatement[] statements = new PreparedStatement[info.mTables.length];
        ResultSet[] results = new ResultSet[info.mTables.length];
        try {
            // The rows supply the key values to select by, taken from the key fields set when the
            // object was made.
            Object[][] rows = rows(persistent);
            for (int i = 0; i < info.mTables.length; i++) {
                TableDescriptor table = info.mTables[i];
                ColumnDescriptor[] keys = table.getPrimaryKeyColumns();
                // One SELECT a table by primary key; if any table lacks the row, the object is
                // treated as missing.
                statements[i] = connection.prepareStatement(
                    "SELECT " + columnList(table.getColumnDescriptors(), ", ") + " FROM "
                    + table.getName() + " WHERE " + columnList(keys, " = ? AND ") + " = ?");
                for (int j = 0; j < keys.length; j++) {
                    statements[i].setObject(j + 1, rows[i][table.indexOf(keys[j])]);
                }
                results[i] = statements[i].executeQuery();
                if (!results[i].next()) {
                    return false;
                }
            }
            // Readers take the result sets of all tables at once, since an attribute's columns may
            // lie in different tables.
            for (int i = 0; i < info.mReaders.length; i++) {
                if (info.mReaders[i] != null) {
                    persistent.setFieldValue(info.mAttributes[i].getName(), info.mReaders[i].readValue(results));
                }
            }
            // Every column is also stored raw so foreign keys and the type id are available
            // without a mapped attribute.
            for (int i = 0; i < info.mTables.length; i++) {
                ColumnDescriptor[] columns = info.mTables[i].getColumnDescriptors();
                for (int j = 0; j < columns.length; j++) {
                    persistent.mColumnValues.put(columns[j], results[i].getObject(j + 1));
                }
            }
            return true;
        } catch (SQLException exception) {
            throw new PersistenceSQLException(exception);
        } finally {
            // Runs on every return and exception; closing a statement also closes its result set.
            close(statements);
        }
    }

    /**
     * Writes an object's rows if it changed: inserts a new object, updates a changed one,
     * deletes a deleted one.
     */
    void flushObject(TransactionState state, AbstractPersistent persistent)
        throws PersistenceException {
        // Nothing is written for an object that is unchanged or discarded, or for a deleted object
        // that never got a row.
        if (!persistent.mDirty || persistent.mDiscarded
            || (persistent.mDeleted && !persistent.mInserted)) {
            return;
        }
        state.remember(persistent);
        TypeInfo info = typeInfo(persistent.mTypeModel);
        Object[][] rows = rows(persistent);
        Connection connection = connection(state);
        PreparedStatement statement = null;
        try {
            for (int n = 0; n < info.mTables.length; n++) {
                // Deletion runs in reverse table order and insertion or update in forward order,
                // so with three tables a delete touches tables 2, 1, 0 and the first table's row
                // is removed last.
                int i = persistent.mDeleted ? info.mTables.length - 1 - n : n;
                TableDescriptor table = info.mTables[i];
                ColumnDescriptor[] columns = table.getColumnDescriptors();
                ColumnDescriptor[] keys = table.getPrimaryKeyColumns();
                ArrayList parameters = new ArrayList();
                String sql;
                if (persistent.mDeleted) {
                    sql = "DELETE FROM " + table.getName() + " WHERE " + columnList(keys, " = ? AND ") + " = ?";
                } else if (!persistent.mInserted) {
                    StringBuffer marks = new StringBuffer("?");
                    for (int j = 1; j < columns.length; j++) {
                        marks.append(", ?");
                    }
                    sql = "INSERT INTO " + table.getName() + " (" + columnList(columns, ", ")
                        + ") VALUES (" + marks + ")";
                    for (int j = 0; j < columns.length; j++) {
                        // Each parameter pairs a value with its column so that a null is bound
                        // with the column's SQL type.
                        parameters.add(new Object[] {rows[i][j], columns[j]});
                    }
                } else {
                    // An update sets every non-key column, and the key columns go into the WHERE
                    // clause.
                    ArrayList values = new ArrayList();
                    for (int j = 0; j < columns.length; j++) {
                        if (!columns[j].isPrimaryKey()) {
                            values.add(columns[j]);
                            parameters.add(new Object[] {rows[i][j], columns[j]});
                        }
                    }
                    // A table with only key columns has nothing to update.
                    if (values.isEmpty()) {
                        continue;
                    }
                    sql = "UPDATE " + table.getName() + " SET "
                        + columnList((ColumnDescriptor[]) values.toArray(new ColumnDescriptor[values.size()]), " = ?, ")
                        + " = ? WHERE " + columnList(keys, " = ? AND ") + " = ?";
                }
                // The key values come last, after any SET values, matching the placeholders of the
                // WHERE clause.
                if (persistent.mDeleted || persistent.mInserted) {
                    for (int j = 0; j < keys.length; j++) {
                        parameters.add(new Object[] {rows[i][table.indexOf(keys[j])], keys[j]});
                    }
                }
                statement = connection.prepareStatement(sql);
                setParameters(statement, parameters);
                statement.executeUpdate();
                // Each statement is closed before the next and the reference is cleared, so
                // finally does not close it twice.
                statement.close();
                statement = null;
            }
        } catch (SQLException exception) {
            throw new PersistenceSQLException(exception);
        } finally {
            close(new PreparedStatement[] {statement});
        }
        // After a delete the object has no row; after an insert or update it has one. If an
        // exception occurs first, the flags stay as they were and the next flush tries again.
        persistent.mInserted = !persistent.mDeleted;
        persistent.mDirty = false;
    }

    private void executeBridgeOperation(TransactionState state, Object[] operation)
        throws PersistenceException {
        ColumnDescriptor[] columns = (ColumnDescriptor[]) operation[1];
        Object[] values = (Object[]) operation[2];
        // All columns of an operation belong to one bridge table, so the first column names it.
        String table = columns[0].getTableDescriptor().getName();
        String sql;
        // An insert adds the bridge row; a delete removes rows matching every column value.
        if (operation[0] == Boolean.TRUE) {
            StringBuffer marks = new StringBuffer("?");
            for (int j = 1; j < columns.length; j++) {
                marks.append(", ?");
            }
            sql = "INSERT INTO " + table + " (" + columnList(columns, ", ") + ") VALUES (" + marks + ")";
        } else {
            sql = "DELETE FROM " + table + " WHERE " + columnList(columns, " = ? AND ") + " = ?";
        }
        ArrayList parameters = new ArrayList();
        for (int i = 0; i < columns.length; i++) {
            parameters.add(new Object[] {values[i], columns[i]});
        }
        PreparedStatement statement = null;
        try {
            statement = connection(state).prepareStatement(sql);
            setParameters(statement, parameters);
            statement.executeUpdate();
        } catch (SQLException exception) {
            throw new PersistenceSQLException(exception);
        } finally {
            close(new PreparedStatement[] {statement});
        }
    }

    /**
     * Selects the <code>select</code> columns of the rows of a table whose
     * <code>where</code> columns have the given values.
     */
    List select(TransactionState state, TableDescriptor table, ColumnDescriptor[] select,
                ColumnDescriptor[] where, Object[] values) throws PersistenceException {
        ArrayList result = new ArrayList();
        PreparedStatement statement = null;
        try {
            String sql = "SELECT " + columnList(select, ", ") + " FROM " + table.getName();
            // Without where columns every row of the table is returned.
            if (where != null && where.length > 0) {
                sql += " WHERE " + columnList(where, " = ? AND ") + " = ?";
            }
            statement = connection(state).prepareStatement(sql);
            for (int i = 0; where != null && i < where.length; i++) {
                // A null value is bound with the column's SQL type.
                if (values[i] == null) {
                    statement.setNull(i + 1, where[i].getSQLType());
                } else {
                    statement.setObject(i + 1, values[i]);
                }
            }
            ResultSet results = statement.executeQuery();
            while (results.next()) {
                // Each row is an array of the selected columns in select order.
                Object[] row = new Object[select.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = results.getObject(i + 1);
                }
                result.add(row);
            }
        } catch (SQLException exception) {
            throw new PersistenceSQLException(exception);
        } finally {
            close(new PreparedStatement[] {statement});
        }
        return result;
    }

    /**
     * Returns every object of <code>type</code> and its sub types, as the current transaction
     * sees them.
     */
    public ArrayList findAll(TypeDescriptor type) throws PersistenceException {
        TransactionState state = currentState();
        // Flushing first lets the query see objects made or deleted earlier in this transaction.
        flush(state);
        TypeInfo info = typeInfo(type);
        // With a type id, the first table holds rows of every sub type; without one, the type's
        // last table is the one it owns.
        TableDescriptor table = info.mTidColumn != null ? info.mTables[0] : info.mTables[info.mTables.length - 1];
        ColumnDescriptor[] keys = table.getPrimaryKeyColumns();
        ColumnDescriptor[] select = keys;
        if (info.mTidColumn != null) {
            select = new ColumnDescriptor[keys.length + 1];
            System.arraycopy(keys, 0, select, 0, keys.length);
            select[keys.length] = info.mTidColumn;
        }
        ArrayList result = new ArrayList();
        for (Iterator rows = select(state, table, select, null, null).iterator(); rows.hasNext();) {
            Object[] row = (Object[]) rows.next();
            // Rows whose type id belongs to neither this type nor one of its sub types are
            // skipped.
            if (info.mTidColumn != null && findTidType(type, row[keys.length]) == null) {
                continue;
            }
            Object[] key = new Object[keys.length];
            System.arraycopy(row, 0, key, 0, keys.length);
            try {
                // lookup finds cached objects and works out each row's actual sub type.
                AbstractPersistent persistent = lookup(type, keyFromColumns(type, keys, key));
                if (!persistent.mDeleted) {
                    result.add(persistent);
                }
            } catch (PersistentNotFoundException exception) {
                // deleted meanwhile
            }
        }
        return result;
    }

    private static void setParameters(PreparedStatement statement, List parameters)
        throws SQLException {
        for (int i = 0; i < parameters.size(); i++) {
            Object[] parameter = (Object[]) parameters.get(i);
            if (parameter[0] == null) {
                // JDBC parameter indices start at 1.
                statement.setNull(i + 1, ((ColumnDescriptor) parameter[1]).getSQLType());
            } else {
                statement.setObject(i + 1, parameter[0]);
            }
        }
    }

    /**
     * With columns a and b and the separator " = ? AND ", the result is "a = ? AND b", and callers
     * append the final " = ?".
     */
    private static String columnList(ColumnDescriptor[] columns, String separator) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                result.append(separator);
            }
            result.append(columns[i].getName());
        }
        return result.toString();
    }

    private static void close(PreparedStatement[] statements) {
        for (int i = 0; i < statements.length; i++) {
            try {
                // A failed close is ignored so the remaining statements still get closed.
                if (statements[i] != null) {
                    statements[i].close();
                }
            } catch (SQLException exception) {
                // nothing left to do with it
            }
        }
    }

    private Connection connection(TransactionState state) throws PersistenceException {
        // This manager is asked through the given state directly; any other manager looks up the
        // current transaction itself.
        if (mConnectionManager instanceof PersistenceConnectionManager) {
            return state.getConnection((PersistenceConnectionManager) mConnectionManager);
        }
        return mConnectionManager.getConnection();
    }

    // ---------------------------------------------------------------- types and keys

    static TypeDescriptor rootType(TypeDescriptor type) {
        // Walks up to the type with no super type, which cache keys and lock keys use.
        while (type.getSuperType() != null) {
            type = type.getSuperType();
        }
        return type;
    }

    private AbstractPersistent instantiate(TypeDescriptor type, Object[] primaryKey)
        throws PersistenceException {
        AbstractPersistent result;
        try {
            // Needs a public no-argument constructor on the registered class.
            result = (AbstractPersistent) mTypeRegistry.getPersistentClass(type).newInstance();
        } catch (InstantiationException exception) {
            throw new PersistenceException("cannot make " + type + ": " + exception);
        } catch (IllegalAccessException exception) {
            throw new PersistenceException("cannot make " + type + ": " + exception);
        }
        result.mPersistenceManager = this;
        result.mTypeModel = type;
        // The key is normalized and also copied into the key attribute fields.
        result.mPrimaryKey = normalizeKey(type, primaryKey);
        AttributeDescriptor[] keys = type.getPrimaryKeyDescriptors();
        for (int i = 0; i < keys.length; i++) {
            result.setFieldValue(keys[i].getName(), result.mPrimaryKey[i]);
        }
        return result;
    }

    private static int indexOfKey(TypeDescriptor type, AttributeDescriptor attribute) {
        // Returns -1 for an attribute that is not part of the key.
        return java.util.Arrays.asList(type.getPrimaryKeyDescriptors()).indexOf(attribute);
    }

    /**
     * Converts the values of a primary key to the classes of the key attributes.
     */
    private static Object[] normalizeKey(TypeDescriptor type, Object[] primaryKey)
        throws PersistenceException {
        AttributeDescriptor[] keys = type.getPrimaryKeyDescriptors();
        // A null key, or one with the wrong number of values, fails; a type with two key
        // attributes cannot be found with one value.
        if (primaryKey == null || primaryKey.length != keys.length) {
            throw new PersistenceException("a key of " + type + " has " + keys.length + " values");
        }
        Object[] result = new Object[keys.length];
        for (int i = 0; i < keys.length; i++) {
            // Conversion makes equal keys equal as Key values, which compare the values as a List.
            result[i] = SimpleAttributeMapping.convert(primaryKey[i], keys[i].getType());
        }
        return result;
    }

    /**
     * Orders the values of the given columns of a type's primary table as the type's key.
     */
    private static Object[] keyFromColumns(TypeDescriptor type, ColumnDescriptor[] columns,
                                           Object[] values) throws PersistenceException {
        AttributeDescriptor[] keys = type.getPrimaryKeyDescriptors();
        Object[] result = new Object[keys.length];
        for (int i = 0; i < keys.length; i++) {
            int index = -1;
            // Each key attribute is matched through the first column of its mapping, by identity
            // or by name ignoring case.
            ColumnDescriptor keyColumn = keys[i].getMapping() != null
                ? keys[i].getMapping().getColumnDescriptors()[0] : null;
            for (int j = 0; j < columns.length && index < 0; j++) {
                if (columns[j] == keyColumn
                    || (keyColumn != null && columns[j].getName().equalsIgnoreCase(keyColumn.getName()))) {
                    index = j;
                }
            }
            // Falls back to position when no column matches; for keys a and b, columns B and A
            // with values 2 and 1 give the key {1, 2}.
            result[i] = values[index >= 0 ? index : i];
        }
        return normalizeKey(type, result);
    }

    /**
     * Reads the type id of a row to find which sub type of <code>type</code> it holds; returns
     * null if there is no such row.
     */
    private TypeDescriptor findActualType(TransactionState state, TypeDescriptor type,
                                          Object[] primaryKey) throws PersistenceException {
        TypeInfo info = typeInfo(type);
        // Without a type id column the type itself is used; load then checks whether the row
        // exists.
        if (info.mTidColumn == null) {
            return type;
        }
        TableDescriptor table = info.mTables[0];
        ColumnDescriptor[] keys = table.getPrimaryKeyColumns();
        Object[] values = new Object[keys.length];
        AttributeDescriptor[] keyAttributes = type.getPrimaryKeyDescriptors();
        // Key values are placed in the order of the first table's primary key columns, matched
        // through each key attribute's first mapped column, with position as the default.
        for (int i = 0; i < keys.length; i++) {
            values[i] = primaryKey[i];
            for (int j = 0; j < keyAttributes.length; j++) {
                if (keyAttributes[j].getMapping() != null
                    && keyAttributes[j].getMapping().getColumnDescriptors()[0] == keys[i]) {
                    values[i] = primaryKey[j];
                }
            }
        }
        List rows = select(state, table, new ColumnDescriptor[] {info.mTidColumn}, keys, values);
        // No row means no object; otherwise the type id picks the sub type.
        return rows.isEmpty() ? null : findTidType(type, ((Object[]) rows.get(0))[0]);
    }

    /**
     * Returns <code>type</code> or the sub type of it whose type id is <code>tid</code>.
     */
    private static TypeDescriptor findTidType(TypeDescriptor type, Object tid) {
        TypeMapping mapping = type.getTypeMapping();
        if (mapping != null && mapping.getTid() != null && tid != null
            && String.valueOf(mapping.getTid()).trim().equals(String.valueOf(tid).trim())) {
            return type;
        }
        // Depth first over the sub types; the first match wins, and null means no type in this
        // branch has the id.
        for (Iterator subTypes = type.getSubTypes().iterator(); subTypes.hasNext();) {
            TypeDescriptor result = findTidType((TypeDescriptor) subTypes.next(), tid);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    private Object key(AbstractPersistent persistent) {
        // Cache and lock key: the root type, so sub types share keys, and the normalized primary
        // key.
        return new Key(rootType(persistent.mTypeModel), persistent.mPrimaryKey);
    }

    private void checkAccess(TypeDescriptor type, AccessMode mode) throws PersistenceException {
        // Without an access controller, or for a mode it does not control, access is allowed.
        if (mAccessController != null && mAccessController.isAccessControlled(type, mode)
            && !mAccessController.isAccessPermitted(type, mode)) {
            throw new PersistenceException(mode + " access to " + type + " denied");
        }
    }

    private void checkAccess(PropertyDescriptor property, AccessMode mode)
        throws PersistenceException {
        if (mAccessController != null && mAccessController.isAccessControlled(property, mode)
            && !mAccessController.isAccessPermitted(property, mode)) {
            throw new PersistenceException(mode + " access to " + property + " denied");
        }
    }

    /**
     * The key of an object in a cache: its root type and primary key.
     */
    private static final class Key {
        private final TypeDescriptor mType;
        private final List mValues;

        Key(TypeDescriptor type, Object[] values) {
            mType = type;
            mValues = java.util.Arrays.asList(values);
        }

        public boolean equals(Object object) {
            // Types are compared by identity and values by List equality, so Integer 7 and Long 7
            // give different keys unless normalized first.
            return object instanceof Key && ((Key) object).mType == mType
                && ((Key) object).mValues.equals(mValues);
        }

        public int hashCode() {
            // Consistent with equals, since both depend on the type and the value list.
            return mType.hashCode() ^ mValues.hashCode();
        }

        public String toString() {
            return mType.getName() + mValues;
        }
    }
}
