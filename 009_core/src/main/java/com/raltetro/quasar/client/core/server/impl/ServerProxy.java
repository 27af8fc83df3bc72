/*
 * Turns calls on server service interfaces into a walk along an ordered chain of ServerProxyPlugin
 * objects. getService hands out one cached dynamic proxy per interface, and each proxy call goes
 * through the invocation handler into callServer. callServer raises the shared call counter,
 * starts the chain at its first plugin through a callback, and lowers the counter when the chain
 * returns or throws. hasService runs the same chain for the hasServerService query, and each
 * plugin decides whether to pass the request on.
 */
package com.raltetro.quasar.client.core.server.impl;

import com.raltetro.quasar.client.core.common.util.ArgumentChecker;
import com.raltetro.quasar.client.core.server.ServerAccessService;
import com.raltetro.quasar.client.core.states.BooleanState;
import com.raltetro.quasar.client.core.states.ThresholdCounterBooleanState;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class ServerProxy implements ServerAccessService {

	/**
	 * Bound to one service interface; Object methods are answered locally and every other method
	 * goes to callServer with that interface.
	 */
	private class ServerProxyInvocationHandler implements InvocationHandler {

		private final Class serviceClass;

		public ServerProxyInvocationHandler(Class serviceClass) {
			ArgumentChecker.checkNotNull(serviceClass, "Class");
			this.serviceClass = serviceClass;
		}

		public Object invoke(java.lang.Object proxy, java.lang.reflect.Method method, java.lang.Object[] args)
				throws java.lang.Throwable {
			Class declaringClass = method.getDeclaringClass();
			if (declaringClass.equals(Object.class)) {
				if (method.getName().equals("toString")) {
					return toString(proxy);
				} else if (method.getName().equals("hashCode")) {
					return new Integer(hashCode(proxy));
				} else if (method.getName().equals("equals")) {
					return new Boolean(equals(proxy, args[0]));
				} else {
					throw new UnsupportedOperationException("Cannot call method \"" + method.getName()
							+ "\" on \"" + proxy + "\".");
				}
			} else {
				return callServer(serviceClass, method, args);
			}
		}

		public String toString(Object proxy) {
			return "Proxy for \"" + serviceClass.getName() + "\" @"
					+ Long.toHexString(System.identityHashCode(proxy));
		}

		public int hashCode(Object proxy) {
			return System.identityHashCode(proxy);
		}

		/**
		 * Two proxies are equal when both use this handler type and serve the same interface
		 * class, even as distinct instances; proxies with other handlers are unequal.
		 */
		public boolean equals(Object proxy, Object obj) {
			if (proxy == obj) {
				return true;
			} else if (obj == null || !Proxy.isProxyClass(obj.getClass())) {
				return false;
			} else {
				InvocationHandler ivh = Proxy.getInvocationHandler(obj);
				if (ivh instanceof ServerProxyInvocationHandler) {
					return serviceClass.equals(((ServerProxyInvocationHandler) ivh).serviceClass);
				} else {
					return false;
				}
			}
		}
	}

	/**
	 * Shared by all concurrent calls; with threshold 1 it reads true while at least one call runs,
	 * as getServiceCallingBooleanState promises.
	 */
	private final ThresholdCounterBooleanState serverCallCounter = new ThresholdCounterBooleanState(
			"serverCalls", 1);

	private final Map serverProxies = new HashMap();

	/**
	 * Replaced rather than changed in place when a plugin is added, so a callback holding the old
	 * reference keeps a stable chain.
	 */
	private ServerProxyPlugin[] serverProxyPlugins = null;

	/**
	 * An empty array leaves the chain null, so hasService answers false and getService rejects
	 * every class.
	 */
	public ServerProxy(ServerProxyPlugin[] serverProxyPlugins) {
		ArgumentChecker.checkNotNull(serverProxyPlugins, "ServerProxyPlugin[]");
		for (int i = 0; i < serverProxyPlugins.length; i++) {
			addServerProxyPlugin(serverProxyPlugins[i]);
		}
	}

	private Object callServer(final Class serverInterface, final Method method, final Object[] args)
			throws Throwable {
		synchronized (this) {
			serverCallCounter.increaseCounter();
		}
		try {
			ServerProxyPlugin.ServerProxyPluginCallback callback = new ServerProxyPlugin.ServerProxyPluginCallback() {

				private ServerProxyPlugin[] plugins;

				// Created per call, so concurrent calls never share a chain position.
				private int index;

				{
					this.plugins = serverProxyPlugins;
					this.index = 0;
				}

				public boolean hasServerService(Class service) {
					if (plugins != null && index < plugins.length) {
						// The index moves before the plugin runs so the plugin's callback reaches
						// the next plugin, and finally restores it so a repeated callback hits the
						// same successor. Example with plugins A, B: A runs at index 1, calls
						// back, B runs at index 2, back in A the index is 1.
						index++;
						try {
							return plugins[index - 1].hasServerService(service, this);
						} finally {
							index--;
						}
					} else {
						return false;
					}
				}

				public Object processServerServiceCall(Object[] args) throws Throwable {
					if (plugins != null && index < plugins.length) {
						index++;
						try {
							return plugins[index - 1].processServerServiceCall(serverInterface, method, args, this);
						} finally {
							index--;
						}
					} else {
						// Past the last plugin the chain yields null, so a chain whose plugins all
						// delegate returns null.
						return null;
					}
				}
			};

			return callback.processServerServiceCall(args);

		} finally {
			synchronized (this) {
				// In finally, so a failing call still lowers the counter.
				serverCallCounter.decreaseCounter();
			}
		}
	}

	/**
	 * Appends at the end, so chain order follows the constructor array.
	 */
	private synchronized void addServerProxyPlugin(ServerProxyPlugin serverProxyPlugin) {
		ArgumentChecker.checkNotNull(serverProxyPlugin, "ServerProxyPlugin");
		if (serverProxyPlugins == null || serverProxyPlugins.length < 1) {
			serverProxyPlugins = new ServerProxyPlugin[] { serverProxyPlugin };
		} else {
			ServerProxyPlugin[] tmp = new ServerProxyPlugin[serverProxyPlugins.length + 1];
			System.arraycopy(serverProxyPlugins, 0, tmp, 0, serverProxyPlugins.length);
			tmp[tmp.length - 1] = serverProxyPlugin;
			serverProxyPlugins = tmp;
		}
	}

	/**
	 * Registration is checked before the interface rule, so an unregistered class gets the
	 * registration message.
	 */
	public Object getService(Class service) {
		ArgumentChecker.checkNotNull(service, "sercice class");
		if (!hasService(service)) {
			throw new IllegalArgumentException("No service registered for \"" + service.getName() + "\".");
		} else if (!service.isInterface()) {
			throw new IllegalArgumentException("The service class must be an interface.");
		} else {
			Object proxy = null;
			// Lookup and creation share one lock, so concurrent callers receive the same proxy for
			// an interface.
			synchronized (this) {
				proxy = serverProxies.get(service);
				if (proxy == null) {
					proxy = Proxy.newProxyInstance(service.getClassLoader(), new Class[] { service },
							new ServerProxyInvocationHandler(service));
					serverProxies.put(service, proxy);
				}
			}
			return proxy;
		}
	}

	public boolean hasService(Class service) {
		ServerProxyPlugin.ServerProxyPluginCallback callback = new ServerProxyPlugin.ServerProxyPluginCallback() {

			private ServerProxyPlugin[] plugins;

			private int index;

			{
				this.plugins = serverProxyPlugins;
				this.index = 0;
			}

			public boolean hasServerService(Class service) {
				if (plugins != null && index < plugins.length) {
					index++;
					try {
						return plugins[index - 1].hasServerService(service, this);
					} finally {
						index--;
					}
				} else {
					return false;
				}
			}

			// A plugin that tries to continue a service call from inside this query gets
			// UnsupportedOperationException.
			public Object processServerServiceCall(Object[] args) throws Throwable {
				throw new UnsupportedOperationException(
						"Cannot continue processing a server service call, if not currently processing such a call!");
			}
		};
		return callback.hasServerService(service);
	}

	public BooleanState getServiceCallingBooleanState() {
		return serverCallCounter;
	}
}
