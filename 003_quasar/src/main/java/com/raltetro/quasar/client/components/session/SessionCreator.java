/*
 * Factory that AbstractSessionManager loads by configured class name and instantiates
 * reflectively, so an implementation needs an accessible no-argument constructor and must not
 * return null.
 */
package com.raltetro.quasar.client.components.session;

import com.raltetro.quasar.client.architecture.application.ApplicationServiceManager;
import com.raltetro.quasar.client.architecture.dialogenvironment.SessionId;
import com.raltetro.quasar.client.components.configuration.ConfigManager;

public interface SessionCreator {
	
	/**
	 * Create a new session instance
	 *
	 */
	public Session createSession(ConfigManager configManager,
								  ApplicationServiceManager applicationServiceManager,
								  SessionId sessionId);

}
