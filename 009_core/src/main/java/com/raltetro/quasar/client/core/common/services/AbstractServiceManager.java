package com.raltetro.quasar.client.core.common.services;

import com.raltetro.quasar.client.core.common.ComponentLifeCycle;
import com.raltetro.quasar.client.core.common.Disposable;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.core.common.hierarchy.HierarchyProvider;
import com.raltetro.quasar.client.core.common.hierarchy.HierarchyProviderListener;
import com.raltetro.quasar.client.core.common.util.Assertion;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract implementation of a service manager.
 */
public abstract class AbstractServiceManager implements Disposable {

    /**
     * Maps ID to ServiceNode. A node is created on first registration, dropped when its ID leaves
     * the hierarchy, and the map is cleared on dispose.
     */
    private Map serviceNodes;
    private HierarchyProvider hierarchyProvider;
    private ServiceProvider parentServiceProvider;
    /** the root node when allowing inheritance of services from a parent hierarchy*/
    protected ID virtualRootNode;
    private ComponentLifeCycle lifeCycleState;
    private Class taggingInterface;

    /** mode for unhierarchical service access */
    protected final static int FROM_PARENT = 0;
    /** mode for unhierarchical service access */
    protected final static int DIRECT = 1;
    /** mode for hierarchical service access */
    protected final static int HIERARCHY = 2;

    /**
     * Constructs an instance of the service manager.
     * @param taggingInterface the taggingInterface (must implemet the class
     *          the services to get stored in must extend)
     * @param hierarchyProvider the hierarchyProvider that is used
     */
    protected AbstractServiceManager(Class taggingInterface, HierarchyProvider hierarchyProvider) {
        // With no virtual root, every lookup is answered from this manager's own nodes.
        Assertion.checkNotNull(hierarchyProvider, "hierarchyProvider must not be null");
        this.initialize(taggingInterface, hierarchyProvider, null, null);
    }

    /**
     * Constructs an instance of the service manager.
     * @param taggingInterface the taggingInterface (must implemet the class
     *          the services to get stored in must extend)
     * @param hierarchyProvider the hierarchyProvider that is used
     * @param virtualRootNode the virtual root node
     * @param parentServiceProvider the parentServiceProvider for the virtual root node
     */
    protected AbstractServiceManager(Class taggingInterface, HierarchyProvider hierarchyProvider, ID virtualRootNode, ServiceProvider parentServiceProvider) {
        // A virtual root is meaningless without a parent provider, because all lookups for it are
        // delegated there.
        Assertion.checkNotNull(hierarchyProvider, "hierarchyProvider must not be null");
        Assertion.checkNotNull(virtualRootNode, "virtualRootNode must not be null");
        Assertion.checkNotNull(parentServiceProvider, "parentServiceProvider must not be null");

        this.initialize(taggingInterface, hierarchyProvider, virtualRootNode, parentServiceProvider);
    }

    /**
     * FROM_PARENT, DIRECT and HIERARCHY are also the slot indices of ServiceNode's three-element
     * entry. Rejecting anything but 0, 1 and 2 keeps registration in bounds.
     */
    private static void assertCheckServiceMode(int serviceLevel) {
        switch (serviceLevel) {
        case FROM_PARENT:
        case DIRECT:
        case HIERARCHY:
            break;
        default:
            throw new IllegalArgumentException("Illegal service registration mode given (" + serviceLevel + ").");
        }
    }

