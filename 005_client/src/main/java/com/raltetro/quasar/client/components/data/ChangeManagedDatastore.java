package com.raltetro.quasar.client.components.data;

/**
 * Change managed Datastore. For data stores that support a simple change tracking of values.
 * Warning: only use this sparingly. Normally a different approach is better
 *
 */
public interface ChangeManagedDatastore extends Datastore {

    /**
     * returns true, if value at name was modified. Contract does NOT specify behaviour if name is not found.
     */
    public boolean isChanged(String name);

    /**
     * clears the changed state - see isChanged
     */
    public void clearChanged(String name);
}
