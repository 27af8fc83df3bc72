package com.raltetro.quasar.client.spring.application.dialog.impl;

import com.raltetro.quasar.client.core.application.Application;
import com.raltetro.quasar.client.core.application.Session;
import com.raltetro.quasar.client.core.application.SessionCreator;
import com.raltetro.quasar.client.core.application.SessionId;
import com.raltetro.quasar.client.core.application.dialog.impl.AbstractSessionCreator;
import com.raltetro.quasar.client.core.common.DisposeCallback;
import com.raltetro.quasar.client.core.common.services.Service;
import com.raltetro.quasar.client.core.common.util.Assertion;
import com.raltetro.quasar.client.core.common.util.ClassUtilities;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.impl.DialogManager;
import com.raltetro.quasar.client.core.dialog.impl.DialogServiceManager;

import java.util.Iterator;
import java.util.Map;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ClassPathResource;

/**
 * SessionCreator which builds sessions from a Spring XML configuration.
 */
public class SpringSessionCreator extends AbstractSessionCreator implements SessionCreator {

    /** Name of the dialog manager-bean in the spring config for the session. */
    private static final String DIALOG_MANAGER_BEAN_NAME = "dialogmanager";

    /** Name of the service manager-bean in the spring config for the session. */
    private static final String SERVICE_MANAGER_BEAN_NAME = "servicemanager";

    /** Name of the bean, containing the initial services of the session. */
    private static final String SESSION_SERVICES_NAME = "initialSessionServices";

    /** Name of the sessionId bean as known from the spring config. */
    private static final String SESSION_ID_NAME = "sessionId";

    /** Name of the config manager bean as known from the spring config. */
    private static final String CONFIG_MANAGER_NAME = "configManager";

    /** Name of the sessionManager bean as known from the spring config. */
    private static final String SESSION_MANAGER_NAME = "sessionManager";

    /** Name of the application bean as known from the spring config. */
    private static final String APPLICATION_NAME = "application";

    /** Name of the applicationId bean as known from the spring config. */
    private static final String APPLICATION_ID_NAME = "applicationId";

    /**
     * Name of the applicationServiceManager bean as known from the spring config.
     */
    private static final String APPLICATION_SERVICE_MANAGER_NAME = "applicationServiceManager";

    /** Resource name of the configuration file for the session. */
    private final String sessionConfigFilename;

    /**
     * Constructs an instance which creates sessions from the configuration given by the
     * sessionConfigFilename parameter.
     * The configuration parameter must be the name of a Spring configuration XML file
     * which defines the session. The file must exist in the classpath.
     * The syntax of the content of the file is itself checked at runtime.
     * @param sessionConfigFilename must not be null. Must exist in the classpath.
     * @pre sessionConfigFilename!=null
     * @pre {@link ClassUtilities#fileExistsInClassPath(java.lang.String)}(sessionConfigFilename)
     */
    public SpringSessionCreator(String sessionConfigFilename) {
        Assertion.checkNotNull(sessionConfigFilename, "sessionConfigFilename must not be null");
        // Checked here so a wrong resource name fails when the creator is built, not on the first
        // createSession.
        Assertion.check(ClassUtilities.fileExistsInClassPath(sessionConfigFilename),
                "sessionConfigFilename must point to a file that configures the session "
                + "implementation. The file " + sessionConfigFilename + " cannot be found.");

        // Only the name is kept. The file is parsed again for every createSession, so each session
        // gets its own bean factory and its own singletons.
        this.sessionConfigFilename = sessionConfigFilename;
    }

