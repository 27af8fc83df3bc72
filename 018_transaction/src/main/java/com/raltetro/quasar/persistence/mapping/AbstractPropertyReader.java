/*
 * Holds the property descriptor a reader was built for and hands it back unchanged; subclasses
 * supply both readValue methods of PropertyReader.
 */
package com.raltetro.quasar.persistence.mapping;

import com.raltetro.quasar.persistence.model.PropertyDescriptor;

/**
 * Base of the readers of one property.
 */
public abstract class AbstractPropertyReader implements PropertyReader {

    private final PropertyDescriptor mPropertyDescriptor;

    protected AbstractPropertyReader(PropertyDescriptor propertyDescriptor) {
        mPropertyDescriptor = propertyDescriptor;
    }

    public PropertyDescriptor getPropertyDescriptor() {
        return mPropertyDescriptor;
    }
}
