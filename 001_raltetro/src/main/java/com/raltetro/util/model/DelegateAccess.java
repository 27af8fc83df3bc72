package com.raltetro.util.model;

/**
 * Reads one value out of a base object, e.g. one column of a table row.
 */
public interface DelegateAccess {

    /**
     * @param base the object to read from
     * @return the value read from the base object
     */
    public Object getValue(Object base);
}
