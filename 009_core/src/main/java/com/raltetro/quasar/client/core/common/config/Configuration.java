package com.raltetro.quasar.client.core.common.config;

/**
 * Marker interface for configuration objects. A configuration is registered at a
 * {@link ConfigManager} under the name of its interface and read back with
 * {@link ConfigProvider#getConfiguration(Class)}.
 */
public interface Configuration {
}
