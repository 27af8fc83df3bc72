package com.raltetro.quasar.client.components.configuration;

/**
 * Configuration Provider. For accessing the configuration data in the deployment context.
 */
public interface ConfigProvider {
    /**
     * reads the configuration value. Does NOT evaluate default values = if key does not exist null is returned
     */
    public Object getValue(String key);
}
