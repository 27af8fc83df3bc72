package com.raltetro.quasar.client.jsf.application;

import com.raltetro.quasar.client.core.application.SessionId;
import com.raltetro.quasar.client.core.application.SessionManager;
import com.raltetro.quasar.client.core.common.logging.Logger;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * A Handler for HttpSessions such that Quasar-Application HttpSessions can be
 * tracked properly. Quasar needs to be informed if session are destroyed. This
 * Handler informs Quasar.
 * 
 */
public class HttpSessionDestroyedHandler implements HttpSessionListener {

    /**
     * The SessionManager must be stored as a servlet context attribute under this key, or
     * sessionDestroyed cannot dispose anything.
     */
    public static final String SESSION_MANAGER_APPLICATION_CONTEXT_KEY = "__SessionManagerApplicationContextKey";

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.servlet.http.HttpSessionListener#sessionCreated(javax.servlet.http
     * .HttpSessionEvent)
     */
    public void sessionCreated(final HttpSessionEvent se) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.servlet.http.HttpSessionListener#sessionDestroyed(javax.servlet
     * .http.HttpSessionEvent)
     */
    public void sessionDestroyed(final HttpSessionEvent se) {
	final SessionManager sessionManager = (SessionManager) se.getSession()
		.getServletContext().getAttribute(
			SESSION_MANAGER_APPLICATION_CONTEXT_KEY);
	// If no manager is stored, the Quasar session is not disposed; only a level-400 message is
	// logged.
	if (sessionManager != null) {
	    // The Quasar session is identified by the HttpSession id, so both must use the same id.
	    sessionManager.disposeSession(new SessionId(se.getSession()
		    .getId()));
	} else {
	    Logger
		    .log(
			    LoggingLevel.ERROR,
			    "The session could not be disposed. HttpSession id was: "
				    + se.getSession().getId());
	}
    }

}
