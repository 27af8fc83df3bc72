/*
 * Ends the chain by invoking calls reflectively on a registered implementation object, one per
 * interface; it never hands queries or calls to later plugins.
 */
package com.raltetro.quasar.client.core.server.impl.plugins;

import com.raltetro.quasar.client.core.common.util.ArgumentChecker;
import com.raltetro.quasar.client.core.server.impl.ServerProxyPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ImplementationServerProxyPlugin implements ServerProxyPlugin {

	private final Map serviceImplementors = new HashMap();

	public void registerServiceImplementation(Class serviceInterface, Object serviceImplementation) {
		ArgumentChecker.checkNotNull(serviceInterface, "Class");
		ArgumentChecker.checkNotNull(serviceImplementation, "Object");
		// Invalid pairs are rejected before locking; registering again for an interface replaces
		// the earlier object.
		if (!serviceInterface.isInterface()) {
			throw new IllegalArgumentException("The server interface class must describe an interface.");
		}
		if (!serviceInterface.isInstance(serviceImplementation)) {
			throw new IllegalArgumentException("The implementation must implement the server interface.");
		}

		synchronized (this) {
			serviceImplementors.put(serviceInterface, serviceImplementation);
		}
	}

	public void unregisterServiceImplementation(Class serviceInterface, Object serviceImplementation) {
		ArgumentChecker.checkNotNull(serviceInterface, "Class");
		ArgumentChecker.checkNotNull(serviceImplementation, "Object");
		if (!serviceInterface.isInterface()) {
			throw new IllegalArgumentException("The server interface class must describe an interface.");
		}
		if (!serviceInterface.isInstance(serviceImplementation)) {
			throw new IllegalArgumentException("The implementation must implement the server interface.");
		}

		synchronized (this) {
			Object impl = serviceImplementors.get(serviceInterface);
			// Removes only when the registered object is the very instance passed, so
			// unregistering an older object leaves a newer registration in place.
			if (impl == null || impl != serviceImplementation) {
				return;
			}
			serviceImplementors.remove(serviceInterface);
		}
	}

	public synchronized boolean hasServerService(Class service, ServerProxyPluginCallback serverProxyPluginCallback) {
		return serviceImplementors.containsKey(service);
	}

	public Object processServerServiceCall(Class serverInterface, Method method, Object[] args,
			ServerProxyPluginCallback serverProxyPluginCallback) throws Throwable {
		Object impl;
		synchronized (this) {
			impl = serviceImplementors.get(serverInterface);
		}
		// A missing implementation fails here rather than reaching later plugins.
		if (impl == null) {
			throw new IllegalArgumentException("No server service registered for \"" + serverInterface.getName()
					+ "\".");
		}
		try {
			return method.invoke(impl, args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}
}
