package com.raltetro.quasar.client.core.common.config;

import java.io.IOException;

/**
 * A {@link ConfigProvider} whose values can be added.
 */
public interface ConfigManager extends ConfigProvider {

    /**
     * Adds a value under the given key. An existing value is replaced.
     */
    void addValue(String key, Object value);

    /**
     * Adds a value under the name of the given interface. The value may be the configuration
     * object itself, or its implementation class (or class name), which is instantiated on first
     * access.
     */
    void addValue(Class interfaceClass, Object value);

    /**
     * Lets the given reader add its values to this manager.
     * 
     * @throws IOException if the reader cannot read its source
     */
    void addValuesWithReader(ConfigReader configReader) throws IOException;
}
