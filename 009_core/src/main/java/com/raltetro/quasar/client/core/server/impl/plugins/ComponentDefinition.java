/*
 * Creation and teardown hooks that ComponentServerProxyPlugin calls per component id.
 */
package com.raltetro.quasar.client.core.server.impl.plugins;

public interface ComponentDefinition {

	public void createComponent(Object componentId);

	public void destroyComponent(Object componentId);

}
