package com.raltetro.quasar.session.implementation;

import com.raltetro.quasar.session.AccessTicket;
import com.raltetro.quasar.session.SessionAccessDeniedException;

import javax.transaction.SystemException;

/**
 * Authorizes users and decides on their access to resources.
 */
public interface AccessController {
	/**
	 * Authorize a user.
	 * @return	The ticket of the authorized user.
	 * @exception	SessionAccessDeniedException
	 *					The user or the credentials are refused.
	 */
	public AccessTicket authorize(String user, String credentials)
			throws SessionAccessDeniedException;

	/**
	 * Check whether access to an operation on a resource is restricted at all.
	 */
	public boolean isAccessRestricted(String namespace, Object resource,
			String operation, Object scope)
			throws IllegalStateException, SystemException;

	/**
	 * Check whether the holder of a ticket may perform an operation on a resource.
	 */
	public boolean isAccessPermitted(AccessTicket accessTicket, String namespace,
			Object resource, String operation, Object scope)
			throws IllegalStateException, SystemException;
}
