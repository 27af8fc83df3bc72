/*
 * Maps service class names to component ids and component ids to definitions, and creates a
 * component lazily on the first call to one of its services. A service counts as present once its
 * name is mapped, before the component exists. On the first call createComponent runs once, the
 * rest of the chain must then report the service, and the call is passed on. Unregistering a
 * created component calls destroyComponent; registrations come directly or through a
 * ComponentDefinitionReader.
 */
package com.raltetro.quasar.client.core.server.impl.plugins;

import com.raltetro.quasar.client.core.common.util.ArgumentChecker;
import com.raltetro.quasar.client.core.server.impl.ServerProxyPlugin;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ComponentServerProxyPlugin implements ServerProxyPlugin {

	/**
	 * Keyed by class name string, so lookups go through Class.getName().
	 */
	private static class ServiceEntry {
		Object componentId;

		Map serviceArguments;
	}

	private static class ComponentEntry {
		/**
		 * Volatile because processServerServiceCall reads both fields without the plugin lock.
		 */
		volatile boolean isCreated = false;

		volatile ComponentDefinition componentDefinition;
	}

	private final Map service2componentId = new HashMap();

	private final Map componentId2Component = new HashMap();

	public synchronized void registerService(String serviceClassName, Object componentId) {
		ArgumentChecker.checkNotNull(serviceClassName, "service class name");
		ArgumentChecker.checkNotNull(componentId, "component id");
		// Duplicates are refused, not replaced; unregisterService must remove the old mapping
		// first.
		if (service2componentId.containsKey(serviceClassName)) {
			throw new IllegalArgumentException("The service \"" + serviceClassName
					+ "\" is already defined. Unregister service first!");
		}
		ServiceEntry serviceEntry = new ServiceEntry();
		serviceEntry.componentId = componentId;
		service2componentId.put(serviceClassName, serviceEntry);
	}

	public synchronized void unregisterService(String serviceClassName) {
		ArgumentChecker.checkNotNull(serviceClassName, "service class name");
		service2componentId.remove(serviceClassName);

	}

	private synchronized ServiceEntry getServiceEntry(String serviceClassName) {
		ArgumentChecker.checkNotNull(serviceClassName, "service class");
		return (ServiceEntry) service2componentId.get(serviceClassName);
	}

	public Object getComponentId4Service(Class serviceClass) {
		ArgumentChecker.checkNotNull(serviceClass, "service class");
		ServiceEntry serviceEntry = getServiceEntry(serviceClass.getName());
		return serviceEntry == null ? null : serviceEntry.componentId;
	}

	public synchronized void registerComponent(Object componentId, ComponentDefinition componentDefinition) {
		ArgumentChecker.checkNotNull(componentId, "component id");
		synchronized (this) {
			if (componentId2Component.containsKey(componentId)) {
				throw new IllegalArgumentException("A component is already definied for the given id."
						+ " Remove it first!");
			}
			ComponentEntry entry = new ComponentEntry();
			entry.componentDefinition = componentDefinition;
			entry.isCreated = false;
			componentId2Component.put(componentId, entry);
		}
	}

	/**
	 * State changes under the lock, but destroyComponent runs after release and only for a created
	 * component.
	 */
	public void unregisterComponent(Object componentId) {
		ArgumentChecker.checkNotNull(componentId, "component id");
		ComponentEntry entry = null;
		boolean destroy = false;
		synchronized (this) {
			if (!componentId2Component.containsKey(componentId)) {
				throw new IllegalArgumentException("No Component definition found for id \"" + componentId + "\".");
			}
			entry = (ComponentEntry) componentId2Component.remove(componentId);
			destroy = entry.isCreated;
			entry.isCreated = false;
		}
		if (destroy) {
			entry.componentDefinition.destroyComponent(componentId);
			entry.componentDefinition = null;
		}
	}

	public void registerServicesAndComponentsWithReader(ComponentDefinitionReader componentDefinitionReader)
			throws IOException {
		if (componentDefinitionReader == null) {
			throw new IllegalArgumentException("The ComponentDefinitionReader given must not be null.");
		}
		componentDefinitionReader.readComponentDefinitions(this);
	}

	/**
	 * Both throw IllegalArgumentException for an unknown id through getComponentEntry.
	 */
	public boolean isComponentCreated(Object componentId) {
		return getComponentEntry(componentId).isCreated;
	}

	public ComponentDefinition getComponentDefinition(Object componentId) {
		return getComponentEntry(componentId).componentDefinition;
	}

	private synchronized ComponentEntry getComponentEntry(Object componentId) {
		ArgumentChecker.checkNotNull(componentId, "component id");
		ComponentEntry entry = (ComponentEntry) componentId2Component.get(componentId);
		if (entry == null) {
			throw new IllegalArgumentException("No Component definition found for id \"" + componentId + "\".");
		}
		return entry;
	}

	/**
	 * A mapped service answers true without asking later plugins, even before its component
	 * exists.
	 */
	public boolean hasServerService(Class service, ServerProxyPluginCallback serverProxyPluginCallback) {
		Object componentId = getComponentId4Service(service);
		if (componentId != null) {
			return true;
		} else {
			return serverProxyPluginCallback.hasServerService(service);
		}
	}

	public Object processServerServiceCall(Class serverInterface, Method method, Object[] args,
			ServerProxyPluginCallback serverProxyPluginCallback) throws Throwable {
		Object componentId = getComponentId4Service(serverInterface);
		if (componentId != null) {
			ComponentEntry componentEntry = getComponentEntry(componentId);
			ComponentDefinition componentDefinition = componentEntry.componentDefinition;
			// Checked again under the definition's monitor, so two racing first calls create the
			// component once. If createComponent throws, isCreated stays false and the next call
			// retries; a failed chain check still leaves it marked created.
			if (!componentEntry.isCreated && componentDefinition != null) {
				synchronized (componentDefinition) {
					if (!componentEntry.isCreated) {
						componentDefinition.createComponent(componentId);
						componentEntry.isCreated = true;
						if (!serverProxyPluginCallback.hasServerService(serverInterface)) {
							throw new IllegalStateException("The component \"" + componentId
									+ "\" promised to define a service \"" + serverInterface.getName()
									+ "\", but did not register an implementation!");
						}
					}
				}
			}
		}
		// Unmapped services and calls after creation go straight to the next plugin.
		return serverProxyPluginCallback.processServerServiceCall(args);
	}
}
