package com.raltetro.quasar.client.components.data;

import com.raltetro.quasar.client.architecture.dialogcore.DataAccess;

/**
 * Base datastore. All Datastores must comply to this interface.
 *
 */
public interface Datastore extends DataAccess {

    /**
     * return value at key name. returns null if no value is set at name.
     * returns the default value if there is no locally set value and the requested key
     * has a default. In other words: returns a value from a key if getvalue(key) returns a
     * non null value in any datastore. If the key has a default value the default value
     * is returned if the key is not set in this datastore.
     */
    public Object getValue(String name);

    /**
     * set element at key name - may not fail
     */
    public void setValue(String name, Object value);

    /**
     * Datastore has value at name: either setValue() was called with name or name has a default value set
     * in the metadata. returns true in either case, false otherwise
     */
    public boolean hasValue(String name);

    /**
     * returns true if name denotes an element of this datastore that can be changed.
     * In other words if this value is not readonly, neither through the metadata nor
     * through the behaviour of the datastore itself returns true for name otherwise false.
     */
    public boolean canModifyValue(String name);
}
