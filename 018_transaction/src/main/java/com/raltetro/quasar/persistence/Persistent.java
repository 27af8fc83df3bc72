package com.raltetro.quasar.persistence;

/**
 * An object whose state is kept in a pool.
 */
public interface Persistent {

    /**
     * Returns the values of the primary key attributes, in the order of the type's attributes.
     */
    Object[] getPrimaryKey();

    Pool getPool();

    /**
     * Returns the type descriptor of this object.
     */
    com.raltetro.quasar.persistence.model.TypeDescriptor getTypeModel();

    /**
     * Deletes this object when the current transaction commits.
     */
    void delete() throws PersistenceException;

    /**
     * Writes the current state of this object to the database of its pool.
     */
    void store() throws PersistenceException;

    /**
     * Locks this object in the current transaction and reads its committed state.
     */
    void lock(LockMode mode) throws PersistenceException;
}
