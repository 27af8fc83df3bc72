/*
 * Fills a ComponentServerProxyPlugin with service and component registrations.
 */
package com.raltetro.quasar.client.core.server.impl.plugins;

import java.io.IOException;

public interface ComponentDefinitionReader {

	public void readComponentDefinitions(ComponentServerProxyPlugin plugin) throws IOException;

}
