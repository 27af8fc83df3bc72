package com.raltetro.quasar.session.implementation;

import com.raltetro.quasar.session.AccessTicket;

import java.io.Serializable;

/**
 * A session within a local session manager.
 */
public class LocalSession {
	/**
	 * The ID of this session.
	 */
	private final Serializable sessionID;

	/**
	 * The name the user opened the session with.
	 */
	private final String user;

	/**
	 * The ticket the access controller issued for this session.
	 */
	private final AccessTicket accessTicket;

	protected LocalSession(Serializable sessionID, String user,
			AccessTicket accessTicket) {
		this.sessionID = sessionID;
		this.user = user;
		this.accessTicket = accessTicket;
	}

	/**
	 * Get the ID of the session.
	 */
	public final Serializable getID() {
		return sessionID;
	}

	/**
	 * Get the user of the session.
	 */
	public final String getUser() {
		return user;
	}

	/**
	 * Get the ticket issued for the session.
	 */
	public final AccessTicket getAccessTicket() {
		return accessTicket;
	}
}
