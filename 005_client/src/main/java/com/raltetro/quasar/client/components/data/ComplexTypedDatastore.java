package com.raltetro.quasar.client.components.data;

/**
 * one way to solve the 'no complex datatypes in datastores' riddle.
 */
public interface ComplexTypedDatastore extends Datastore {

    /**
     * return a ListValue
     */
    public ListValue getListValue(String name);
}
