package com.raltetro.quasar.client.components.data;

/**
 * Observable Datastore. For data stores that can be observed.
 *
 */
public interface ObservableDatastore extends Datastore {
    /**
     * adds an Observerobject to a given field
     */
    public void addValueObserver(String name, ValueObserver observer);

    /**
     * removes an ValueObserver from a given field
     */
    public void removeValueObserver(String name, ValueObserver observer);

    /**
     * signal an external change. Note that this change may not be at all related to informations one
     * would glean from the name, except that it is considered to be a sort of least common denominator name for
     * everything that this datastore might instantiate.
     */
    public void signalExternalChange(String name);
}
