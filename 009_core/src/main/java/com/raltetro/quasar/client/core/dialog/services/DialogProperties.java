package com.raltetro.quasar.client.core.dialog.services;

/**
 * An implementation of this interface provides access to the Dialog properties for
 * a {@link DialogConfiguration}.
 * This interface is a part of the Dialog architecture.
 */
public interface DialogProperties {
    
    /**
     * Returns the value for the property with the given key.
     * If a property for the given <code>propertyKey</code> does not exists
     * then <code>null</code> may be returned or an IllegalArgumentException
     * be thrown.
     *
     * @param propertyKey the key for the property
     * @return the value for the property with the given key
     */
    Object getProperty(String propertyKey);
}
