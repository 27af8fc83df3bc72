/*
 * Keeps application-wide services by handing registration, removal and lookup to one ServiceNode
 * created at construction; only getService adds its own presence check before delegating.
 */
package com.raltetro.quasar.client.components.services;

import com.raltetro.quasar.client.architecture.application.ApplicationServiceManager;

/**
 * Default implemenentation witch uses {@link ServiceNode} internally.
 * 
 */
public class DefaultApplicationServiceManager implements ApplicationServiceManager
{

  /**
   * The node which hold the registered {@link Service}'s.
   */
  private ServiceNode serviceNode;

  public DefaultApplicationServiceManager()
  {
    serviceNode = new ServiceNode();
  }

  public void registerService(Class service, Service implementation)
  {
    serviceNode.registerService(service, implementation);
  }

  public void unregisterService(Class service, Service implementation)
  {
    // Removes the entry only if this implementation is the one currently registered for that
    // class, so a newer registration survives.
    serviceNode.unregisterService(service, implementation);
  }

  public boolean hasService(Class service)
  {
    return serviceNode.hasService(service);
  }

  public Service getService(Class service)
  {
    // Checking first turns a missing service into an IllegalArgumentException naming the class,
    // instead of ServiceNode's null assertion.
    if (!hasService(service))
    {
      throw new IllegalArgumentException("Service " + service.getName() + " is not available");
    }

    return serviceNode.getService(service);
  }
}
