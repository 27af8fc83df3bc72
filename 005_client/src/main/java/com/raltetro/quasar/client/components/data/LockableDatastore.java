package com.raltetro.quasar.client.components.data;

/**
 * Lock managed Datastore. For data stores that support a locks on simple values.
 *
 */
public interface LockableDatastore extends Datastore {

    /**
     * locks the object at name and does not return until the object can be locked
     */
    public void lockOrWait(String name);

    /**
     * try to lock the object at name. return immediatly if it is not possible
     */
    public void lockOrError(String name);

    /*
    * unlocks the object at name
    */
    public void unlock(String name);
}