    private void initialize(Class taggingInterface, HierarchyProvider hierarchyProvider, ID virtualRootNode, ServiceProvider parentServiceManager) {
        // A null tagging interface disables ServiceNode's extends-check.
        if (taggingInterface != null) {
            Assertion.check(taggingInterface.isInterface(), "taggingInterface must be an interface");
        }

        this.taggingInterface = taggingInterface;
        this.virtualRootNode = virtualRootNode;
        this.hierarchyProvider = hierarchyProvider;
        this.parentServiceProvider = parentServiceManager;
        this.serviceNodes = new HashMap();
        this.lifeCycleState = ComponentLifeCycle.LIFE_CYCLE_STATE_ACTIVE;

        // listen to changing hierarchy to keep serviceNodes small
        hierarchyProvider.addHierarchyProviderListener(new HierarchyProviderListener() {

            public void rootAdded(ID rootId) {
                // nothing
            }

            // Removing services of departed IDs keeps serviceNodes limited to IDs the provider
            // still knows.
            public void rootRemoved(ID rootId) {
                synchronized (AbstractServiceManager.this) {
                    serviceNodes.remove(rootId);
                }
            }

            public void childAdded(ID parentId, ID childId) {
                // nothing
            }

            public void childRemoved(ID parentId, ID childId) {
                synchronized (AbstractServiceManager.this) {
                    serviceNodes.remove(childId);
                }
            }
        });
    }

    /**
     * Registers a service in this manager.
     * The service manager is not allowed to register services for the virtual root
     * node of the hierachie.
     * @param providerId the id under which the service will get stored
     * @param service the service clazz
     * @param implementation the implementation of the service
     * @param serviceMode the mode for service registration
     *
     * @throws IllegalArgumentException if the given {@link ID} is unknown
     */
    protected void genericRegisterService(ID providerId, Class service, Object implementation, int serviceMode) {
        // Registration requires the ACTIVE state, while unregistering and lookups only require not
        // being disposed.
        ComponentLifeCycle.assertActive(lifeCycleState);
    	assertCheckServiceMode(serviceMode);

        // disallow service registration on virtual root node
        if (virtualRootNode != null && virtualRootNode.equals(providerId)) {
            // Services at the virtual root come from parentServiceProvider, so this manager holds
            // none for it.
            throw new IllegalArgumentException("It is not allowed to register services for node " + providerId + " using this service manager");
        }

        // check whether the id is know to the hierarchyProvider
        if (!hasID(providerId)) {
            throw new IllegalArgumentException("providerId must be known: " + providerId);
        }
        // Only the map access is locked; the checks above run unlocked.
        synchronized (this) {
            ServiceNode node = (ServiceNode) serviceNodes.get(providerId);
            if (node == null) {
                node = new ServiceNode(taggingInterface);
                serviceNodes.put(providerId, node);
            }
            // A second implementation in the same mode is rejected by ServiceNode until the first
            // is unregistered.
            node.registerService(service, implementation, serviceMode);
        }
    }

    /**
     * Checks whether the provider knows the {@link ID}.
     * @param id the id to check for
     *
     * @return <code>true</code> if the provider knows the {@link ID}.
     */
    protected boolean hasID(ID id) {
        ComponentLifeCycle.assertNotDisposed(lifeCycleState);
        return hierarchyProvider.hasID(id);
    }

    /**
     * Unregisters a service in this manager.
     * @param providerId the id under which the service will get stored
     * @param service the service clazz
     * @param implementation the implementation of the service
     */
    protected void genericUnregisterService(ID providerId, Class service, Object implementation) {
        ComponentLifeCycle.assertNotDisposed(lifeCycleState);
        // disallow service registration on virtual root node
        if (virtualRootNode != null && virtualRootNode.equals(providerId)) {
            throw new IllegalArgumentException("It is not allowed to unregister services for node " + providerId + " using this service manager");
        }

        // check whether the id is know to the hierarchyProvider
        if (!hasID(providerId)) {
            throw new IllegalArgumentException("providerId must be known: " + providerId);
        }
        synchronized (this) {
            ServiceNode node = (ServiceNode) serviceNodes.get(providerId);
            // Unregistering something never registered is silently ignored.
            if (node != null) {
                node.unregisterService(service, implementation);
            } // else the service was not registered
        }
    }

