package com.raltetro.quasar.session;

/**
 * Opens and closes the session of the current thread.
 */
public interface SessionManager {
	/**
	 * Open a session for a user and associate it with the current thread.
	 * @param	user	The name of the user.
	 * @param	credentials	The credentials proving the user's identity.
	 * @param	type	The kind of session.
	 * @exception	SessionAccessDeniedException
	 *					The user may not open a session.
	 */
	public void open(String user, String credentials, SessionType type)
			throws SessionAccessDeniedException;

	/**
	 * Close the session associated with the current thread.
	 */
	public void close();
}
