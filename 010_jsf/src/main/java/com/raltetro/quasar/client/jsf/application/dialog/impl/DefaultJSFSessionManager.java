/*
 * Maps the HTTP session of the current JSF request to one framework Session, keyed by the HTTP
 * session id. createSession needs a current FacesContext. It first publishes this manager in the
 * servlet context if no manager is there yet. Under the manager's lock it then either reuses a
 * registered Session, or creates, registers and announces a new one and stores a service-lookup
 * adapter in the HTTP session. disposeSession, which is also synchronized, notifies listeners,
 * disposes and unregisters the Session, and invalidates the HTTP session when a FacesContext
 * exists. The inner adapter looks services up in the session first and then in the application.
 */
package com.raltetro.quasar.client.jsf.application.dialog.impl;

import com.raltetro.quasar.client.core.application.AbstractSessionManager;
import com.raltetro.quasar.client.core.application.Application;
import com.raltetro.quasar.client.core.application.Session;
import com.raltetro.quasar.client.core.application.SessionCreator;
import com.raltetro.quasar.client.core.application.SessionId;
import com.raltetro.quasar.client.core.application.SessionManager;
import com.raltetro.quasar.client.core.common.logging.Logger;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.core.common.services.Service;
import com.raltetro.quasar.client.core.common.services.ServiceManager;
import com.raltetro.quasar.client.core.common.services.ServiceProvider;
import com.raltetro.quasar.client.core.common.util.Assertion;
import com.raltetro.quasar.client.jsf.application.HttpSessionDestroyedHandler;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

/**
 * Default-Implementation for JSFSessionManagers.
 */