    /**
     * Creates a session using the implementing class.
     * This implementation loads the session configuration from the XML file denoted by
     * sessionConfigFilename and creates a session with the three configurable parts:
     * <ul>
     * <li>The dialogmanager bean must be of type {@link DialogManager} and should be
     *          used for managing the dialogs.
     * </li>
     * <li>The servicemanager bean must be of type {@link DialogServiceManager} and
     *          will be associated with the session dialog.
     * </li>
     * <li>The bean initialSessionServices is a {@link Map} saying which
     *          {@link Service} to use for a given {@link Service}-class. This bean is
     *          optional. If it exists, the given services will be initially registered
     *          with the dialog service manager for the session dialog.
     *          The keys may either by actual classes or the names of the classes as
     *          Strings. The values must be implementations of {@link Service}.
     * </li>
     * </ul>
     * @param sessionId The ID to assign to the session.
     * @param application The application to which this session will belong.
     * @return The created session.
     * @pre sessionId!=null
     * @pre application!=null
     */
    public Session createSession(SessionId sessionId, Application application) {
        ConfigurableBeanFactory beanFactory = new XmlBeanFactory(new ClassPathResource(sessionConfigFilename));

        // These singletons are registered before any getBean call, so beans defined in the XML can
        // refer to them by these names when they are created.
        beanFactory.registerSingleton(APPLICATION_NAME, application);
        beanFactory.registerSingleton(APPLICATION_ID_NAME, application.getApplicationID());
        beanFactory.registerSingleton(SESSION_MANAGER_NAME, application.getSessionManager());
        beanFactory.registerSingleton(CONFIG_MANAGER_NAME, application.getConfigManager());
        beanFactory.registerSingleton(APPLICATION_SERVICE_MANAGER_NAME, application.getServiceManager());
        beanFactory.registerSingleton(SESSION_ID_NAME, sessionId);
        // getBean with a required type fails with a Spring exception if the bean is missing or not
        // a DialogManager.
        final DialogManager dialogManager = (DialogManager) beanFactory.getBean(DIALOG_MANAGER_BEAN_NAME, DialogManager.class);
        // Same rule: the servicemanager bean must exist and be a DialogServiceManager.
        final DialogServiceManager dialogServiceManager = (DialogServiceManager) beanFactory.getBean(SERVICE_MANAGER_BEAN_NAME, DialogServiceManager.class);

        // The session dialog id is needed both for the initial service registration and for
        // creating the session.
        DialogInstanceId sessionDialogId = createSessionDialogInstanceId(dialogManager);

        //now register the given initial session services with the dialog
        if (beanFactory.containsBean(SESSION_SERVICES_NAME)) {
            // The initialSessionServices bean is optional; without it, no initial services are
            // registered.
            Map sessionServices = (Map) beanFactory.getBean(SESSION_SERVICES_NAME, Map.class);
            // Services are registered with the session dialog before the session is created and
            // activated.
            registerMultipleServices(dialogServiceManager, sessionDialogId, sessionServices);
        }

        //Everything is now in place, so we can finally create our shiny new session!
        Session s = createAndActivateSession(sessionId, application.getSessionManager(), sessionDialogId, dialogManager, dialogServiceManager, new DisposeCallback() {
            // Disposing the session disposes this session's dialog manager. dialogManager is final
            // so the anonymous class can capture it.
            public void disposed() {
                dialogManager.dispose();
            }
        });
        return s;
    }

    /**
     * Registers multiple service tuples with the given service manager. See
     * {@link #createSession(SessionId, Application)} for more details on how the keys
     * are to be interpreted.
     * @param serviceMap The map which contains pairs of Class[String]-instances, denoting
     *          services, and their implementations. The keys of the map must be class
     *          names as String-Instances or actual Class-Objects. The values must
     *          implement {@link Service}.
     * @pre dialogServiceManager!=null
     * @pre sessionDialogId!=null
     * @pre serviceMap!=null
     */
    protected void registerMultipleServices(DialogServiceManager dialogServiceManager, DialogInstanceId sessionDialogId, Map serviceMap) {
        // This method is protected and can be called by subclasses, so the map is checked here and
        // not only by createSession.
        Assertion.checkNotNull(serviceMap, "serviceMap must not be null");

        for (Iterator iter = serviceMap.keySet().iterator(); iter.hasNext();) {
            Object key = iter.next();
            Class service = null;
            if (key instanceof String) {
                // String keys are resolved to classes through ClassUtilities. Class keys are used
                // as they are.
                service = ClassUtilities.getClassForName((String) key);
            } else {
                if (key instanceof Class) {
                    service = (Class) key;
                } else {
                    StringBuffer buffer = new StringBuffer("The keys of the serviceMap must be class objects extending ");
                    // Any key that is neither a String nor a Class is rejected. The message names
                    // the Service interface and the type that was found.
                    Assertion.fail(buffer.append(Service.class.getName()).append(" or strings with class names. Found: ").append(key.getClass().getName()).toString());
                }
            }

            // The value is fetched by key again, not taken from an entry, because the loop
            // iterates over the key set.
            Object impl = serviceMap.get(key);

            // Null values are rejected before the type check, so the message names the null case
            // separately.
            Assertion.checkNotNull(impl, new StringBuffer("The value of the service map must not be null for key ").append(key).toString());
            {
                boolean isService = (impl instanceof Service);
                StringBuffer buffer = new StringBuffer("The value of the service map for key ").append(key).append(" must be an implementation of ");
                // Every value must implement Service, which makes the cast in the registration
                // below hold.
                Assertion.check(isService, buffer.append(Service.class.getName()).toString());
            }

            // Each service is registered under the session dialog id, so it belongs to the session
            // dialog.
            dialogServiceManager.registerService(sessionDialogId, service, (Service) impl);
        }
    }

}
