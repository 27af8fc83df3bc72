package com.raltetro.quasar.client.core.common.services;

import com.raltetro.quasar.client.core.common.util.Assertion;

import java.util.HashMap;
import java.util.Map;

/**
 * A service repository for a node. Needed by the
 * {@link AbstractServiceManager AbstractServiceManager}.
 */
public class ServiceNode {

    /**
     * Three slots indexed by FROM_PARENT (0), DIRECT (1) and HIERARCHY (2); each mode holds at
     * most one implementation.
     */
    private static class ServiceEntry {
        private Object[] serviceImplementation = new Object[3];
    }

    /**
     * Maps the service interface to its ServiceEntry. An entry stays only while at least one slot
     * is filled.
     */
    private Map services;
    private Class taggingInterface;

    /**
     * Constructs an service node.
     *
     * @param taggingInterface the interface the services registered must extend
     */
    public ServiceNode(Class taggingInterface) {
        if (taggingInterface != null) {
            Assertion.check(taggingInterface.isInterface(), "taggingInterface must be an interface");
        }
        this.taggingInterface = taggingInterface;
        this.services = new HashMap();
    }

    /**
     * Registers an instance of a service.
     *
     * @param service the service to get registered ( class)
     * @param implementation the instance that implements the service
     * @param serviceMode the mode to use
     */
    public synchronized void registerService(Class service, Object implementation, int serviceMode) {
        Assertion.checkNotNull(service, "service must not be null");
        Assertion.check(service.isInterface(), "class " + service.getName() + " must be an interface");
        if (taggingInterface != null) {
            Assertion.check(taggingInterface.isAssignableFrom(service), "class " + service.getName() + " must extend " + taggingInterface.getName());
        }
        if (implementation == null) {
            throw new IllegalArgumentException("The service implementation must not be null");
        }
        // assert that the instance implements the requestd service
        if (!service.isInstance(implementation)) {
            throw new IllegalArgumentException("Service implementation " + implementation.getClass().getName() + " must implement interface " + service.getName() + ".");
        }
        // A new entry is stored only after its slot is set, so a rejected registration leaves no
        // empty entry behind.
        ServiceEntry entry = (ServiceEntry) services.get(service);
        if (entry == null) {
            entry = new ServiceEntry();
        }
        // serviceMode is used as an index unchecked here; values outside 0–2 raise
        // ArrayIndexOutOfBoundsException. Callers pass validated modes.
        if (entry.serviceImplementation[serviceMode] != null) {
            // Rejected even when the same instance is registered again.
            throw new IllegalArgumentException("There is already an implementation of " + service.getName() + " registered at this node. Unregister first!");
        } else {
            entry.serviceImplementation[serviceMode] = implementation;
            services.put(service, entry);
        }
    }

    /**
     * Unregisters a service.
     *
     * @param service the service to get unregistered
     * @param implementation the instance that implements the service
     */
    public synchronized void unregisterService(Class service, Object implementation) {
        Assertion.checkNotNull(service, "service must not be null");
        Assertion.check(service.isInterface(), "class " + service.getName() + " must be an interface");
        if (taggingInterface != null) {
            Assertion.check(taggingInterface.isAssignableFrom(service), "class " + service.getName() + " must extend " + taggingInterface.getName());
        }
        Assertion.checkNotNull(implementation, "implementation must not be null");
        // assert that the instance implements the requestd service
        Assertion.check(service.isInstance(implementation), "Service implementation " + implementation.getClass().getName() + " must implement interface " + service.getName());

        ServiceEntry serviceEntry = (ServiceEntry) services.get(service);

        //no serviceEntry available
        if (serviceEntry == null) {
            // Unknown services are ignored.
            return;
        }

        // try to find service entry
        int ec = 0;
        // Matching is by identity. One instance registered under several modes is cleared from all
        // of them. Example: set in DIRECT and HIERARCHY with FROM_PARENT empty, both slots clear,
        // ec reaches 3, and the entry is removed.
        for (int i = 0; i < serviceEntry.serviceImplementation.length; i++) {
            if (serviceEntry.serviceImplementation[i] == implementation) {
                serviceEntry.serviceImplementation[i] = null;
            }

            if (serviceEntry.serviceImplementation[i] == null) {
                ec++;
            }
        }

        //if no service implementation is available remove map entry
        if (ec == serviceEntry.serviceImplementation.length) {
            services.remove(service);
        }
    }

