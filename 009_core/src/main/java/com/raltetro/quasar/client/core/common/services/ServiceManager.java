package com.raltetro.quasar.client.core.common.services;

/**
 * A {@link ServiceProvider ServiceProvider} that can get services registered.
 */
public interface ServiceManager extends ServiceProvider {
    /**
     * Registers an instance of a service.
     * @param service the service to get registered (an interface)
     * @param implementation the instance that implements the service
     */
    public void registerService(Class service, Service implementation);
    
    /**
     * Replaces an instance of a service.
     * @param service the service to replace (an interface)
     * @param implementation the instance that implements the service
     */
    public void replaceService(Class service, Service implementation);
    
    /**
     * Unregisters a service.
     * @param service the service to get unregistered
     * @param implementation the instance that implements the service
     */
    public void unregisterService(Class service, Service implementation);
}
