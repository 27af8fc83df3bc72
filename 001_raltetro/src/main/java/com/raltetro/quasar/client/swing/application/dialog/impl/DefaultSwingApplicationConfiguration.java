/*
 * Supplies the Swing defaults for application services. It keeps everything the core default
 * configuration registers and adds Swing implementations of the modal-block helper and
 * event-dispatch-thread services.
 */
package com.raltetro.quasar.client.swing.application.dialog.impl;

import com.raltetro.quasar.client.core.application.Application;
import com.raltetro.quasar.client.core.application.dialog.impl.DefaultApplicationConfiguration;
import com.raltetro.quasar.client.core.common.event.EventDispatchThreadService;
import com.raltetro.quasar.client.core.common.services.ServiceManager;
import com.raltetro.quasar.client.core.dialog.services.ModalBlockHelperService;
import com.raltetro.quasar.client.swing.application.SwingApplicationConfiguration;
import com.raltetro.quasar.client.swing.common.event.SwingEventDispatchThreadService;
import com.raltetro.quasar.client.swing.dialog.services.impl.SwingModalBlockHelperService;

public class DefaultSwingApplicationConfiguration extends DefaultApplicationConfiguration implements SwingApplicationConfiguration {

	public DefaultSwingApplicationConfiguration() { }
	public void configureDefaultApplicationServices(ServiceManager applicationServiceManager, Application application) {
		// Core defaults are installed first. The two Swing services are then registered on the
		// application's own service manager rather than on the applicationServiceManager argument.
		super.configureDefaultApplicationServices(applicationServiceManager, application);
		// Dialog services
		application.getServiceManager().registerService(ModalBlockHelperService.class, new SwingModalBlockHelperService());
		// Swing services
		application.getServiceManager().registerService(EventDispatchThreadService.class, new SwingEventDispatchThreadService());
	}
}
