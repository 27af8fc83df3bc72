package com.raltetro.quasar.client.components.configuration;

import java.io.IOException;

/**
 * Configuration manager. For storing and reading the configuration data in the deployment context.
 * This class is extended from the ConfigProvider.
 *
 */
public interface ConfigManager extends ConfigProvider {

    /**
     * set configuration value
     */
    public void addValue(String key, Object value);

    /**
     * add PropertiesFile.
     */
    public void addValuesFromPropertyFile(String propertyFileName) throws IOException;

    /**
     * add custom Object from File. This can be used for parsing an arbitrary format.
     * The reader is responsible for adding the information mapped to the storeIdentifier using this method.
     */
    public void addObjectFromFile(String resourceName, String identifier, ConfigReader reader) throws IOException;
}
