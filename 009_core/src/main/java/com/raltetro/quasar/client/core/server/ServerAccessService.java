package com.raltetro.quasar.client.core.server;

import com.raltetro.quasar.client.core.common.services.Service;
import com.raltetro.quasar.client.core.states.BooleanState;

/**
 * A Service to access server side service interfaces.
 */
public interface ServerAccessService extends Service {

	/**
	 * Returns <code>true</code>, if a service for the given service class is
	 * registered.
	 * 
	 * @param serviceClass
	 *            the class (i.e. an interface) identifying the service
	 * @return true, if a service is reistered for the given service class
	 */
	public boolean hasService(Class serviceClass);

	/**
	 * Returns the service proxy for the given service class, if registered.
	 * 
	 * @param serviceClass
	 *            the class (i.e. an interface) identifying the
	 *            service&nbsp;.&nbsp;it must be an interface
	 * @return the service proxy for the given service class
	 */
	public Object getService(Class serviceClass);

	/**
	 * Returns a boolean state indicating, whether a service is currently called
	 * or not. The state is true, if at least one call is currently processed.
	 * <p>
	 * Note, that not necessarily all calls have the same type of service, since
	 * it is possible to call several services concurrently.
	 * 
	 * @return a boolean state indicating, whether a service is currently called
	 *         or not
	 */
	public BooleanState getServiceCallingBooleanState();
}
