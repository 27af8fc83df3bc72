package com.raltetro.quasar.client.components.services;

import com.raltetro.quasar.client.architecture.application.ApplicationServiceManager;
import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.architecture.dialogenvironment.SessionId;
import com.raltetro.quasar.client.architecture.hierarchy.HierarchyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Default service manager which maintain
 * a hierarchy of {@link ServiceNode}'s associated by {@link ID}'s.
 * Dialogs can call
 * {@link #registerService(ID, Class, Service) registerService(ID, Class, Service)} on
 * any time to add/override services for it. The service should be unregisted
 * when the dialoghierarchy stopped. On {@link #findServiceInHierarchy(ID, Class) }, the
 * desired service is
 * walked up the given {@link ID id} parents until a service is found. If no
 * service is found for a Root {@link ID} ,the {@link ApplicationServiceManager}
 * is used as a final fallback.
 * <p>
 * A typical lookup looks like:<br>
 * 
 * <pre>
 * Service service = serviceManager.findServiceInHierarchy(getId(), MyService.class);
 * </pre>
 * 
 * </p>
 * 
 */
public class DefaultServiceManager implements ServiceManager
{

  /**
   * Internal mapping of the ID (Dialog) to it's service.
   */
  private Map serviceNodes;

  /**
   * Root ID of the application Dialog hierarchy.
   */
  private SessionId sessionId;

  /**
   * The dialog hierarchy contains all dialogs with it's relations.
   * The information is used to determine the keys (IDs) upon the hierarchy path.
   */
  private HierarchyManager dialogHierarchyManager;

  /**
   * The ApplicationServiceManager serves as last chance when all nodes on a hierarchy
   * does not have the desired {@link Service}.
   */
  private ApplicationServiceManager parentServiceManager;

  /**
   * Creates a new the defaultservice manager by setting the the given sessionId
   * as root, a given dialog hierarchy manager as ServiceNode history resolver,
   * and a given parent service manager as fallback, if the hierarchy does not
   * have the {@link Service}.
   * 
   * @param sessionId The sessionId is the root of the dialog history and
   *          registrated {@link Service}'s are searched from the {@link ID}
   *          passed
   *          to {@link #findServiceInHierarchy(ID, Class)} up to this sessionId.
   * @param dialogHierarchyManager Resolves the parents on runtime
   * @param parentServiceManager The fallback {@link ApplicationServiceManager},
   *          may be <code>null</code>
   */
  public DefaultServiceManager(SessionId sessionId, HierarchyManager dialogHierarchyManager, ApplicationServiceManager parentServiceManager)
  {
    this.sessionId = sessionId;
    this.dialogHierarchyManager = dialogHierarchyManager;
    this.parentServiceManager = parentServiceManager;
    // Nodes are created lazily, one per ID, on first registration. Lookups rely on equals and
    // hashCode of the ID.
    this.serviceNodes = new HashMap();
  }

  /*
   * (non-Javadoc)
   * @see
   * com.raltetro.quasar.client.components.services.ServiceManager#registerService(com
   * .sdm.quasar.client.architecture.dialogenvironment.ID, java.lang.Class,
   * com.raltetro.quasar.client.components.services.Service)
   */
  public void registerService(ID providerId, Class service, Service implementation)
  {
    // Only IDs the hierarchy manager knows may hold services; anything else throws and leaves the
    // map unchanged.
    if (!isKnownId(providerId))
    {
      throw new IllegalArgumentException("providerId must be known: " + providerId);
    }

    ServiceNode node = (ServiceNode) serviceNodes.get(providerId);

    if (node == null)
    {
      node = new ServiceNode();
      serviceNodes.put(providerId, node);
    }

    node.registerService(service, implementation);
  }

  /**
   * Returns whether or not the specified id is known and, hence, allowed as id
   * for
   * all operations like adding and getting services.
   * 
   * @param id The id to check, must not be <code>null</code>.
   * @return <code>true</code> if the specified id is a known id,
   *         <code>false</code> otherwise.
   */
  protected boolean isKnownId(ID id)
  {
    return dialogHierarchyManager.isKnownNode(id);
  }

  /*
   * (non-Javadoc)
   * @see
   * com.raltetro.quasar.client.components.services.ServiceManager#unregisterService
   * (com.raltetro.quasar.client.architecture.dialogenvironment.ID, java.lang.Class,
   * com.raltetro.quasar.client.components.services.Service)
   */
  public void unregisterService(ID providerId, Class service, Service implementation)
  {
    if (!isKnownId(providerId))
    {
      throw new IllegalArgumentException("providerId must be known: " + providerId);
    }

    ServiceNode node = (ServiceNode) serviceNodes.get(providerId);
    // Unregistering for an ID that never registered anything does nothing. Nodes stay in the map
    // even after they become empty.
    if (node != null)
    {
      node.unregisterService(service, implementation);
    }
  }

  /*
   * (non-Javadoc)
   * @see
   * com.raltetro.quasar.client.components.services.ServiceManager#hasServiceInHierarchy
   * (com.raltetro.quasar.client.architecture.dialogenvironment.ID, java.lang.Class)
   */
  public boolean hasServiceInHierarchy(ID id, Class service)
  {
    // The session id is tested before isKnownId, so the root always ends the upward walk. It
    // checks its own node, then only the application manager, and never asks for a parent.
    if (sessionId.equals(id))
    {
      ServiceNode node = (ServiceNode) serviceNodes.get(id);

      if (node != null && node.hasService(service))
      {
        return true;
      }

      if (parentServiceManager != null)
      {
        return parentServiceManager.hasService(service);
      } else
      {
        return false;
      }
    }
    else if (isKnownId(id)) // the id is a valid environment-id
    {
      ServiceNode node = (ServiceNode) serviceNodes.get(id);

      if (node != null && node.hasService(service))
      {
        return true;
      }

      // Recursion climbs one level per call. It stops at the session id or at an ID the hierarchy
      // no longer knows, which falls through to the application manager.
      ID parentId = dialogHierarchyManager.getParentForChild(id);
      return hasServiceInHierarchy(parentId, service);
    } else
    // the id doesn't belong to an active or a frozen environment
    {
      // An unknown ID skips every local node and asks only the application manager.
      if (parentServiceManager != null)
      {
        return parentServiceManager.hasService(service);
      } else
      {
        return false;
      }
    }
  }

  /*
   * (non-Javadoc)
   * @see
   * com.raltetro.quasar.client.components.services.ServiceManager#findServiceInHierarchy
   * (com.raltetro.quasar.client.architecture.dialogenvironment.ID, java.lang.Class)
   */
  public Service findServiceInHierarchy(ID id, Class service)
  {
    // The branch order must match hasServiceInHierarchy, so that both resolve the same ID to the
    // same node or fallback.
    if (sessionId.equals(id))
    {
      ServiceNode node = (ServiceNode) serviceNodes.get(id);

      if (node != null && node.hasService(service))
      {
        return node.getService(service);
      }

      if (parentServiceManager != null)
      {
        // When the application manager is asked, it alone decides how a missing service fails.
        return parentServiceManager.getService(service);
      } else
      {
        // The message names the ID where the walk stopped (the session id), not the ID the lookup
        // began with.
        throw new IllegalArgumentException("Service " + service.getName() + " not available in hierarchy of id " + id);
      }
    }
    else if (isKnownId(id)) // the id is a valid environment-id
    {
      ServiceNode node = (ServiceNode) serviceNodes.get(id);

      if (node != null && node.hasService(service))
      {
        return node.getService(service);
      }

      ID parentId = dialogHierarchyManager.getParentForChild(id);
      return findServiceInHierarchy(parentId, service);
    } else
    // the id doesn't belong to an active or a frozen environment
    {
      if (parentServiceManager != null)
      {
        return parentServiceManager.getService(service);
      } else
      {
        throw new IllegalArgumentException("Service " + service.getName() + " not available in hierarchy of id " + id);
      }
    }
  }

  /*
   * (non-Javadoc)
   * @see
   * com.raltetro.quasar.client.components.services.ServiceManager#hasServiceDirect
   * (com.raltetro.quasar.client.architecture.dialogenvironment.ID, java.lang.Class)
   */
  public boolean hasServiceDirect(ID id, Class service)
  {
    // the id doesn't belong to an active or a frozen environment
    if (!isKnownId(id))
    {
      // Only unknown IDs fall back to the application manager. A known ID whose node lacks the
      // service gets false, and no parents are consulted.
      if (parentServiceManager != null)
      {
        return parentServiceManager.hasService(service);
      }

      return false;
    }

    // the id is a valid environment-id, we assume he knows what he wants.
    ServiceNode node = (ServiceNode) serviceNodes.get(id);
    if (node == null)
    {
      return false;
    }

    return node.hasService(service);
  }

  /*
   * (non-Javadoc)
   * @see
   * com.raltetro.quasar.client.components.services.ServiceManager#getServiceDirect
   * (com.raltetro.quasar.client.architecture.dialogenvironment.ID, java.lang.Class)
   */
  public Service getServiceDirect(ID id, Class service)
  {
    // the id doesn't belong to an active or a frozen environment
    if (!isKnownId(id))
    {
      if (parentServiceManager != null)
      {
        return parentServiceManager.getService(service);
      } else
      {
        throw new IllegalArgumentException("Service " + service.getName() + " not available for id " + id);
      }
    }

    // the id is a valid environment-id, we assume he knows what he wants.
    ServiceNode node = (ServiceNode) serviceNodes.get(id);
    // A known ID that never registered anything has no node and throws here.
    if (node == null)
    {
      throw new IllegalArgumentException("Service " + service.getName() + " not available for id " + id);
    }

    if (!node.hasService(service))
    {
      throw new IllegalArgumentException("Service " + service.getName() + " is not available for id " + id);
    }

    // Reached only after hasService succeeded, so the assertion in getService cannot fail.
    return node.getService(service);
  }
}
