package com.raltetro.quasar.client.swing.application.dialog.impl;

import com.raltetro.quasar.client.core.application.Application;
import com.raltetro.quasar.client.core.application.dialog.impl.DefaultApplicationConfiguration;
import com.raltetro.quasar.client.core.common.services.ServiceManager;
import com.raltetro.quasar.client.swing.application.SwingApplicationConfiguration;
import com.raltetro.quasar.client.swing.common.event.SwingEventDispatchThreadService;
import com.raltetro.quasar.client.swing.dialog.services.impl.SwingModalBlockHelperService;

public class DefaultSwingApplicationConfiguration extends DefaultApplicationConfiguration implements SwingApplicationConfiguration {
	/**
	 * Class objects are loaded by name on first use and then reused.
	 */
	static Class modalBlockHelperServiceClass;
	static Class eventDispatchThreadServiceClass;

	public DefaultSwingApplicationConfiguration() { }
	public void configureDefaultApplicationServices(ServiceManager applicationServiceManager, Application application) {
		// The defaults are registered first, then the Swing-specific services are added after
		// them.
		super.configureDefaultApplicationServices(applicationServiceManager, application);
		// Dialog services
		application.getServiceManager().registerService(modalBlockHelperServiceClass == null ? (modalBlockHelperServiceClass = classForName("com.raltetro.quasar.client.core.dialog.services.ModalBlockHelperService")) : modalBlockHelperServiceClass, new SwingModalBlockHelperService());
		// Swing services
		application.getServiceManager().registerService(eventDispatchThreadServiceClass == null ? (eventDispatchThreadServiceClass = classForName("com.raltetro.quasar.client.core.common.event.EventDispatchThreadService")) : eventDispatchThreadServiceClass, new SwingEventDispatchThreadService());
	}
	/**
	 * A missing class is reported as NoClassDefFoundError instead of a checked exception.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
