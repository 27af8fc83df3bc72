package com.raltetro.quasar.client.components.services;

import com.raltetro.quasar.client.core.common.ID;

/**
 * Services registered per ID of a dialog hierarchy. A lookup "in hierarchy" walks from the given
 * ID up to the root; a "direct" lookup asks only the given ID.
 */
public interface ServiceManager {

    public void registerService(ID providerId, Class service, Service implementation);

    public void unregisterService(ID providerId, Class service, Service implementation);

    public boolean hasServiceInHierarchy(ID id, Class service);

    public boolean hasServiceDirect(ID id, Class service);

    public Service findServiceInHierarchy(ID id, Class service);

    public Service getServiceDirect(ID id, Class service);
}
