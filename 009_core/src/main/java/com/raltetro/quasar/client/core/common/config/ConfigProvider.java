package com.raltetro.quasar.client.core.common.config;

/**
 * Provides configuration values. Values are stored under String keys; a Class key stands for
 * its class name, so <code>getValue(X.class)</code> finds the value stored under
 * <code>"X's fully qualified name"</code>.
 */
public interface ConfigProvider {

    /**
     * @return true if a configuration (or a class name of one) is known for the given interface
     */
    boolean hasConfiguration(Class configurationClass);

    /**
     * @return the configuration registered for the given interface, or null if there is none
     */
    Configuration getConfiguration(Class configurationClass);

    /**
     * @return the value registered for the given interface, or null if there is none
     */
    Object getValue(Class interfaceClass);

    /**
     * @return the value registered for the given key, or null if there is none
     */
    Object getValue(String key);

    /**
     * Like {@link #getValue(Class)}, but fails if no value is registered.
     * 
     * @throws IllegalStateException if no value is registered for the given interface
     */
    Object requireValue(Class interfaceClass);
}
