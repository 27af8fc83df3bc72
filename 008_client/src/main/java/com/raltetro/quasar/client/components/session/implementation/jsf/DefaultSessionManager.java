/*
 * Ties the framework's Session objects to the servlet HttpSession, keyed by a SessionId built from
 * the HTTP session id and reached through the current FacesContext. createSession gets or creates
 * the HTTP session, registers a new Session only the first time that id is seen, and stores the
 * Session on the request. getCurrentSession reads it back from the request, so it needs
 * createSession to have run earlier in the same request. destroySession notifies listeners,
 * invalidates the HTTP session and unregisters the Session.
 */
package com.raltetro.quasar.client.components.session.implementation.jsf;

import com.raltetro.quasar.client.architecture.application.Application;
import com.raltetro.quasar.client.architecture.dialogenvironment.SessionId;
import com.raltetro.quasar.client.components.session.AbstractSessionManager;
import com.raltetro.quasar.client.components.session.Session;
import com.raltetro.quasar.util.Assertion;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DefaultSessionManager extends AbstractSessionManager {

    /**
     * Key-name used as attribute under which the session is stored
     * on the current HTTPRequest
     */
    private final static String CURRENTSESSION_REQUESTATTRIBUTE = "__currentSession";

    public DefaultSessionManager(Application application) {
    	super(application.getConfigManager(), application.getServiceManager() );
    }

    public Session createSession() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        Assertion.checkNotNull(facesContext, "Needs existing FacesContext");
        ExternalContext externalContext = facesContext.getExternalContext();
        Assertion.checkNotNull(externalContext, "Must not be null");
        HttpSession httpSession = (HttpSession)externalContext.getSession(true);
        Assertion.checkNotNull(httpSession, "Needs a session-object");
        
        Session session = null;
        SessionId sessionId = new SessionId(httpSession.getId());
        
        // Registration and the created event happen once per HTTP session id, and later calls with
        // the same id return the Session already registered.
        if ( !hasRegisteredSession(sessionId) ) {
        	session = createSessionInstance(new SessionId(httpSession.getId()));
            registerSession( session );
            fireSessionCreated(session);
        } else {
            session = getRegisteredSession(sessionId);
        }
        
        Assertion.checkNotNull(session, "Session must have been set until now");
        HttpServletRequest request = (HttpServletRequest)externalContext.getRequest();
        Assertion.checkNotNull(request, "Needs the current request-object");
        // Storing the Session on the request lets getCurrentSession find it without the registry,
        // and the attribute lasts only as long as this request.
        request.setAttribute( CURRENTSESSION_REQUESTATTRIBUTE, session );
        return session;
    }


    public void destroySession(SessionId sessionId) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        Assertion.checkNotNull(facesContext, "Needs existing FacesContext");
        ExternalContext externalContext = facesContext.getExternalContext();
        Assertion.checkNotNull(externalContext, "Must not be null");
        // The Session is looked up by the id of the HTTP session found for the current request,
        // not by the argument, and the argument must name that same session, as checked before
        // invalidation.
        HttpSession httpSession = (HttpSession)externalContext.getSession(true);
        Assertion.checkNotNull(httpSession, "Ensure that session-object already is instantiated");
        Session session = getRegisteredSession( new SessionId(httpSession.getId()) );
        Assertion.checkNotNull(session, "Ensure that session-object already is instantiated");
        
        // Listeners are told while the HTTP session is still valid, since invalidation only
        // follows afterwards.
        fireSessionWillBeDestroyed(session);
        
        Assertion.check(httpSession.getId().equals( sessionId.getSessionId() ), "Session-Ids should be equal");
        httpSession.invalidate();
        unregisterSession(sessionId);
    }

    public Session getCurrentSession() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        Assertion.checkNotNull(facesContext, "Needs existing FacesContext");
        ExternalContext externalContext = facesContext.getExternalContext();
        Assertion.checkNotNull(externalContext, "ExternalContext nust never be null");
        HttpServletRequest request = (HttpServletRequest)externalContext.getRequest();
        Assertion.checkNotNull(request, "Needs the current request-object");
        Object o = request.getAttribute( CURRENTSESSION_REQUESTATTRIBUTE );
        // If createSession has not run in this request the attribute is null, and this instanceof
        // check then fails.
        Assertion.check( o instanceof Session, "Session-object must be of correct type");
        return (Session)o;
    }
}
