/*
 * Keeps a map of sessions keyed by session id, a list of session listeners, and the means to build
 * sessions through a creator class named in configuration. Subclasses register and unregister
 * sessions and fire created and will-be-destroyed notifications themselves. destroy repeatedly
 * picks some remaining id and calls destroySession on it until the map is empty. The listener list
 * and the session map are each guarded by locking on the collection itself. Notifications go out
 * from a snapshot taken under the lock, so listeners run without holding it.
 */
package com.raltetro.quasar.client.components.session;

import com.raltetro.quasar.client.architecture.application.ApplicationServiceManager;
import com.raltetro.quasar.client.architecture.dialogenvironment.SessionId;
import com.raltetro.quasar.client.architecture.exceptions.DestructionException;
import com.raltetro.quasar.client.common.Destroyable;
import com.raltetro.quasar.client.components.configuration.ConfigManager;
import com.raltetro.quasar.util.Assertion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractSessionManager implements SessionManager,Destroyable{

	/**
	 * Configuration key built from this class's fully qualified name plus ".SESSION-CREATOR-IMPL";
	 * its value must be the name of a class implementing SessionCreator.
	 */
	public static final String SESSION_CREATOR_IMPL_CONFIG = AbstractSessionManager.class.getName() 
																+ ".SESSION-CREATOR-IMPL";
	
	/**
	 * Protected so subclasses can reach it; code touching it should lock on the list as the
	 * methods here do, or it will race with add, remove and the fire snapshots.
	 */
	protected List listeners; 
	private Map sessions;
    private ApplicationServiceManager applicationServiceManager;
    private ConfigManager configManager;
    
	public AbstractSessionManager (ConfigManager configManager,
							       ApplicationServiceManager applicationServiceManager) {
		listeners             = new ArrayList();
		sessions              = new HashMap();
		this.applicationServiceManager = applicationServiceManager;
		this.configManager    = configManager;
	}
	
	public void addSessionListener (SessionListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}
	
	public void removeSessionListener (SessionListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
	protected void registerSession (Session session) {
		synchronized (sessions) {
			// A second session under an id already present fails this assertion instead of
			// silently replacing the first one.
			Assertion.check(! sessions.containsKey(session.getId()),
							"Session with id "+session.getId()+" must be unknown");
			sessions.put(session.getId(), session);
		}
	}
	
	protected boolean hasRegisteredSession (SessionId sessionId) {
		synchronized (sessions) {
			return sessions.containsKey(sessionId);
		}
	}
	
	protected void unregisterSession (SessionId sessionId) {
		synchronized (sessions) {
			// Unregistering an id that is not in the map fails this assertion.
			Assertion.check(sessions.containsKey(sessionId),
							"Session id must be known: "+sessionId);
			sessions.remove(sessionId);
		}
	}
	
	protected Session getRegisteredSession (SessionId sessionId) {
		synchronized (sessions) {
			return (Session) sessions.get(sessionId);
		}
	}
	
	/**
	 * Looks up the creator class name, loads it with Class.forName, checks that it implements
	 * SessionCreator, instantiates it, and lets it build the session. A new creator instance is
	 * made on every call. The result is neither registered nor announced to listeners here; that
	 * is left to the caller.
	 */
	protected Session createSessionInstance (SessionId sessionId) {
		String sessionCreatorClassName = (String)
		configManager.getValue(SESSION_CREATOR_IMPL_CONFIG);

		Assertion.checkNotNull(sessionCreatorClassName,
				"Configuration parameter "+
				SESSION_CREATOR_IMPL_CONFIG+
				" must be set to the class name of a SessionCreator");
		Class sessionCreatorClass = null;
		try {
			sessionCreatorClass = Class.forName(sessionCreatorClassName);
		} catch (ClassNotFoundException e) { 
			Assertion.fail("Configuration parameter "+
					SESSION_CREATOR_IMPL_CONFIG+
					" must be set to the class name of a "+
					"SessionCreator: "+e, e);
		}
		Assertion.check(SessionCreator.class.isAssignableFrom(sessionCreatorClass),	
				"Configuration parameter "+
				SESSION_CREATOR_IMPL_CONFIG+
				" must be set to the class name of an implementation of "+
				"SessionCreator. "+
				sessionCreatorClassName+
				" does not implement SessionCreator.");
		SessionCreator sessionCreator = null;
		try {
			// Class.newInstance needs an accessible no-argument constructor: an abstract class or
			// interface raises InstantiationException, and an inaccessible constructor raises
			// IllegalAccessException.
			sessionCreator = (SessionCreator) sessionCreatorClass.newInstance();
		} catch (InstantiationException e) {
			Assertion.fail("Could not create an instance of "+
					sessionCreatorClassName, e);
		} catch (IllegalAccessException e) {
			Assertion.fail("Could not create an instance of "+
					sessionCreatorClassName, e);
		}
		Session session = sessionCreator.createSession(configManager, 
													   applicationServiceManager,
													   sessionId);
		// A creator returning null fails here, so callers never receive a null session.
		Assertion.checkNotNull(session,
							   "Session creator "+sessionCreatorClassName+
							   " must return a session instance");
		return session;
	}
	
	// Destroyable ------------------------------------------------------------
	
	public void destroy () throws DestructionException {
		// The map lock is held only while picking the next id, not during destroySession, so other
		// threads and destroySession itself can use the map meanwhile.
		SessionId   sid;
		
		// destroy sessions
		synchronized (sessions) {
			if (sessions.isEmpty()) {
				sid = null;
			} else {
				sid = (SessionId) sessions.keySet().iterator().next();
			}
		} // synchronized sessions
		
		// The loop ends only once destroySession removes each id from the map, for example through
		// unregisterSession; an id left in place would be picked again and again.
		while ( sid != null ) {
			destroySession(sid);   
			
			synchronized (sessions) {
				if (sessions.isEmpty()) {
					sid = null;
				} else {
					sid = (SessionId) sessions.keySet().iterator().next();
				}
			} // synchronized sessions
		} // while
	}
	
	protected void fireSessionCreated (Session session) {
		SessionListener[]    listenersToNotify;
		
		synchronized (listeners) {
			// The snapshot lets listeners add or remove listeners while being notified without
			// affecting this round.
			listenersToNotify = (SessionListener[])(
													listeners.toArray(new SessionListener[listeners.size()]));
		} // synchronized listeners
		
		//notify all listeners
		for (int i=0; i<listenersToNotify.length; i++) {
			listenersToNotify[i].onSessionCreate(session);
		}
	}
	
	/**
	 * Sent before a session is torn down, through each listener's onSessionDestroy; the session is
	 * passed in while its parts still exist.
	 */
	protected void fireSessionWillBeDestroyed (Session session) {
		SessionListener[]    listenersToNotify;
				
		synchronized (listeners) {
			listenersToNotify = (SessionListener[])(
						listeners.toArray(new SessionListener[listeners.size()]));
		} // synchronized listeners
		
		//notify all listeners
		for (int i=0; i<listenersToNotify.length; i++) {
			listenersToNotify[i].onSessionDestroy(session);
		}
	}
	
}
