/*
 * Builds an application whose config, service and session managers are supplied by an
 * ApplicationConfiguration, then supervises their shutdown. The constructor stores the id and
 * hands a private setter object to the configuration looked up in the global config manager, which
 * fills in the managers before default services are added to the resulting service manager.
 * start() installs a catch-all error handler that logs any error and stops the application. stop()
 * runs once per instance under the instance lock, disposes the managers, and gathers every failure
 * into one DisposeException. collectSystemInfo adds an application node that the managers may
 * fill.
 */
package com.raltetro.quasar.client.core.application;

import com.raltetro.quasar.client.core.common.Disposable;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.ErrorContextHandler;
import com.raltetro.quasar.client.core.common.ErrorHandler;
import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.core.common.config.ConfigManager;
import com.raltetro.quasar.client.core.common.config.GlobalConfigManager;
import com.raltetro.quasar.client.core.common.logging.Logger;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.core.common.services.ServiceManager;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;

/**
 * The default implementation of the Application interface. In order to
 * configure the application there is a separate
 * {@link ApplicationConfiguration} instance that can alter the specific
 * functionality of this application. <br>
 * <br>
 * Additionally, this application registers kernel functionality like an error
 * handler.
 */
public abstract class AbstractApplication implements Application,
        SystemInfoProvider {
    /**
     * The three manager fields are assigned only through DefaultApplicationSetterAccess during
     * construction; a manager the configuration never sets stays null, and stop and
     * collectSystemInfo then skip it because instanceof is false for null.
     */
    private ConfigManager configManager;
    private ServiceManager serviceManager;
    private SessionManager sessionManager;
    private final ID appId;
    /**
     * Set by the first stop call and never reset, so any later stop returns at once, including a
     * nested stop reached through the error handler on the same thread, since the instance lock is
     * reentrant.
     */
    private boolean stopCalled;
    
    /**
     * Default implementation of the application setter access for
     * configuration objects that want to alter application functionality.
     */
    private class DefaultApplicationSetterAccess implements ApplicationConfiguration.ApplicationSetterAccess {
        /**
         * Each setter writes straight into the enclosing application's fields; the only instance
         * is the one created in initApplication, so the managers can be replaced only while the
         * configuration runs.
         */
        public void setConfigManager(ConfigManager newConfigManager) {
            configManager = newConfigManager;
        }
        
        public void setServiceManager(ServiceManager newServiceManager) {
            serviceManager = newServiceManager;
        }
        
        public void setSessionManager(SessionManager newSessionManager) {
            sessionManager = newSessionManager;
        }
    }

    /**
     * Creates a new application instance with the given ID and lets the
     * application configuration set it up.
     */
    public AbstractApplication(ID applicationId) {
        appId = applicationId;
        // Runs from the constructor, so the configuration and any override of
        // getApplicationConfiguration see this instance before subclass constructors have run.
        initApplication();
    }
    
    private void initApplication() {
        ApplicationConfiguration applicationConfig = getApplicationConfiguration();
        // Must come before the next call: getServiceManager reads the field that
        // configureApplication sets, and it is still null if the configuration set no service
        // manager.
        applicationConfig.configureApplication(new DefaultApplicationSetterAccess(), this);
        applicationConfig.configureDefaultApplicationServices(getServiceManager(), this);
    }
    
    /**
     * Returns the application configuration object for this application.
     */
    protected ApplicationConfiguration getApplicationConfiguration() {
        // The configuration is registered under the ApplicationConfiguration interface as its key;
        // the cast fails if something else is registered there, and subclasses may override this
        // method to supply their own.
        ConfigManager globalConfigManager = GlobalConfigManager.getConfigManager();
        return (ApplicationConfiguration)globalConfigManager.getConfiguration(ApplicationConfiguration.class);
    }
    
    public ID getApplicationID() {
        return appId;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public ServiceManager getServiceManager() {
        return serviceManager;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public void start() {
        initializeErrorHandler();
    }

    public void stop() throws DisposeException {
        // The whole shutdown, including the stopCalled check, runs under the instance lock, so
        // concurrent callers cannot dispose the managers twice.
        synchronized (this) {
            if(stopCalled) {
                return;
            }
        
            stopCalled = true;
            Logger.log(LoggingLevel.INFO, "Stopping application");
            DisposeException destructionException = null;
    
            // Managers are disposed in the order session, service, config; each step catches
            // Throwable, so a failure in one still lets the later ones run.
            if(sessionManager instanceof Disposable) {
                try {
                    ((Disposable)sessionManager).dispose();
                } catch(Throwable t) {
                    destructionException = extendDestructionException(destructionException, "Could not dispose session manager", t);
                }
            }
            
            if(serviceManager instanceof Disposable) {
                try {
                    ((Disposable)serviceManager).dispose();
                } catch(Throwable t) {
                    destructionException = extendDestructionException(destructionException, "Could not dispose service manager", t);
                }
            }
            
            if(configManager instanceof Disposable) {
                try {
                    ((Disposable)configManager).dispose();
                } catch(Throwable t) {
                    destructionException = extendDestructionException(destructionException, "Could not dispose config manager", t);
                }
            }
    
            // Disposal failures take precedence: when one is thrown, ErrorHandler's unhandled
            // errors are not processed in this call.
            if (destructionException != null) {
                Logger.log(LoggingLevel.INFO, "Application stopped with errors");
                throw destructionException;
            } else if (ErrorHandler.hasUnhandledErrors()) {
                Logger.log(LoggingLevel.INFO, "Application stopped with errors");
                ErrorHandler.handleUnhandledErrors();
            } else {
                Logger.log(LoggingLevel.INFO, "Application stopped");
            }
        }
    }
    
    /**
     * Adds the error to the given exception or creates a new one and appends
     * the specified error to it.
     */
    protected DisposeException extendDestructionException(DisposeException destructionException, String message, Throwable error) {
        // The first failure creates the exception with a header naming the application id and
        // later ones are appended, so failing session and config managers give one exception with
        // two message and cause entries.
        if(destructionException == null) {
            destructionException = new DisposeException("Destruction of application " + getApplicationID() + " failed");
        }
        destructionException.addMessageAndCause(message, error);
        return destructionException;
    }

    protected void initializeErrorHandler() {
        // canHandle answers true for every context and throwable, so this handler treats every
        // error reported to ErrorHandler as fatal.
        ErrorHandler.addErrorContextHandler(new ErrorContextHandler() {
            public boolean canHandle(Object errorContext, Throwable t) {
                return true;
            }

            public void handleError(Object errorContext, Throwable t)
                    throws Throwable {
                Logger.logError(LoggingLevel.FATAL, "Aborting application because of exception: ", t);
                try {
                    // If stop has already run this returns at once; a DisposeException from it is
                    // logged and rethrown to ErrorHandler.
                    AbstractApplication.this.stop();
                } catch(DisposeException disposeException) {
                    Logger.logError(LoggingLevel.FATAL, "Error while aborting application: ", disposeException);
                    throw disposeException;
                }
            }
        });
    }
    
    public void collectSystemInfo(SystemInfoNode node, SystemInfoOptions options) {
        SystemInfoNode appl = node.createChild("application");
        String aid = getApplicationID().toString();
        appl.setId(aid);
        // Records this application in the options under its id string, the same value used as the
        // node id.
        options.markTraversed(this, aid);
        if(getConfigManager() instanceof SystemInfoProvider) {
            ((SystemInfoProvider)getConfigManager()).collectSystemInfo(appl, options);
        }
        if(getSessionManager() instanceof SystemInfoProvider) {
            ((SystemInfoProvider)getSessionManager()).collectSystemInfo(appl, options);
        }
        // The config and session managers are reported at every detail level, the service manager
        // only from detail level 1 up.
        if(options.isDetailLevelAtLeast(1) && getServiceManager() instanceof SystemInfoProvider) {
            ((SystemInfoProvider)getServiceManager()).collectSystemInfo(appl, options);
        }
    }
}
