package com.raltetro.quasar.session.implementation;

import com.raltetro.quasar.session.AccessTicket;

import javax.transaction.SystemException;

/**
 * Keeps the profile values (settings) of the users.
 */
public interface ProfileStore {
	/**
	 * Return a profile value of the ticket's user, or the default value if
	 * there is none.
	 */
	public Object getProfileValue(AccessTicket accessTicket, String name,
			Object defaultValue) throws SystemException;

	/**
	 * Set a profile value of the ticket's user.
	 */
	public void setProfileValue(AccessTicket accessTicket, String name,
			Object value) throws SystemException;
}
