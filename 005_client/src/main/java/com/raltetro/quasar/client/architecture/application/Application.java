package com.raltetro.quasar.client.architecture.application;

import com.raltetro.quasar.client.architecture.exceptions.DestructionException;
import com.raltetro.quasar.client.components.configuration.ConfigManager;
import com.raltetro.quasar.client.components.session.SessionManager;
import com.raltetro.quasar.client.core.common.ID;

/**
 * An application combines its configuration, its application-wide services and its sessions.
 * start() creates them, stop() destroys them.
 */
public interface Application {

    /**
     * Name of the initial-configuration parameter that holds the class name of the ConfigManager
     * implementation; like every other key it is the fully qualified name of the interface.
     */
    public static final String CONFIGMANAGER_CLASS_PROPERTY = ConfigManager.class.getName();

    /**
     * Starts the application: creates config manager, service manager and session manager.
     */
    public void start();

    /**
     * Destroys the managers of the application.
     */
    public void stop() throws DestructionException;

    public ID getApplicationID();

    public ConfigManager getConfigManager();

    public ApplicationServiceManager getServiceManager();

    /**
     * This is the entry point for clients to obtain sessions of this application.
     */
    public SessionManager getSessionManager();
}
