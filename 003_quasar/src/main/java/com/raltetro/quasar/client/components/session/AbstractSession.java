/*
 * Base session that stores the id given at construction and returns that same id from its own
 * getter and from the Session interface's getId.
 */
package com.raltetro.quasar.client.components.session;

import com.raltetro.quasar.client.architecture.dialogenvironment.SessionId;

public abstract class AbstractSession implements Session{

	private SessionId sessionId;
	
	public AbstractSession (SessionId sessionId) {
		this.sessionId = sessionId;
	}
	
	// my methods -------------------------------------------------------------
	
	public SessionId getSessionId () {
		return sessionId;
	}
	
	// Session ----------------------------------------------------------------
	
	public SessionId getId() {
		return sessionId;
	}

}
