/*
 * Builds a Session from a Spring XML bean file whose classpath location is read from the
 * ConfigManager. createSession checks that the file is set and present, loads it into a bean
 * factory, registers the session id, config manager and application service manager as named
 * singletons, then fetches the session bean and the initial services map. registerMultipleServices
 * resolves each map key to a service class and registers the mapped Service with the session's
 * dialog environment under the session's id.
 */
package com.raltetro.quasar.client.components.session.implementation.spring;

import com.raltetro.quasar.client.architecture.application.ApplicationServiceManager;
import com.raltetro.quasar.client.architecture.dialogenvironment.SessionId;
import com.raltetro.quasar.client.components.configuration.ConfigManager;
import com.raltetro.quasar.client.components.services.Service;
import com.raltetro.quasar.client.components.session.Session;
import com.raltetro.quasar.client.components.session.SessionCreator;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.ClassPathUtils;

import java.util.Iterator;
import java.util.Map;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ClassPathResource;

public class SpringSessionCreator implements SessionCreator {
	
	/**
	 * The key is this class's fully qualified name plus ".SESSION-BEAN-CONFIG"; its value is a
	 * classpath resource path, not a file system path.
	 */
	public static final String SESSION_BEAN_FACTORY_CONFIG = SpringSessionCreator.class.getName() + ".SESSION-BEAN-CONFIG";
	public static final String SESSION_BEAN_NAME = "session";
	public static final String SESSION_SERVICES_NAME = "initialSessionServices";
	public static final String SESSION_ID_NAME = "sessionId";
	public static final String CONFIG_MANAGER_NAME = "configManager";
	public static final String APPLICATION_SERVICE_MANAGER_NAME = "applicationServiceManager";
	
	public Session createSession(ConfigManager configManager, ApplicationServiceManager applicationServiceManager, SessionId sessionId) {
		// Both checks below throw AssertException, so a missing key or an unreadable resource
		// stops creation before any bean factory is built.
		String beanConfigFile = (String) configManager.getValue(SESSION_BEAN_FACTORY_CONFIG);
		Assertion.checkNotNull(beanConfigFile, "Configuration must contain a parameter " + SESSION_BEAN_FACTORY_CONFIG +
				" that points to the file that configures the session implementation");
		Assertion.check(ClassPathUtils.fileExistsInClassPath(beanConfigFile), "Value of configuration parameter " 
				+ SESSION_BEAN_FACTORY_CONFIG + " must point to a file that configures the session implementation. The file "
				+ beanConfigFile + " cannot be found.");
		
		// create a bean factory and go get a session with it
		ConfigurableBeanFactory beanFactory;
		Session session;
		beanFactory = new XmlBeanFactory(new ClassPathResource(beanConfigFile));
		// These three objects are registered before the first getBean call so that bean
		// definitions in the XML can refer to them by these names.
		beanFactory.registerSingleton(SESSION_ID_NAME, sessionId);
		beanFactory.registerSingleton(CONFIG_MANAGER_NAME, configManager);
		beanFactory.registerSingleton(APPLICATION_SERVICE_MANAGER_NAME, applicationServiceManager);
		// The factory is local to this call, so each call builds its own beans from the file.
		session = (Session) beanFactory.getBean(SESSION_BEAN_NAME, Session.class);
		Assertion.checkNotNull(session, "Session configuration must declare a bean named " + SESSION_BEAN_NAME + " as session implementation");
		// The XML must also define a Map bean named initialSessionServices that holds the services
		// to register.
		Map sessionServices = (Map) beanFactory.getBean(SESSION_SERVICES_NAME, Map.class);
		registerMultipleServices(session, sessionServices);

		return session;
	}
	

	/**
	 * Entries are handled in the map's iteration order; a failing entry throws AssertException,
	 * and entries handled before it stay registered.
	 */
	protected void registerMultipleServices(Session session, Map serviceMap) {
		Assertion.checkNotNull(serviceMap, "serviceMap must not be null");
		
		Iterator iter = serviceMap.keySet().iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			Class service = null;
			
			// get service interface from key
			if (key instanceof String) {
				try {
					// A String key such as "com.example.FooService" is loaded with Class.forName;
					// an unknown name fails with the ClassNotFoundException attached as the cause.
					service = Class.forName((String)key);
				} 
				catch (ClassNotFoundException e) {
					Assertion.fail("The keys of the serviceMap must be strings with class names: " + e, e);
				}
			}
			else if (key instanceof Class) {
				service = (Class)key;
			}
			else
				Assertion.fail("The keys of the serviceMap must be class objects extending " + Service.class.getName() + 
						" or strings with class names. Found: " + key.getClass().getName());

			// get service implementation from value and register it
			Object impl = serviceMap.get(key);
			// Null values and values that are not Service instances are rejected before anything
			// is registered for that key.
			Assertion.checkNotNull(impl, "The value of the service map must not be null for key " + key);
			Assertion.check((impl instanceof Service), "The value of the service map for key " + key +
					" must be an implementation of " + Service.class.getName());
			session.getDialogEnvironment().registerService(session.getId(), service, (Service) impl);
		}
	}
	
	
}
