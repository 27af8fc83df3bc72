package com.raltetro.quasar.client.core.application.dialog.impl;

import com.raltetro.quasar.client.core.application.Application;
import com.raltetro.quasar.client.core.application.ApplicationConfiguration;
import com.raltetro.quasar.client.core.application.DefaultSessionManager;
import com.raltetro.quasar.client.core.common.config.DefaultConfigManager;
import com.raltetro.quasar.client.core.common.config.GlobalConfigManager;
import com.raltetro.quasar.client.core.common.config.services.ConfigProviderService;
import com.raltetro.quasar.client.core.common.config.services.DefaultConfigProviderService;
import com.raltetro.quasar.client.core.common.services.DefaultServiceManager;
import com.raltetro.quasar.client.core.common.services.ServiceManager;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;
import com.raltetro.quasar.client.core.common.sysinfo.services.DefaultSystemInfoService;
import com.raltetro.quasar.client.core.common.sysinfo.services.SystemInfoService;
import com.raltetro.quasar.client.core.dialog.services.DialogDefinitionService;
import com.raltetro.quasar.client.core.dialog.services.DialogPropertyService;
import com.raltetro.quasar.client.core.dialog.services.impl.DefaultDialogDefinitionService;
import com.raltetro.quasar.client.core.dialog.services.impl.DefaultDialogPropertyService;

/**
 * The default (prototype) implementation of the Application-specific configuration object.
 * <br>
 * Configures the following Application services:<br>
 * <ul>
 * <li>{@link SystemInfoService} (interface) - {@link DefaultSystemInfoService} (implementation)</li>
 * <li>{@link ConfigProviderService} (interface) - {@link DefaultConfigProviderService} (implementation)</li>
 * <li>{@link DialogDefinitionService} (interface) - {@link DefaultDialogDefinitionService} (implementation)</li>
 * <li>{@link DialogPropertyService} (interface) - {@link DefaultDialogPropertyService} (implementation)</li>
 * </ul><br>
 * Furthermore, the following Application-specific objects are configured:<br>
 * <ul>
 * <li>{@link SystemInfoService} (the application registers itself, if it is a {@link SystemInfoProvider})</li>
 * <li>{@link ConfigManager} (application-specific, but independent from Dialog)</li>
 * <li>{@link DefaultServiceManager} (application-specific, but independent from Dialog)</li>
 * <li>{@link com.raltetro.quasar.client.core.application.SessionManager} (application-specific, 
 *     but dependent on Dialog Session Creator)</li>
 * </ul><br>
 * 
 */  
public class DefaultApplicationConfiguration
  implements ApplicationConfiguration
{
  /**
   * Constructor.
   */
  public DefaultApplicationConfiguration()
  {
  }

  /**
   * Applies the necessary Application-specific configuration of this DefaultApplicationConfiguration.
   * Creates and initializes the essential Application objects, including the 
   * {@link com.raltetro.quasar.client.core.application.SessionManager}, with a Dialog-ready
   * {@link com.raltetro.quasar.client.core.application.SessionCreator}.
   * 
   */
  public void configureApplication(ApplicationSetterAccess applicationSetterAccess, Application application)
  {
    // config manager
    applicationSetterAccess.setConfigManager(new DefaultConfigManager(GlobalConfigManager.getConfigManager()));
    
    // service manager
    ServiceManager serviceManager = new DefaultServiceManager();
    // The session manager gets a fresh DefaultSessionCreator, which builds separate dialog objects
    // for each session.
    applicationSetterAccess.setServiceManager(serviceManager);
    
    // application session manager
    applicationSetterAccess.setSessionManager(new DefaultSessionManager(application, 
                                                                        new DefaultSessionCreator()));
    
  }

  /**
   * Configures the default Application services of the DefaultApplicationConfiguration.
   * 
   * @param applicationServiceManager The Application's service manager the services are registered at.
   * @param application The Application being configured.
   */
  public void configureDefaultApplicationServices(ServiceManager applicationServiceManager,
							   Application application)
  {
    // system information
    SystemInfoService sysinfoService = new DefaultSystemInfoService();
    // sysinfoService is kept in a local so the application can be registered at it at the end of
    // this method.
    applicationServiceManager.registerService(SystemInfoService.class, sysinfoService);
    
    // Reads application.getConfigManager(), so configureApplication must already have set the
    // config manager when this runs.
    applicationServiceManager.registerService(ConfigProviderService.class,
                                                   new DefaultConfigProviderService(application.getConfigManager()));
    
    applicationServiceManager.registerService(DialogDefinitionService.class,
                                                   new DefaultDialogDefinitionService());
    
    // Reads application.getServiceManager(), which relies on the service manager set in
    // configureApplication.
    applicationServiceManager.registerService(DialogPropertyService.class,
                                                   new DefaultDialogPropertyService(application.getServiceManager()));


    /* Registers the Application as SystemInfoProvider at the SystemInfoService, but only 
       if the Application implements SystemInfoProvider! */
    if (application instanceof SystemInfoProvider) {
      // Registered under the key "application". Applications that do not implement
      // SystemInfoProvider are simply not registered.
      sysinfoService.registerSystemInfoProvider("application", (SystemInfoProvider) application);
    }
  }
}