public class DefaultJSFSessionManager 
    extends AbstractSessionManager
    implements SessionManager {

    /**
     * Creates a new instance of DefaultJSFSessionManager.
     * @param application The application of this manager
     * @param sessionCreator The creator instance
     */
    public DefaultJSFSessionManager(Application application, SessionCreator sessionCreator) {
        super(application, sessionCreator);
    }



    /*  (Interface Comment)
	 * @see com.raltetro.quasar.client.core.application.SessionManager#createSession()
	 */    
    public Session createSession() {
        
        FacesContext ctx = FacesContext.getCurrentInstance();
        Assertion.checkNotNull(ctx, "Needs existing FacesContext");
        ExternalContext ec = ctx.getExternalContext();
        Assertion.checkNotNull(ec, "Must not be null");
        // getSession(true) creates an HTTP session if the request has none, so with the assertion
        // passing there is always an id to key the framework session on.
        HttpSession httpSession = (HttpSession)ec.getSession(true);
        Assertion.checkNotNull(httpSession, "Needs a session-object");
        
        //Set SessionManager-Object in ServletContext
        if(httpSession.getServletContext().getAttribute(HttpSessionDestroyedHandler.SESSION_MANAGER_APPLICATION_CONTEXT_KEY)==null) {
	        // The attribute is only written while it is still null, so a value already stored
	        // under this key is left in place.
	        httpSession.getServletContext().setAttribute(
	                HttpSessionDestroyedHandler.SESSION_MANAGER_APPLICATION_CONTEXT_KEY, 
	                this);
        }
        
        Session session = null;
        
        SessionId sessionId =  new SessionId(httpSession.getId());
        // Checking and registering under one lock keeps two concurrent requests with the same HTTP
        // session id from both creating a Session. disposeSession holds the same lock, so a
        // session cannot be created and disposed at once.
        synchronized (this) {
            //Session for session-Id already exists?
            if (!this.hasRegisteredSession(sessionId)) {
                SessionId newSessionId = new SessionId(httpSession.getId());
                Logger.log(LoggingLevel.INFO, "Creating session: "+newSessionId);
                session = createSessionInstance(newSessionId);
                // The session is registered before the adapter is stored and listeners are fired,
                // so any lookup made during those steps already finds it.
                this.registerSession(session);
                
                //Register ServiceProvider as 'session-bean' in httpsession
                httpSession.setAttribute("__ServiceProviderSessionKey", new ServiceProviderAdapter(this.getApplication(), session));
                
     
                // Listeners hear only about newly created sessions; a reused session in the else
                // branch fires nothing.
                fireSessionCreated(session); 
                Logger.log(LoggingLevel.INFO, "Session has been created: "+newSessionId);
            }
            else {
                // Reuse path: a later request with the same HTTP session id gets the Session that
                // was registered first.
                session = this.getRegisteredSession(sessionId);
            }
        }
        
        Assertion.checkNotNull(session, "Session must have been set until now");
        Logger.log(LoggingLevel.DEBUG, "Current session is "+sessionId+".");
        return session;
    }
    
    
    /* (Interface Comment)
     * @see com.raltetro.quasar.client.core.application.SessionManager#disposeSession(com.raltetro.quasar.client.core.application.SessionId)
     */
    public synchronized void disposeSession(SessionId sessionId) {
        
        //Notify all listener
        Session session = this.getRegisteredSession(sessionId);
        // An unknown id skips notification, disposal and unregistering, but it still reaches the
        // HTTP session invalidation below.
        if(session != null) {
            // Listeners are notified before dispose() runs, so they still see a live session.
            fireSessionWillBeDisposed(session);
    
            //Dispose session
            session.dispose();
            
            //Unregister from manager
            this.unregisterSession(sessionId);
        }
        
        //Dispose HTTPSession
        FacesContext ctx = FacesContext.getCurrentInstance();
        // Without a current FacesContext, only the framework session is removed and the HTTP
        // session is left untouched.
        if(ctx!=null) {
            ExternalContext ec = ctx.getExternalContext();
            Assertion.checkNotNull(ec, "Must not be null");
            // getSession(false) never creates a session, and the assertion requires that one
            // already exists.
            HttpSession httpSession = (HttpSession)ec.getSession(false);
            Assertion.checkNotNull(httpSession,"Ensure that session-object already is instantiated");
            // Guards against invalidating the HTTP session of the current request when it belongs
            // to a different id than the one being disposed.
            Assertion.check(
                    httpSession.getId().equals(sessionId.getSessionId()),
                    "Session-Ids should be equal");
            httpSession.invalidate();
        }
        
        Logger.log(LoggingLevel.INFO, "Session with id "+sessionId+" disposed.");
    }    
    

    
    /**
     * Implements a simple ServiceProvider-Adapter 
     * that allows to lookup services in the client application or the session.
     */
    private class ServiceProviderAdapter 
        implements ServiceProvider {

        private Session session;
        private ServiceManager applicationServiceManager;
        
        //
        // Constructors
        // 
        
        /**
         * Creates a new instance of ServiceProviderAdapter.
         * @param application The application
         * @param session The session
         */
        public ServiceProviderAdapter(Application application, Session session) {
            this.session = session;
            // The service manager is fetched once here and kept for the adapter's lifetime.
            this.applicationServiceManager = application.getServiceManager();
        }
        
        
        //
        // Interface ServiceProvider
        //
        
        
        /* (Interface Comment)
         * @see com.raltetro.quasar.client.core.common.services.ServiceProvider#getService(java.lang.Class)
         */
        public Service getService(Class serviceType) {
            // Session services shadow application services of the same type; the application
            // manager is asked only when the session lacks the type.
            if(session.hasService(serviceType)) {
                return session.getService(serviceType);
            }
            else {
                return applicationServiceManager.getService(serviceType);
            }
        }


        /* (Interface Comment)
         * @see com.raltetro.quasar.client.core.common.services.ServiceProvider#hasService(java.lang.Class)
         */
        public boolean hasService(Class serviceType) {
            // Returns true if either the session or the application has the type, which matches
            // the fallback order used by getService.
            if(!session.hasService(serviceType)
                    && !applicationServiceManager.hasService(serviceType)) {
                return false;
            }
            else {
                return true;
            }
        }
    }
}
