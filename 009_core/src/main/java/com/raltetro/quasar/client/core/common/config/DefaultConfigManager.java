package com.raltetro.quasar.client.core.common.config;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A simple configuration storage. Values are kept in a map under String keys; a Class key is
 * stored as its class name. A value stored as a class name (or Class) under an interface key is
 * instantiated on the first access by that interface and then kept. Keys not found here are
 * looked up in the parent provider, if one is given.
 */
public class DefaultConfigManager implements ConfigManager {

    // map for configuration values
    private final Map configMap = new HashMap();

    private final ConfigProvider parent;

    /**
     * Creates a config manager without parent.
     */
    public DefaultConfigManager() {
        this(null);
    }

    /**
     * Creates a config manager that asks the given parent for keys it does not hold itself.
     */
    public DefaultConfigManager(ConfigProvider parent) {
        this.parent = parent;
    }

    public synchronized void addValue(String key, Object value) {
        // An existing key is overwritten, so the last value added for a key wins.
        configMap.put(key, value);
    }

    public void addValue(Class interfaceClass, Object value) {
        addValue(interfaceClass.getName(), value);
    }

    public void addValuesWithReader(ConfigReader configReader) throws IOException {
        configReader.readConfigFile(this);
    }

    public synchronized Object getValue(String key) {
        if (configMap.containsKey(key)) {
            return configMap.get(key);
        }
        return parent == null ? null : parent.getValue(key);
    }

    public Object getValue(Class interfaceClass) {
        String key = interfaceClass.getName();
        synchronized (this) {
            if (configMap.containsKey(key)) {
                Object value = configMap.get(key);
                if (value != null && !interfaceClass.isInstance(value)
                        && (value instanceof String || value instanceof Class)) {
                    // the implementation is created once and replaces its class name
                    value = instantiate(key, value);
                    configMap.put(key, value);
                }
                return value;
            }
        }
        return parent == null ? null : parent.getValue(interfaceClass);
    }

    public synchronized boolean hasConfiguration(Class configurationClass) {
        if (configMap.get(configurationClass.getName()) != null) {
            return true;
        }
        return parent != null && parent.hasConfiguration(configurationClass);
    }

    public Configuration getConfiguration(Class configurationClass) {
        return (Configuration) getValue(configurationClass);
    }

    public Object requireValue(Class interfaceClass) {
        Object value = getValue(interfaceClass);
        if (value == null) {
            throw new IllegalStateException("No configuration value found for "
                    + interfaceClass.getName());
        }
        return value;
    }

    /**
     * Creates an instance of the given class or class name with its no-argument constructor.
     */
    private static Object instantiate(String key, Object classOrName) {
        try {
            Class cls = classOrName instanceof Class ? (Class) classOrName
                    : Class.forName((String) classOrName);
            return cls.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Could not create configuration value for " + key
                    + " from " + classOrName + ": " + e);
        }
    }
}
