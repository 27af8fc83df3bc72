package com.raltetro.quasar.session;

import java.util.Locale;

/**
 * The proof of a successful authorization, handed out by the access controller
 * when a session is opened.
 */
public interface AccessTicket {
	/**
	 * Return the user the ticket was issued to.
	 */
	public String getUser();

	/**
	 * Return the locale of the user.
	 */
	public Locale getLocale();
}
