/*
 * Adapts an existing ConfigProvider into a service by forwarding every configuration lookup
 * unchanged to the provider given at construction. It also registers as a system information
 * provider but contributes nothing.
 */
package com.raltetro.quasar.client.core.common.config.services;

import com.raltetro.quasar.client.core.common.config.ConfigProvider;
import com.raltetro.quasar.client.core.common.config.Configuration;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;

public class DefaultConfigProviderService implements ConfigProviderService, SystemInfoProvider {

    /**
     * Target of every lookup; it is not null-checked here, so a null provider fails only when the
     * first lookup calls it.
     */
    private final ConfigProvider configProvider;

    public DefaultConfigProviderService(ConfigProvider configProvider) {
        this.configProvider = configProvider;
    }

    public boolean hasConfiguration(Class configurationClass) {
        return configProvider.hasConfiguration(configurationClass);
    }

    public Configuration getConfiguration(Class configurationClass) {
        return configProvider.getConfiguration(configurationClass);
    }

    public Object getValue(Class interfaceClass) {
        return configProvider.getValue(interfaceClass);
    }

    public Object getValue(String key) {
        return configProvider.getValue(key);
    }

    public Object requireValue(Class interfaceClass) {
        return configProvider.requireValue(interfaceClass);
    }

    /**
     * Adds no nodes, so the root is left exactly as passed in.
     */
    public void collectSystemInfo(SystemInfoNode root, SystemInfoOptions options) {
    }
}
