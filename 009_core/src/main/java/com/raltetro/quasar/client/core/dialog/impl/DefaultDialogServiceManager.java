package com.raltetro.quasar.client.core.dialog.impl;

import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.core.common.hierarchy.HierarchyProvider;
import com.raltetro.quasar.client.core.common.services.AbstractServiceManager;
import com.raltetro.quasar.client.core.common.services.Service;
import com.raltetro.quasar.client.core.common.services.ServiceProvider;

/**
 * Default {@link DialogServiceManager}. Lookups that reach the virtual root (usually the
 * application id) are answered by the parent service provider (usually the application's service
 * manager).
 */
public class DefaultDialogServiceManager extends AbstractServiceManager implements DialogServiceManager {

    /**
     * @param hierarchyProvider the dialog hierarchy of the session
     * @param virtualRoot the id at the top of the hierarchy
     * @param parent the provider answering lookups for the virtual root
     */
    public DefaultDialogServiceManager(HierarchyProvider hierarchyProvider, ID virtualRoot, ServiceProvider parent) {
        super(Service.class, hierarchyProvider, virtualRoot, parent);
    }

    public void registerService(ID providerId, Class service, Service implementation) {
        genericRegisterService(providerId, service, implementation, DIRECT);
    }

    public void registerServiceForHierarchy(ID providerId, Class service, Service implementation) {
        genericRegisterService(providerId, service, implementation, HIERARCHY);
    }

    public void registerServiceFromParent(ID providerId, Class service, Service implementation) {
        genericRegisterService(providerId, service, implementation, FROM_PARENT);
    }

    public void unregisterService(ID providerId, Class service, Service implementation) {
        genericUnregisterService(providerId, service, implementation);
    }

    public boolean hasServiceInHierarchy(ID id, Class service) {
        return genericHasServiceInHierarchy(id, null, service);
    }

    public boolean hasServiceInHierarchy(ID id, ID rootId, Class service) {
        return genericHasServiceInHierarchy(id, rootId, service);
    }

    public Service findServiceInHierarchy(ID id, Class service) {
        return (Service) genericFindServiceInHierarchy(id, null, service);
    }

    public Service findServiceInHierarchy(ID id, ID rootId, Class service) {
        return (Service) genericFindServiceInHierarchy(id, rootId, service);
    }

    public boolean hasServiceDirect(ID id, Class service) {
        return genericHasServiceDirect(id, service);
    }

    public Service getServiceDirect(ID id, Class service) {
        return (Service) genericGetServiceDirect(id, service);
    }
}
