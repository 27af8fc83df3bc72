/*
 * Keeps server calls off the event dispatch thread: a call made on it hands the rest of the chain
 * to another thread and blocks until that finishes, while calls from other threads and every
 * hasServerService query pass straight on.
 */
package com.raltetro.quasar.client.core.server.impl.plugins;

import com.raltetro.quasar.client.core.common.event.EventDispatchThreadUtilities;
import com.raltetro.quasar.client.core.common.event.Trigger;
import com.raltetro.quasar.client.core.server.impl.ServerProxyPlugin;

import java.lang.reflect.Method;

public class AsynchronousCallServerProxyPlugin implements ServerProxyPlugin {

	private class ServerCallResult {
		private Object result;

		private Throwable error;
	}

	/**
	 * @see ServerProxyPlugin#hasServerService(Class, ServerProxyPluginCallback)
	 */
	public boolean hasServerService(Class service, ServerProxyPluginCallback serverProxyPluginCallback) {
		return serverProxyPluginCallback.hasServerService(service);
	}

	public Object processServerServiceCall(final Class serverInterface, final Method method, final Object[] args,
			final ServerProxyPluginCallback serverProxyPluginCallback) throws Throwable {
		if (EventDispatchThreadUtilities.isEventDispatchThread()) {
			final Trigger trigger = new Trigger();
			EventDispatchThreadUtilities.runLaterNotInEventDispatchThread(new Runnable() {
				public void run() {
					// The result or error travels in one holder through the trigger, so the
					// original error is rethrown on the calling thread.
					ServerCallResult result = new ServerCallResult();
					try {
						result.result = serverProxyPluginCallback.processServerServiceCall(args);
					} catch (Throwable e) {
						result.error = e;
					}
					trigger.trigger(result);
				}
			});
			ServerCallResult result = (ServerCallResult) trigger.waitForTrigger();
			if (result.error == null) {
				return result.result;
			} else {
				throw result.error;
			}
		} else {
			return serverProxyPluginCallback.processServerServiceCall(args);
		}
	}
}