    /**
     * Checks, whether the given service is available for the given {@link ID}.
     * @param id the id for which the availability is checked
     * @param rootID the id of the root of the hierarchie (may be <code>null</code>)
     * @param service the class of which an instance should be available/got registered
     *
     * @return <code>true</code> if this instance is available
     */
    protected boolean genericHasServiceInHierarchy(ID id, ID rootID, Class service) {
        ComponentLifeCycle.assertNotDisposed(lifeCycleState);
        Assertion.checkNotNull(id, "id must not be null");
        Assertion.checkNotNull(service, "service must not be null");

        // check for virtual root node
        if (virtualRootNode != null && virtualRootNode.equals(id)) {
            // Delegates to the parent provider, ignoring rootID.
            return parentServiceProvider.hasService(service);
        }
        
        synchronized (this) {
            // Rechecked at each recursion level, so every ancestor visited must be known to the
            // provider.
            if (!hasID(id)) {
                throw new IllegalArgumentException("id must be known: " + id);
            }
            ServiceNode node = (ServiceNode) serviceNodes.get(id);
            // Hierarchy access accepts an implementation in any of the three mode slots.
            if (node != null && node.hasService(service, true)) {
                return true;
            }
            // check for other implementations up the tree. If there is one
            // return true, false otherwise
            ID parentId = hierarchyProvider.getParentForChild(id);
            // The search stops at the top, or after checking rootID itself. Example: chain C→B→A
            // with rootID B checks C, then B, and never A. If rootID is not on the path, the
            // search runs to the top.
            if (parentId == null || (rootID != null && rootID.equals(id))) {
                return false;
            }
            // Recursion re-enters the same monitor, and its depth equals the hierarchy depth. If
            // the chain reaches virtualRootNode, that call delegates to the parent provider.
            return genericHasServiceInHierarchy(parentId, rootID, service);
        }
    }

    /**
     * Returns the instance of the service that is available for the given {@link ID}.
     * @param id the id for which the service is looked up
     * @param rootID the id of the root of the hierarchie (may be <code>null</code>)
     * @param service the class of which an instance should be available/got registered
     *
     * @return the instance of the service
     *
     * @throws IllegalArgumentException if the given service is undefined
     */
    protected Object genericFindServiceInHierarchy(ID id, ID rootID, Class service) {
        ComponentLifeCycle.assertNotDisposed(lifeCycleState);
        Assertion.checkNotNull(id, "id must not be null");
        Assertion.checkNotNull(service, "service must not be null");

        // check for virtual root node
        if (virtualRootNode != null && virtualRootNode.equals(id)) {
            return parentServiceProvider.getService(service);
        }
        
        synchronized (this) {
            if (!hasID(id)) {
                throw new IllegalArgumentException("id must be known: " + id);
            }
            ServiceNode node = (ServiceNode) serviceNodes.get(id);
            if (node != null && node.hasService(service, true)) {
                // Returns the first filled slot in the order HIERARCHY, DIRECT, FROM_PARENT.
                return node.getService(service, true);
            }
            ID parentId = hierarchyProvider.getParentForChild(id);
            if (parentId == null || (rootID != null && rootID.equals(id))) {
                // Same stopping rule as genericHasServiceInHierarchy, but failure throws instead
                // of returning false.
                throw new IllegalArgumentException("Service " + service.getName() + " not available in hierarchy");
            }
            return genericFindServiceInHierarchy(parentId, rootID, service);
        }
    }

    /**
     * Checks, whether the given service is available for the given {@link ID}.
     * @param id the id for which the availability is checked
     * @param service the type of which an instance should be available/got registered
     *
     * @return <code>true</code> if this instance is available
     */
    protected boolean genericHasServiceDirect(ID id, Class service) {
        ComponentLifeCycle.assertNotDisposed(lifeCycleState);
        Assertion.checkNotNull(id, "id must not be null");
        Assertion.checkNotNull(service, "service must not be null");

        // check for virtual root node
        if (virtualRootNode != null && virtualRootNode.equals(id)) {
            return parentServiceProvider.hasService(service);
        }
        
        synchronized (this) {
            if (!hasID(id)) {
                throw new IllegalArgumentException("id must be known: " + id);
            }
            ServiceNode node = (ServiceNode) serviceNodes.get(id);
            // Direct access looks only at the DIRECT slot of this ID and never walks up the
            // hierarchy.
            if (node == null) {
                return false;
            }
            return node.hasService(service, false);
        }
    }

