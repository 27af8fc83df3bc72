package com.raltetro.quasar.client.core.application;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.core.common.config.ConfigManager;
import com.raltetro.quasar.client.core.common.services.ServiceManager;

/**
 * An application combines a number of services and some configuration data.
 * Applications are responsible for their management because they have to be
 * able to find their services and configuration. Optionally, each application
 * can have a number of sessions. Once the application is stopped it will dispose all services
 * and executes the finalization of components.
 * 
 * @see Session
 * @see SessionManager
 * @see com.raltetro.quasar.client.core.common.config.ConfigManager
 * @see com.raltetro.quasar.client.core.common.config.GlobalConfigManager
 * @see ServiceManager
 */
public interface Application {

    /**
     * Called for disposing of all application services.
     */
    public abstract void stop() throws DisposeException;
    
    /**
     * Starts the application.
     */
    public abstract void start();
    
    /**
     * These are the services that stop() is documented to dispose.
     */
    public abstract ServiceManager getServiceManager();
    public abstract ConfigManager getConfigManager();
    /**
     * This is the entry point for clients to obtain sessions of this application.
     */
    public abstract SessionManager getSessionManager();

    /**
     * Returns the id of this application.
     */
    public abstract ID getApplicationID();
}
