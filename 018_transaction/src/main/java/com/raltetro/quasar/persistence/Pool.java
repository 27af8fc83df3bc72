package com.raltetro.quasar.persistence;

/**
 * A store of persistent objects of registered classes.
 */
public interface Pool {

    /**
     * Makes a new object with a key from the type's primary-key generator.
     */
    Persistent make(Class type) throws PersistenceException;

    /**
     * Makes a new object with the given primary key.
     */
    Persistent make(Class type, Object[] primaryKey) throws PersistenceException;

    Persistent lookup(Class type, Object[] primaryKey) throws PersistenceException;

    Persistent lookup(Class type, Object[] primaryKey, LockMode mode) throws PersistenceException;

    /**
     * Looks an object up and locks it, waiting at most <code>timeout</code> milliseconds for
     * the lock.
     */
    Persistent lookup(Class type, Object[] primaryKey, LockMode mode, int timeout)
        throws PersistenceException;

    void delete(Persistent persistent) throws PersistenceException;

    /**
     * Returns the type descriptor of a registered class.
     */
    Object getTypeModel(Class type) throws PersistenceException;

    /**
     * Returns the class registered for a type descriptor.
     */
    Class getInstanceType(com.raltetro.quasar.persistence.model.TypeDescriptor type)
        throws PersistenceException;
}
