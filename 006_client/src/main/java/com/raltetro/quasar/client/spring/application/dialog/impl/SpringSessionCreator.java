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
 * SessionCreator that reads a xml-spring configuration, containting bean
 * definitions for the following keys:
 * <ul>
 * <li>dialogmanager - xml-class = <code>com.raltetro.quasar.client.core.dialog.impl.DialogManager</code> (the dialog manager)
 * <li>servicemanager - xml-class = <code>com.raltetro.quasar.client.core.dialog.impl.DialogServiceManager</code> (the dialog service manager)
 * <li>initialSessionServices - xml-class = <code>java.util.Map</code> (optional, allows to register services (not dialogs!)
 *              for the session itself).
 *</ul>
 *<p>
 * The following beans will be provided to the dialog service manager and can be injected to services:<br>
 * <ul>
 *  <li>sessionId - {@link com.raltetro.quasar.client.core.application.Session#getSessionId()}
 *  <li>sessionManager - {@link com.raltetro.quasar.client.core.application.Application#getSessionManager()}
 *  <li>configManager - {@link com.raltetro.quasar.client.core.application.Application#getConfigManager()}
 *  <li>applicationServiceManager - {@link com.raltetro.quasar.client.core.application.Application#getServiceManager()}
 *  <li>application - {@link Application}
 *  <li>applicationId - {@link com.raltetro.quasar.client.core.application.Application#getApplicationID()}
 *
 * </ul>
 */
public class SpringSessionCreator extends AbstractSessionCreator implements
    SessionCreator
{
    /**
     * Bean ids that must be defined in the session configuration file.
     */
    private static final String DIALOG_MANAGER_BEAN_NAME = "dialogmanager";

    private static final String SERVICE_MANAGER_BEAN_NAME = "servicemanager";

    /**
     * Optional bean; when absent, no session services are registered.
     */
    private static final String SESSION_SERVICES_NAME = "initialSessionServices";

    /**
     * Names under which runtime objects are registered so beans in the file can refer to them.
     */
    private static final String SESSION_ID_NAME = "sessionId";

    private static final String CONFIG_MANAGER_NAME = "configManager";

    private static final String SESSION_MANAGER_NAME = "sessionManager";

    private static final String APPLICATION_NAME = "application";

    private static final String APPLICATION_ID_NAME = "applicationId";

    private static final String APPLICATION_SERVICE_MANAGER_NAME =
        "applicationServiceManager";

    /**
     * The filename to read the session configuration from.
     */
    private final String sessionConfigFilename;

    /**
     * Creates a new SpringSessionCreator for the given config.
     * 
     * @param sessionConfigFilename Points to a class path based file that contains bean definitions for a session.
     */
    public SpringSessionCreator(final String sessionConfigFilename)
    {
        // Both checks run at construction, so a bad filename fails when the creator is built
        // rather than at the first session.
        Assertion.checkNotNull( sessionConfigFilename,
            "sessionConfigFilename must not be null" );
        Assertion.check( ClassUtilities.fileExistsInClassPath( sessionConfigFilename ),
            "sessionConfigFilename must point to a file that configures the session implementation. The file "
                + sessionConfigFilename + " cannot be found." );
        this.sessionConfigFilename = sessionConfigFilename;
    }

    /* (non-Javadoc)
     * @see com.raltetro.quasar.client.core.application.SessionCreator#createSession(com.raltetro.quasar.client.core.application.SessionId, com.raltetro.quasar.client.core.application.Application)
     */
    public Session createSession(final SessionId sessionId,
        final Application application)
    {
        // A new factory for every call means the file is read again and each session gets its own
        // singleton beans, including its own dialog manager.
        final ConfigurableBeanFactory beanFactory =
            new XmlBeanFactory(
                new ClassPathResource(
                    this.sessionConfigFilename ) );
        // register the beans for the service manager
        beanFactory.registerSingleton( APPLICATION_NAME, application );
        // These singletons must be registered before any getBean call so that bean definitions
        // referencing them can be resolved.
        beanFactory.registerSingleton( APPLICATION_ID_NAME, application.getApplicationID() );
        beanFactory.registerSingleton( SESSION_MANAGER_NAME,
            application.getSessionManager() );
        beanFactory.registerSingleton( CONFIG_MANAGER_NAME,
            application.getConfigManager() );
        beanFactory.registerSingleton( APPLICATION_SERVICE_MANAGER_NAME,
            application.getServiceManager() );
        beanFactory.registerSingleton( SESSION_ID_NAME,
            sessionId );
        // fetch the instances
        final DialogManager dialogManager =
            (DialogManager) beanFactory.getBean( DIALOG_MANAGER_BEAN_NAME,
                DialogManager.class );
        // getBean with a required type throws if the bean is missing or has another type, so both
        // managers are mandatory.
        final DialogServiceManager dialogServiceManager =
            (DialogServiceManager) beanFactory.getBean(
                SERVICE_MANAGER_BEAN_NAME, DialogServiceManager.class );
        // The session dialog id must exist before the session services are registered, because
        // they are registered under it.
        final DialogInstanceId sessionDialogInstanceId =
            createSessionDialogInstanceId( dialogManager );
        if( beanFactory.containsBean( SESSION_SERVICES_NAME ) )
        {
            final Map sessionServices =
                (Map) beanFactory.getBean( SESSION_SERVICES_NAME,
                    Map.class );
            this.registerMultipleServices( dialogServiceManager,
                sessionDialogInstanceId, sessionServices );
        }
        // everything is setup now, so we can delegate the creation to the
        // default routine
        final Session session =
            this
                .createAndActivateSession( sessionId, application.getSessionManager(),
                    sessionDialogInstanceId, dialogManager,
                    dialogServiceManager, new DisposeCallback()
                    {

                        // Disposing the session disposes the dialog manager created for it.
                        public void disposed()
                        {
                            dialogManager.dispose();
                        }

                    } );

        return session;
    }

    /**
     * Registers multiple service from a service map.
     * 
     * @param dialogServiceManager
     *            The dialog service manager.
     * @param sessionDialogId
     *            The session dialog id to register directly registered
     *            services for.
     * @param serviceMap
     *            The service map describing which implementation to use to a
     *            given service type.
     */
    protected void registerMultipleServices(
        final DialogServiceManager dialogServiceManager,
        final DialogInstanceId sessionDialogId, final Map serviceMap)
    {
        Assertion.checkNotNull( serviceMap, "serviceMap must not be null" );
        // Keys may be class names as strings or Class objects; values must be non-null Service
        // instances.
        final Iterator iter = serviceMap.keySet().iterator();
        while( iter.hasNext() )
        {
            final Object key = iter.next();
            Class service = null;
            if( key instanceof String )
            {
                // A string key is resolved to a class by name.
                service = ClassUtilities.getClassForName( (String) key );
            }
            else if( key instanceof Class )
            {
                service = (Class) key;
            }
            else
            {
              Assertion.fail( "The keys of the serviceMap must be class objects extending "
                  + Service.class.getName()
                  + " or strings with class names. Found: "
                  + key.getClass().getName() );
            }
            final Object impl = serviceMap.get( key );
            Assertion.checkNotNull( impl,
                "The value of the service map must not be null for key " + key );
            Assertion.check( impl instanceof Service,
                "The value of the service map for key " + key
                    + " must be an implementation of " + Service.class.getName() );
            // Each service is registered for the session dialog instance, not for a particular
            // dialog.
            dialogServiceManager.registerService( sessionDialogId, service,
                (Service) impl );
        }
    }
}
