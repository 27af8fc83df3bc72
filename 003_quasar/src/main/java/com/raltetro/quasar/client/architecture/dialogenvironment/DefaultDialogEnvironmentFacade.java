/*
 * Serves as the dialog environment by passing every service lookup, check and registration to the
 * ServiceManager given at construction. Services are keyed by a provider or dialog id together
 * with a service class. The hierarchy manager, dialog controller and dialog manager are only
 * stored in protected fields, where subclasses can reach them. The session id is fixed when the
 * facade is built.
 */
package com.raltetro.quasar.client.architecture.dialogenvironment;

import com.raltetro.quasar.client.architecture.dialogcontrol.DialogController;
import com.raltetro.quasar.client.architecture.dialogmanagement.DialogManager;
import com.raltetro.quasar.client.architecture.hierarchy.HierarchyManager;
import com.raltetro.quasar.client.components.services.Service;
import com.raltetro.quasar.client.components.services.ServiceManager;
import com.raltetro.quasar.client.core.common.ID;

public class DefaultDialogEnvironmentFacade implements DialogEnvironment
{
	protected HierarchyManager hierarchyManager;

	protected ServiceManager serviceManager;

	protected DialogController dialogController;
	protected DialogManager dialogManager;
	private SessionId sessionId;

	//	------------------------------------------------------------------------------------------------- constructors -
	//
	public DefaultDialogEnvironmentFacade(SessionId sessionId, ServiceManager serviceManager,
										  HierarchyManager hierarchyManager, DialogController dialogController,
										  DialogManager dialogManager )
	{
		this.sessionId = sessionId;
		this.serviceManager = serviceManager;
		this.hierarchyManager = hierarchyManager;
		this.dialogController = dialogController;
		this.dialogManager = dialogManager;
	}

	/**
	 * Hierarchy lookups are handed to the service manager, which decides how far beyond the given
	 * id the search extends; the direct variants below are asked only about the given id.
	 */
	public Service findServiceInHierarchy( ID id, Class service )
	{
		return serviceManager.findServiceInHierarchy( id, service );
	}

	public Service getServiceDirect( ID id, Class service )
	{
		return serviceManager.getServiceDirect( id, service );
	}

	public boolean hasServiceDirect( ID id, Class service )
	{
		return serviceManager.hasServiceDirect( id, service );
	}

	public boolean hasServiceInHierarchy( ID id, Class service )
	{
		return serviceManager.hasServiceInHierarchy( id, service );
	}

	/**
	 * The provider id is the owner that a later unregisterService call must repeat, together with
	 * the same class and implementation.
	 */
	public void registerService( ID providerId, Class service, Service implementation )
	{
		serviceManager.registerService( providerId, service, implementation );
	}

	public void unregisterService( ID providerId, Class service, Service implementation )
	{
		serviceManager.unregisterService( providerId, service, implementation );
	}

	public SessionId getSessionId()
	{
		return sessionId;
	}
}