    /**
     * Checks whether a service was registered at this node.
     *
     * @param service the class the service must extend
     * @param hierachyAccess <code>true</code> if services from the hierarchy are also
     *          allowed or not
     *
     * @return <code>true</code> if a service was registered
     */
    public synchronized boolean hasService(Class service, boolean hierachyAccess) {
        Assertion.checkNotNull(service, "service must not be null");
        ServiceEntry serviceEntry = (ServiceEntry) services.get(service);
        if (serviceEntry == null) {
            return false;
        } else {
            if (!hierachyAccess) {
                // Non-hierarchical access only ever sees the DIRECT slot.
                if (serviceEntry.serviceImplementation[AbstractServiceManager.DIRECT] != null) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // precedence hierarchy -> direct locally -> direct from parent
                if (serviceEntry.serviceImplementation[AbstractServiceManager.HIERARCHY] == null
                        && serviceEntry.serviceImplementation[AbstractServiceManager.DIRECT] == null
                        && serviceEntry.serviceImplementation[AbstractServiceManager.FROM_PARENT] == null) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * Returns a service registered at this node.
     *
     * @param service the class the service must extend
     * @param hierachyAccess <code>true</code> if services from the hierarchy are also
     *          allowed or not
     *
     * @return the service implementation
     *
     * @throws IllegalArgumentException if the service is not available
     *         (use {@link #hasService(Class, boolean) hasService} to check in advance)
     */
    public synchronized Object getService(Class service, boolean hierachyAccess) {
        ServiceEntry serviceEntry = (ServiceEntry) services.get(service);
        Assertion.checkNotNull(serviceEntry, "service not defined. Use hasService in advance");
        // Priority is HIERARCHY, DIRECT, FROM_PARENT; without hierarchy access only DIRECT counts.
        if (hierachyAccess && serviceEntry.serviceImplementation[AbstractServiceManager.HIERARCHY] != null) {
            return serviceEntry.serviceImplementation[AbstractServiceManager.HIERARCHY];
        } else {
            if (serviceEntry.serviceImplementation[AbstractServiceManager.DIRECT] != null) {
                return serviceEntry.serviceImplementation[AbstractServiceManager.DIRECT];
            } else if (hierachyAccess && serviceEntry.serviceImplementation[AbstractServiceManager.FROM_PARENT] != null) {
                return serviceEntry.serviceImplementation[AbstractServiceManager.FROM_PARENT];
            }
        }
        // Reached when the entry exists but no allowed slot is filled, e.g. only HIERARCHY is set
        // and hierachyAccess is false. The throw lets the method end without a return.
        Assertion.fail("service not defined. Use hasService in advance");
        throw new RuntimeException();
    }

    /**
     * @return a list of all Services registered here
     */
    public synchronized Class[] getAllServices() {
        // Returns a snapshot; changing the array does not affect the map.
        Class[] classes = new Class[services.keySet().size()];
        return (Class[]) services.keySet().toArray(classes);
    }

    /**
     * @param service the service class to get the registered implementations for
     * @return a list of all registered Service implementations for the given service class
     */
    public synchronized Object[] getAllServiceImplementations(Class service) {
        ServiceEntry serviceEntry = (ServiceEntry) services.get(service);
        Assertion.checkNotNull(serviceEntry, "service not defined. Use hasService in advance");
        // The clone keeps the registered slots unchanged when the caller modifies the array. Nulls
        // mark empty modes.
        return serviceEntry.serviceImplementation.clone();
    }
}
