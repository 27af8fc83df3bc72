package com.raltetro.quasar.client.core.common.sysinfo.services;

import com.raltetro.quasar.client.core.common.services.Service;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;

/**
 * Service that keeps the {@link SystemInfoProvider}s per information class (e.g.
 * "application", "dialog-hierarchy") and creates the nodes and options of a collection.
 */
public interface SystemInfoService extends Service {

    /**
     * Registers a provider for the given information class.
     */
    void registerSystemInfoProvider(String infoClass, SystemInfoProvider provider);

    /**
     * @return the providers registered for the given information class, never null
     */
    SystemInfoProvider[] getAllSystemInfoProviders(String infoClass);

    /**
     * Creates a new root node of the given type.
     */
    SystemInfoNode createSystemInfoRootNode(String type);

    /**
     * Creates options for a collection with the given detail level.
     */
    SystemInfoOptions createSystemInfoOptions(int detailLevel);
}
