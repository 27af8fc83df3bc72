package com.raltetro.quasar.session;

/**
 * Thrown when a user may not open a session.
 */
public class SessionAccessDeniedException extends Exception {
	public SessionAccessDeniedException(String message) {
		super(message);
	}
}
