package com.raltetro.quasar.client.architecture.dialogenvironment;

import com.raltetro.quasar.client.components.services.ServiceManager;

/**
 * The environment a dialog lives in: the services of its session's dialog hierarchy (looked up
 * from an ID upwards) and the id of that session.
 */
public interface DialogEnvironment extends ServiceManager {

    /**
     * @return the id of the session this environment belongs to, the root of its hierarchy
     */
    public SessionId getSessionId();
}
