package com.raltetro.quasar.persistence.model;

import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.Persistent;
import com.raltetro.quasar.persistence.PropertyModel;
import com.raltetro.quasar.persistence.implementation.AbstractPersistent;

/**
 * A property of a persistent type. Its value is kept in the field of the persistent object
 * that has the name of the property.
 */
public abstract class PropertyDescriptor implements PropertyModel {

    private final String mName;

    protected PropertyDescriptor(String name, String label, String documentation) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public Object getValue(Persistent persistent) throws PersistenceException {
        return ((AbstractPersistent) persistent).getPersistenceManager().getValue(
            (AbstractPersistent) persistent, this);
    }

    public void setValue(Persistent persistent, Object value) throws PersistenceException {
        ((AbstractPersistent) persistent).getPersistenceManager().setValue(
            (AbstractPersistent) persistent, this, value);
    }

    public String toString() {
        return mName;
    }
}
