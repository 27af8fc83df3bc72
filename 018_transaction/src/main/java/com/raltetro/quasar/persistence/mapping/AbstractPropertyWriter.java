/*
 * Holds the property descriptor a writer was built for and hands it back unchanged; subclasses
 * supply both writeValue methods of PropertyWriter.
 */
package com.raltetro.quasar.persistence.mapping;

import com.raltetro.quasar.persistence.model.PropertyDescriptor;

/**
 * Base of the writers of one property.
 */
public abstract class AbstractPropertyWriter implements PropertyWriter {

    private final PropertyDescriptor mPropertyDescriptor;

    protected AbstractPropertyWriter(PropertyDescriptor propertyDescriptor) {
        mPropertyDescriptor = propertyDescriptor;
    }

    public PropertyDescriptor getPropertyDescriptor() {
        return mPropertyDescriptor;
    }
}
