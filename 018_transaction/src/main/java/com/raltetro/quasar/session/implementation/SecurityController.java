package com.raltetro.quasar.session.implementation;

import com.raltetro.quasar.session.AccessTicket;
import com.raltetro.quasar.session.SessionType;
import com.raltetro.quasar.session.Task;

/**
 * Security related checks on the actions related to sessions and tasks.
 */
public interface SecurityController {
	/**
	 * Check if a session of the given type may be opened with the ticket.
	 * @throws SecurityException if the session may not be opened.
	 */
	public void checkOpen(AccessTicket accessTicket, SessionType sessionType)
			throws SecurityException;

	/**
	 * Check if the calling thread may act on (e.g. close) the session.
	 * @throws SecurityException if the calling thread is not allowed to.
	 */
	public void checkAccess(LocalSession session) throws SecurityException;

	/**
	 * Check if the calling thread may resume the session.
	 * @throws SecurityException if the calling thread is not allowed to.
	 */
	public void checkResume(LocalSession session) throws SecurityException;

	/**
	 * Check if the calling thread may act on the task.
	 * @throws SecurityException if the calling thread is not allowed to.
	 */
	public void checkAccess(Task task) throws SecurityException;

	/**
	 * Check if the calling thread may resume the task.
	 * @throws SecurityException if the calling thread is not allowed to.
	 */
	public void checkResume(Task task) throws SecurityException;
}
