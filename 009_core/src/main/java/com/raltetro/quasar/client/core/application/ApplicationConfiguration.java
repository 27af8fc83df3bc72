package com.raltetro.quasar.client.core.application;

import com.raltetro.quasar.client.core.common.config.ConfigManager;
import com.raltetro.quasar.client.core.common.config.Configuration;
import com.raltetro.quasar.client.core.common.services.ServiceManager;

/**
 * The base configuration for applications. Specializations must use this
 * interface as the specific configuration key and must make sure that
 * the appropriate configuration objects create instances of this
 * interface.
 */
public interface ApplicationConfiguration extends Configuration {
    /**
     * This is the only object that an application can use for changing
     * the behaviour and components of the own application.
     */
    static interface ApplicationSetterAccess {
        /**
         * The setters exist only on this access object, not on Application, so only the
         * configuration can replace an application's managers.
         */
        public abstract void setConfigManager(ConfigManager configManager);

        /**
         * AbstractApplication passes the manager set here to configureDefaultApplicationServices
         * right after configureApplication returns.
         */
        public abstract void setServiceManager(ServiceManager serviceManager);

        /**
         * A manager set here is disposed by AbstractApplication.stop() if it implements
         * Disposable.
         */
        public abstract void setSessionManager(SessionManager sessionManager);
    }

    /**
     * This method should configure the application that this configuration
     * object belongs to.
     * 
     * @param setterAccess
     *            the object that can be used for setter methods on the
     *            interface {@link Application}.
     */
    public abstract void configureApplication(
            ApplicationSetterAccess setterAccess, Application application);

    /**
     * This method should configure the default services for this application.
     * 
     * @param serviceManager
     *            the service manager that the services should be added to.
     */
    public abstract void configureDefaultApplicationServices(
            ServiceManager serviceManager, Application application);
}
