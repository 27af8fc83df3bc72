package com.raltetro.quasar.client.core.common.services;

import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;

/**
 * This Service Manager uses the <code>ServiceNode</code> class as an implementation for its services.
 */
public class DefaultServiceManager implements ServiceManager, SystemInfoProvider {

    /**
     * One node and no hierarchy: every registration uses the DIRECT slot.
     */
    private ServiceNode serviceNode;

    /**
     * Constructs an instance of a service manager that has services that extend the {@link Service} interface.
     */
    public DefaultServiceManager(){
        // Registered interfaces must extend Service.
        this.serviceNode = new ServiceNode(Service.class);
    }

    /**
     * Registers a service.
     * @param service the type to register for
     * @param implementation the service implementation
     */
    public synchronized void registerService(Class service, Service implementation) {
        // A second registration for the same interface throws until the first is unregistered.
        serviceNode.registerService(service, implementation, AbstractServiceManager.DIRECT);
    }

    /**
     * Replaces a service. If registering the new implementation fails, the old one is restored.
     * @param service the service type to look up
     * @param implementation the new implementation
     */
    public synchronized void replaceService(Class service, Service implementation) {
        Service oldService = null;
        // The old implementation must be removed first, because the DIRECT slot holds only one.
        if (this.hasService(service)) {
            oldService = getService(service);
            unregisterService(service, oldService);
        }

        try {
            registerService(service, implementation);
        } catch (RuntimeException re) {
            // If the new registration fails, e.g. the implementation doesn't implement the
            // interface, the old one is put back before rethrowing. With no old one, nothing stays
            // registered.
            if (oldService != null) {
                registerService(service, oldService);
            }
            throw re;
        }
    }

    /**
     * Unregisters a service.
     * @param service the type to register for
     * @param implementation the service implementation
     */
    public synchronized void unregisterService(Class service, Service implementation) {
        serviceNode.unregisterService(service, implementation);
    }

    /**
     * Checks whether a service is registered.
     * @param service the type to register for
     * @return true if a service was registered
     */
    public synchronized boolean hasService(Class service) {
        return serviceNode.hasService(service, false);
    }

    /**
     * Returns a service.
     * @param service the type to register for
     * @return the service implementation
     */
    public synchronized Service getService(Class service) {
        // Only DIRECT is checked, which matches how this manager registers.
        if (hasService(service)) {
            return (Service) serviceNode.getService(service, false);
        }
        throw new IllegalArgumentException("Service " + service.getName() + " is not available");
    }

    /**
     * Adds a child node describing all registered services to the given node.
     * @param root the node to add the service information to
     * @param options the options controlling the collection
     */
    public void collectSystemInfo(SystemInfoNode root, SystemInfoOptions options) {
        // Every key here had a DIRECT implementation when the snapshot was taken; a key whose
        // service has been unregistered since then is skipped below.
        Class[] serviceClasses;
        synchronized (this) {
            serviceClasses = serviceNode.getAllServices();
        }
        SystemInfoNode services = root.createChild("services");
        for (int i = 0; i < serviceClasses.length; i++) {
            //marchalling services by hand
            SystemInfoNode service = services.createChild("service");
            service.setId(serviceClasses[i].getName());
            Object impl;
            synchronized (this) {
                impl = hasService(serviceClasses[i]) ? getService(serviceClasses[i]) : null;
            }
            if (impl != null) {
                SystemInfoNode serviceImpl = service.createChild("serviceImplementorFromParent");
                collectSystemInfoForService(serviceImpl, (Service) impl, options);
            }
        }
    }

    /**
     * Collects the information of a single service implementation, once per traversal.
     * @param serviceNode the node to write the information to
     * @param serviceImpl the service implementation
     * @param options the options controlling the collection
     */
    private void collectSystemInfoForService(SystemInfoNode serviceNode, Service serviceImpl, SystemInfoOptions options) {
        // Information is collected only when markTraversedAndSetId returns true, which the
        // contract above describes as once per traversal.
        if (options.markTraversedAndSetId(serviceNode, serviceImpl)) {
            if (serviceImpl instanceof SystemInfoProvider) {
                try {
                    ((SystemInfoProvider) serviceImpl).collectSystemInfo(serviceNode, options);
                } catch (Exception e) {
                    // A failing provider's exception becomes this node's value, so one service
                    // can't abort the whole collection.
                    serviceNode.setValue(e.toString());
                }
            } else {
                serviceNode.setValue(serviceImpl.toString());
            }
        }
    }
}
