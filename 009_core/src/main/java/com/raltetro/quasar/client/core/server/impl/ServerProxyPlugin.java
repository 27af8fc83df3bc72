package com.raltetro.quasar.client.core.server.impl;

import java.lang.reflect.Method;

/**
 * A plugin is put in a chain of responsibility, which means, it is possible to
 * decide explicitly, if to continue further calls or not for querying or
 * processing server services calls.
 */
public interface ServerProxyPlugin {

	/**
	 * A callback to continue processing the plugins inside the
	 * <code>ServerProxy</code> or providing a default
	 * implementation, if no more plugins were provided.
	 */
	public interface ServerProxyPluginCallback {

		/**
		 * Continues processing the "<code>hasServerService</code>"&nbsp;method
		 * with the next plugin in the chain.
		 * 
		 * @param serviceClass
		 *            the class (i.e. an interface) identifying the
		 *            service&nbsp;.&nbsp;it must be an interface
		 * @return <code>true</code>, if a service is registered for the given
		 *         service class
		 */
		public boolean hasServerService(Class serviceClass);

		/**
		 * Continues processing the "<code>processServerServiceCall</code>"&nbsp;method
		 * with the next plugin in the chain.
		 * 
		 * 
		 * @param args
		 *            the arguments for the method call
		 * @return the result of the method call
		 * @throws Throwable
		 *             the error, if the method call failed
		 */
		public Object processServerServiceCall(Object[] args) throws Throwable;
	}

	/**
	 * Answer the query "<code>hasService</code>" of the
	 * "<code>ServerAccessService</code>", if the call should not be delegated
	 * to the next plugin in the chain.
	 * 
	 * @param serviceClass
	 *            the class (i.e. an interface) identifying the
	 *            service&nbsp;.&nbsp;it must be an interface
	 * @param callback
	 *            the callback to continue processing this query to delegate the
	 *            <code>hasServerService</code> call to
	 *            the next plugin in the chain or to receive the default
	 *            implementation, if no more plugins in the chain
	 * @return <code>true</code>, if a service is registered for the given
	 *         service class
	 */
	public boolean hasServerService(Class serviceClass, ServerProxyPluginCallback callback);

	/**
	 * Process a service call made through the
	 * "<code>ServerAccessService</code>", if the call should not be delegated
	 * to the next plugin in the chain.
	 * 
	 * @param serverInterface
	 *            the class (i.e. an interface) identifying the
	 *            service&nbsp;.&nbsp;it must be an interface
	 * @param method
	 *            the method to invoke
	 * @param args
	 *            the array of arguments for the method
	 * @param callback
	 *            the callback to continue processing this query to delegate the
	 *            <code>processServerServiceCall</code>
	 *            call to the next plugin in the chain or to receive the
	 *            default implementation, if no more plugins in the chain
	 * @return the result of the method call
	 * @throws Throwable
	 *             the error, if the method call failed
	 */
	public Object processServerServiceCall(Class serverInterface, Method method, Object[] args,
			ServerProxyPluginCallback callback) throws Throwable;
}
