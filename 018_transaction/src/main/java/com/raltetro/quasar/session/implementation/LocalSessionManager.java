package com.raltetro.quasar.session.implementation;

import com.raltetro.quasar.session.AccessTicket;
import com.raltetro.quasar.session.SessionAccessDeniedException;
import com.raltetro.quasar.session.SessionManager;
import com.raltetro.quasar.session.SessionType;
import com.raltetro.quasar.transaction.TransactionEventSource;
import com.raltetro.quasar.util.Assertion;

import javax.transaction.TransactionManager;

/**
 * A session manager for sessions within this process. A session is
 * associated with the thread that opened it.
 */
public class LocalSessionManager implements SessionManager {
	/**
	 * The session associated with the current thread.
	 */
	private final ThreadLocal currentSession = new ThreadLocal();

	/**
	 * The security controller used to limit access to the sessions.
	 */
	private final SecurityController securityController;

	/**
	 * The access controller authorizing the users.
	 */
	private final AccessController accessController;

	/**
	 * The transaction manager of the transactions run within the sessions.
	 */
	private final TransactionManager transactionManager;

	/**
	 * The source of the events about these transactions.
	 */
	private final TransactionEventSource transactionEventSource;

	/**
	 * The store of the users' profile values.
	 */
	private final ProfileStore profileStore;

	/**
	 * The ID of the last session opened; incremented before use.
	 */
	private int nextSessionID = 0;


/////////////////////////  CONSTRUCTOR  /////////////////////////////////

	public LocalSessionManager(SecurityController securityController,
			AccessController accessController,
			TransactionManager transactionManager,
			TransactionEventSource transactionEventSource,
			ProfileStore profileStore) {
		Assertion.checkNotNull(securityController, "securityController");
		Assertion.checkNotNull(accessController, "accessController");
		this.securityController = securityController;
		this.accessController = accessController;
		this.transactionManager = transactionManager;
		this.transactionEventSource = transactionEventSource;
		this.profileStore = profileStore;
	}


///////////////////////  INTERFACE: SessionManager  /////////////////////

	/**
	 * Authorize the user through the access controller, check the opening
	 * with the security controller and associate the new session with the
	 * current thread.
	 */
	public void open(String user, String credentials, SessionType type)
			throws SessionAccessDeniedException {
		AccessTicket accessTicket = accessController.authorize(user, credentials);
		securityController.checkOpen(accessTicket, type);
		int sessionID;
		synchronized (this) {
			sessionID = ++nextSessionID;
		} // synchronized
		currentSession.set(new LocalSession(new Integer(sessionID), user, accessTicket));
	}

	/**
	 * Close the session associated with the current thread.
	 */
	public void close() {
		LocalSession session = getSession();
		if (session == null) {
			throw new IllegalStateException(
					"No session associated with current thread");
		} // if
		securityController.checkAccess(session);
		currentSession.set(null);
	}

	/**
	 * Get the session associated with the current thread, or null.
	 */
	public final LocalSession getSession() {
		return (LocalSession)currentSession.get();
	}
}
