package com.raltetro.quasar.client.architecture.application;

import com.raltetro.quasar.client.components.services.Service;

/**
 * Application-wide services, one implementation per service interface. The session service
 * managers fall back to it when the dialog hierarchy has no implementation.
 */
public interface ApplicationServiceManager {

    public void registerService(Class service, Service implementation);

    public void unregisterService(Class service, Service implementation);

    public boolean hasService(Class service);

    public Service getService(Class service);
}
