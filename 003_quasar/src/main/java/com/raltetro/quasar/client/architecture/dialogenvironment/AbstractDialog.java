/*
 * Keeps a local record of the services this dialog registers, so that destroy() can withdraw them
 * all from the dialog environment under the dialog's own instance id. Registration and
 * unregistration update both the local map and the environment, and lookups are passed straight to
 * the environment.
 */
package com.raltetro.quasar.client.architecture.dialogenvironment;

import com.raltetro.quasar.client.architecture.exceptions.DestructionException;
import com.raltetro.quasar.client.components.services.Service;
import com.raltetro.quasar.client.core.common.ID;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractDialog implements Dialog
{

	private DialogInstanceId diid;
	private DialogEnvironment dialogEnvironment;
	/**
	 * Keyed by service class, so each class maps to at most one implementation.
	 */
	private Map registeredServices;

	public AbstractDialog( DialogInstanceId diid, DialogEnvironment dialogEnvironment )
	{
		this.diid = diid;
		this.dialogEnvironment = dialogEnvironment;
		this.registeredServices = new HashMap<>();
	}

	public DialogInstanceId getId()
	{
		return diid;
	}

	protected DialogEnvironment getDialogEnvironment()
	{
		return dialogEnvironment;
	}

	/**
	 * Withdraws every locally recorded service from the environment, each under this dialog's id.
	 */
	public void destroy() throws DestructionException
	{
		Iterator iter = registeredServices.keySet().iterator();
		while( iter.hasNext() )
		{
			Class service = (Class) iter.next();
			dialogEnvironment.unregisterService( diid, service, (Service) registeredServices.get( service ) );
		}
	}


	public void registerService( Class service, Service implementation )
	{
		registeredServices.put( service, implementation );
		dialogEnvironment.registerService( diid, service, implementation );
	}

	public void unregisterService( Class service, Service implementation )
	{
		// Compares by identity, so a different object registered under the same class is left
		// untouched.
		if( registeredServices.get( service ) == implementation )
		{
			registeredServices.remove( service );
			dialogEnvironment.unregisterService( diid, service, implementation );
		}
	}

	public Service findServiceInHierarchy( Class service )
	{
		return dialogEnvironment.findServiceInHierarchy( diid, service );
	}

	public Service getServiceDirect( ID targetDiid, Class service )
	{
		return dialogEnvironment.getServiceDirect( targetDiid, service );
	}
}
