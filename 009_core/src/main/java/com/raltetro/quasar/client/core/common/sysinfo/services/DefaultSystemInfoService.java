/*
 * Keeps system info providers grouped by an information-class string and hands out new nodes and
 * options for each collection. Registration appends to a per-class list created on first use, so
 * lookups return providers in registration order, and a provider registered twice appears twice.
 * Registration and lookup both synchronize on the service, and lookups return a copied array, so
 * callers cannot alter the stored lists.
 */
package com.raltetro.quasar.client.core.common.sysinfo.services;

import com.raltetro.quasar.client.core.common.sysinfo.DefaultSystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of the {@link SystemInfoService}. Providers are kept in registration
 * order per information class.
 */
public class DefaultSystemInfoService implements SystemInfoService {

    /**
     * A class with no providers gets this shared zero-length array instead of null; since it is
     * empty, sharing it is harmless.
     */
    private static final SystemInfoProvider[] NO_PROVIDERS = new SystemInfoProvider[0];

    // info class -> List of SystemInfoProvider
    private final Map providers = new HashMap();

    public synchronized void registerSystemInfoProvider(String infoClass, SystemInfoProvider provider) {
        List list = (List) providers.get(infoClass);
        if (list == null) {
            list = new ArrayList();
            providers.put(infoClass, list);
        }
        list.add(provider);
    }

    public synchronized SystemInfoProvider[] getAllSystemInfoProviders(String infoClass) {
        List list = (List) providers.get(infoClass);
        if (list == null) {
            return NO_PROVIDERS;
        }
        return (SystemInfoProvider[]) list.toArray(new SystemInfoProvider[list.size()]);
    }

    public SystemInfoNode createSystemInfoRootNode(String type) {
        return new DefaultSystemInfoNode(type);
    }

    /**
     * Each call starts with an empty traversal map and a counter at zero, so ids restart at #1,
     * and idrefs only make sense within one options object.
     */
    public SystemInfoOptions createSystemInfoOptions(int detailLevel) {
        return new SystemInfoOptions(detailLevel);
    }
}
