package com.raltetro.quasar.client.components.data;

/**
 * This class is the base class or the interface for classes that represent a formula on the data.
 * All derived classes must have to access to the datastore to be able to calculate whatever they calculate
 *
 */
public interface DependentValue {

    /**
     * return value for this dependent value
     */
    public Object Value(Object currentValue);

    /**
     * Set value for this dependent Value to newValue.
     */
    public void reverseValue(Object dependentValue);
}
