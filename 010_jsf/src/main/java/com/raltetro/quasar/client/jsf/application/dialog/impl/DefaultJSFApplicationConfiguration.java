/*
 * Sets up a JSF application by first applying the inherited default configuration and then
 * installing a DefaultJSFSessionManager as the session manager. The manager is built around the
 * parent application and a new DefaultSessionCreator. Configuring default services adds nothing of
 * its own and only delegates to the inherited step.
 */
package com.raltetro.quasar.client.jsf.application.dialog.impl;

import com.raltetro.quasar.client.core.application.Application;
import com.raltetro.quasar.client.core.application.ApplicationConfiguration.ApplicationSetterAccess;
import com.raltetro.quasar.client.core.application.dialog.impl.DefaultApplicationConfiguration;
import com.raltetro.quasar.client.core.application.dialog.impl.DefaultSessionCreator;
import com.raltetro.quasar.client.core.common.services.ServiceManager;
import com.raltetro.quasar.client.jsf.application.JSFApplicationConfiguration;

/**
 * Default Implementation for a JSF Application Configuration.
 */
public class DefaultJSFApplicationConfiguration  
        extends DefaultApplicationConfiguration 
        implements JSFApplicationConfiguration {

    /* (Interface Comment)
     * @see DefaultApplicationConfiguration#configureApplication
     */
    public void configureApplication(ApplicationSetterAccess application, Application parentApplication) {
    	// The inherited configuration runs first, so the session manager assigned below is applied
    	// after anything the inherited step sets up.
    	super.configureApplication(application,parentApplication);
    	
        // The manager receives parentApplication rather than the application being configured.
        // That application's service manager is what the manager's per-session service lookup
        // later falls back to.
        application.setSessionManager( 				
    			new DefaultJSFSessionManager(parentApplication, new DefaultSessionCreator())
    	);


    } 
    
    /* (Interface Comment)
     * @see com.raltetro.quasar.client.core.application.ApplicationConfiguration#configureDefaultApplicationServices
     */
    public void configureDefaultApplicationServices(ServiceManager applicationServiceManager, Application application) {
       // Nothing JSF-specific is added here; the services come entirely from the inherited
       // defaults.
       super.configureDefaultApplicationServices(applicationServiceManager, application);
    }
    
}