    /**
     * Returns the instance of the service that is available for the given {@link ID}.
     * @param id the id for which the service is looked up
     * @param service the service to fetch
     *
     * @return the instance of the service
     *
     * @throws IllegalArgumentException if the given service is undefined
     */
    protected Object genericGetServiceDirect(ID id, Class service) {
        ComponentLifeCycle.assertNotDisposed(lifeCycleState);
        Assertion.checkNotNull(id, "id must not be null");
        Assertion.checkNotNull(service, "service must not be null");


        // check for virtual root node
        if (virtualRootNode != null && virtualRootNode.equals(id)) {
            return parentServiceProvider.getService(service);
        }

        synchronized (this) {
            if (!hasID(id)) {
                throw new IllegalArgumentException("id must be known: " + id);
            }
            ServiceNode node = (ServiceNode) serviceNodes.get(id);
            if (node == null || !node.hasService(service, false)) {
                throw new IllegalArgumentException("Service " + service.getName() + " not available for id " + id);
            }
            return node.getService(service, false);
        }
    }

    /**
     * @param id the id for which the services are looked up
     * @return all Services available for this provider
     */
    protected synchronized Class[] genericGetAllServices(ID id) {
        ComponentLifeCycle.assertNotDisposed(lifeCycleState);
        Assertion.checkNotNull(id, "id must not be null");
        // An ID that never had a registration throws. One whose services were all unregistered
        // keeps its node and returns an empty array.
        if (hasID(id)) {
            ServiceNode node = (ServiceNode) serviceNodes.get(id);
            if (node == null) {
                throw new IllegalArgumentException("No Services available for node id " + id);
            }
            return node.getAllServices();
        } else {
            throw new IllegalArgumentException("No Services available for node id " + id);
        }
    }

    /**
     * @param id the id for which the services are looked up
     * @param service the service class to get the registered implemtations for
     * @return all Service implementations registered at this provider for the given service
     */
    protected synchronized Object[] genericGetAllServiceImplementations(ID id, Class service) {
        ComponentLifeCycle.assertNotDisposed(lifeCycleState);
        Assertion.checkNotNull(id, "id must not be null");
        if (hasID(id)) {
            ServiceNode node = (ServiceNode) serviceNodes.get(id);
            if (node == null) {
                throw new IllegalArgumentException("No Services available for node id " + id);
            }
            // Slots are indexed by mode, with nulls for empty modes.
            return node.getAllServiceImplementations(service);
        } else {
            throw new IllegalArgumentException("No Services available for node id " + id);
        }
    }
    
    /**
     * Disposes this manager and clears all registered service nodes.
     */
    public synchronized void dispose() throws DisposeException {
        // Repeated or re-entrant calls return without doing anything.
        if (lifeCycleState == ComponentLifeCycle.LIFE_CYCLE_STATE_DISPOSED
                || lifeCycleState == ComponentLifeCycle.LIFE_CYCLE_STATE_DISPOSING) {
                    // do nothing if disposed or disposing already
                    return;
                }
                // DISPOSING is set while clearing so lifecycle assertions see the manager as
                // leaving service.
                lifeCycleState = ComponentLifeCycle.LIFE_CYCLE_STATE_DISPOSING;
                //clear entry list
                serviceNodes.clear();
                lifeCycleState = ComponentLifeCycle.LIFE_CYCLE_STATE_DISPOSED;
    }
}
