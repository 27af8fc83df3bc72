package com.raltetro.quasar.persistence.implementation;

import com.raltetro.quasar.persistence.LockMode;
import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.Persistent;
import com.raltetro.quasar.persistence.Pool;
import com.raltetro.quasar.persistence.model.TypeDescriptor;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Base of persistent classes. The value of each property is kept in the field of the subclass
 * that is named after the property; columns that no attribute maps (foreign keys) are kept
 * here. An object belongs to at most one transaction at a time; used in another transaction it
 * is read again from the database.
 */
public abstract class AbstractPersistent implements Persistent {

    private static final HashMap sFields = new HashMap();

    PersistenceManager mPersistenceManager;
    TypeDescriptor mTypeModel;
    Object[] mPrimaryKey;
    HashMap mColumnValues = new HashMap();
    /** the root transaction this object is used in, or null */
    TransactionState mTransactionState;
    /** the root transaction that made this object, while it runs */
    TransactionState mMadeIn;
    /** whether the database holds this object's rows, as the current transaction sees them */
    boolean mInserted;
    /** whether the rows must be written */
    boolean mDirty;
    /** whether the current transaction changed this object, so the commit validates it */
    boolean mChanged;
    boolean mDeleted;
    /** whether this object no longer exists: deleted and committed, or made and rolled back */
    boolean mDiscarded;

    public AbstractPersistent() {
    }

    public Object[] getPrimaryKey() {
        return mPrimaryKey;
    }

    public Pool getPool() {
        return mPersistenceManager;
    }

    public PersistenceManager getPersistenceManager() {
        return mPersistenceManager;
    }

    public TypeDescriptor getTypeModel() {
        return mTypeModel;
    }

    public void delete() throws PersistenceException {
        mPersistenceManager.delete(this);
    }

    public void store() throws PersistenceException {
        mPersistenceManager.store(this);
    }

    public void lock(LockMode mode) throws PersistenceException {
        mPersistenceManager.lock(this, mode, PersistenceManager.DEFAULT_TIMEOUT);
    }

    /**
     * Returns the field that holds the property <code>name</code>, made accessible.
     */
    Field getField(String name) {
        String key = getClass().getName() + "#" + name;
        synchronized (sFields) {
            Field result = (Field) sFields.get(key);
            if (result == null) {
                for (Class c = getClass(); c != null && result == null; c = c.getSuperclass()) {
                    try {
                        result = c.getDeclaredField(name);
                    } catch (NoSuchFieldException exception) {
                        // look in the super class
                    }
                }
                if (result == null) {
                    throw new IllegalStateException(getClass().getName() + " has no field " + name);
                }
                result.setAccessible(true);
                sFields.put(key, result);
            }
            return result;
        }
    }

    Object getFieldValue(String name) {
        try {
            return getField(name).get(this);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception.getMessage());
        }
    }

    void setFieldValue(String name, Object value) {
        try {
            getField(name).set(this, value);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception.getMessage());
        }
    }

    /**
     * Returns everything a rollback of a nested transaction restores.
     */
    Object[] saveState() {
        com.raltetro.quasar.persistence.model.AttributeDescriptor[] attributes =
            mTypeModel.getAllAttributeDescriptors();
        Object[] values = new Object[attributes.length];
        for (int i = 0; i < attributes.length; i++) {
            values[i] = getFieldValue(attributes[i].getName());
        }
        return new Object[] {values, new HashMap(mColumnValues), mTransactionState, mMadeIn,
                             new boolean[] {mInserted, mDirty, mChanged, mDeleted, mDiscarded}};
    }

    void restoreState(Object[] state) {
        com.raltetro.quasar.persistence.model.AttributeDescriptor[] attributes =
            mTypeModel.getAllAttributeDescriptors();
        Object[] values = (Object[]) state[0];
        for (int i = 0; i < attributes.length; i++) {
            setFieldValue(attributes[i].getName(), values[i]);
        }
        mColumnValues = (HashMap) state[1];
        if (state[2] == null && mTransactionState != null) {
            mTransactionState.getObjects().remove(this);
        }
        mTransactionState = (TransactionState) state[2];
        mMadeIn = (TransactionState) state[3];
        boolean[] flags = (boolean[]) state[4];
        mInserted = flags[0];
        // the database was rolled back to the savepoint, so the rows are written again
        mDirty = true;
        mChanged = flags[2];
        mDeleted = flags[3];
        mDiscarded = flags[4];
        if (mMadeIn == null && mTransactionState == null && !mInserted) {
            mDiscarded = true;
        }
    }

    /**
     * Called when the root transaction this object is used in ends.
     */
    void endTransaction(TransactionState state, boolean committed) {
        if (committed) {
            if (mDeleted) {
                mDiscarded = true;
                mPersistenceManager.forget(state, this);
            }
        } else if (mMadeIn == state) {
            mDiscarded = true;
            mPersistenceManager.forget(state, this);
        }
        mTransactionState = null;
        mMadeIn = null;
        mDirty = false;
        mChanged = false;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof AbstractPersistent) || mPrimaryKey == null) {
            return false;
        }
        AbstractPersistent other = (AbstractPersistent) object;
        return other.mPersistenceManager == mPersistenceManager
            && PersistenceManager.rootType(other.mTypeModel) == PersistenceManager.rootType(mTypeModel)
            && java.util.Arrays.equals(other.mPrimaryKey, mPrimaryKey);
    }

    public int hashCode() {
        return mPrimaryKey == null ? System.identityHashCode(this)
            : java.util.Arrays.asList(mPrimaryKey).hashCode();
    }

    public String toString() {
        return (mTypeModel != null ? mTypeModel.getName() : getClass().getName())
            + (mPrimaryKey != null ? java.util.Arrays.asList(mPrimaryKey).toString() : "");
    }
}
