package com.raltetro.quasar.client.components.services;

import com.raltetro.quasar.util.Assertion;

import java.util.HashMap;
import java.util.Map;

/**
 * A service for a specific ID (normally sessionId)
 * 
 */
public class ServiceNode
{

  /**
   * Internal mapping to store the service class-instance mapping
   */
  private Map services;

  /**
   * Creates a new initially empty service node.
   */
  public ServiceNode()
  {
    // Keys are the signature Class objects; at most one implementation is held per signature.
    services = new HashMap();
  }

  /**
   * Registers a service.
   * After registration, calls to <code>hasService(serviceSignature)</code> for the
   * given service signature will always return <code>true</code> until the
   * service is unregistered. The service
   * implementation can be retrieved by calling
   * <code>getService(serviceSignature)</code> with the given service signature.
   * If
   * a service implementation with the same signature was already registered, the
   * new service will override the old one.
   * 
   * @param serviceSignature The signature of the service provided by the
   *          service
   *          implementation. Must be an interface derived from {@link Service}
   *          and never be <code>null</code>.
   * @param service The service implementation. Must not be <code>null</code>
   *          and must implement the signature.
   */
  public void registerService(Class serviceSignature, Service service)
  {
    // The null check comes first because the checks that follow call methods on serviceSignature.
    Assertion.checkNotNull(serviceSignature, "service must not be null");
    Assertion.check(serviceSignature.isInterface(), "class " + serviceSignature.getName() + " must be an interface");
    Assertion.check(
      Service.class.isAssignableFrom(serviceSignature),
      "class " + serviceSignature.getName() + " must extend " + Service.class.getName());
    Assertion.checkNotNull(service, "implementation must not be null");
    // The implementation must be an instance of the signature, so a later cast to that interface
    // succeeds.
    Assertion.check(
      serviceSignature.isInstance(service),
      "Service implementation " + service.getClass().getName() + " must implement interface " + serviceSignature.getName());

    // A second registration under the same signature replaces the first without notice.
    services.put(serviceSignature, service);
  }

  /**
   * Unregisters a service. After unregistration, calls to
   * <code>hasService(signature)</code> are no longer guaranteed to return
   * <code>true</code>, even if a service was registered earlier.
   * <b>Note:</b> The <code>serviceImpl</code> is required, so that a new
   * registration can set another serviceImpl without being deleted, by a call of
   * unregister.
   * 
   * @param signature The signature of the service to unregister.
   * @param serviceImpl The service implementation; only removed if it is the
   *          registered one.
   */
  public void unregisterService(Class signature, Service serviceImpl)
  {
    Object regImpl = services.get(signature);

    // Comparison is by identity, not equals. An old owner unregistering after someone else
    // replaced its implementation leaves the newer one in place. An unregistered signature with a
    // null implementation only reaches a remove that does nothing.
    if (regImpl == serviceImpl) {
      services.remove(signature);
    }
  }

  /**
   * Determines whether or not the service with the specified signature is
   * available.
   * 
   * @param serviceSignature The signature of the service to check for.
   * @return <code>true</code> if the service is available, <code>false</code>
   *         otherwise.
   */
  public boolean hasService(Class serviceSignature)
  {
    // Only the key is checked. Registration refuses null implementations, so a present key means a
    // usable service.
    return services.containsKey(serviceSignature);
  }

  /**
   * Retrieves the service implementation for the given service signature.
   * 
   * @param serviceSignature The signature of the service implementation to get.
   *          Must be the same instance as given to
   *          <code>registerService()</code> for later retrieval of this service.
   * @return A service implementation. The implementation never equals
   *         <code>null</code>.
   */
  public Service getService(Class serviceSignature)
  {
    Service service = (Service) services.get(serviceSignature);

    // Calling this for an unregistered signature fails the assertion, so callers must check
    // hasService first.
    Assertion.checkNotNull(service, "service not defined. Use hasService in advance");

    return service;
  }

}
