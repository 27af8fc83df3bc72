package com.raltetro.quasar.client.core.application;

import com.raltetro.quasar.client.core.common.DisposeException;

/**
 * The session manager is the entry point for the access of clients to sessions.
 * There can be one or several sessions depending on the responsibility of the
 * session manager. <br>
 * <br>
 * The type of clients is not important, they can be native desktop clients,
 * remote clients, servlets or whatever, the session manager interface should
 * be suitable for all of them like the session itself.<br>
 * <br>
 * 
 * @see SessionId
 * @see Session
 */
public interface SessionManager {
    /**
     * Allows clients to wait for sessions. This method is only necessary for
     * applications where the session creator is able to provide sessions.
     */
    public abstract void addSessionListener(SessionListener listener);

    /**
     * Removal is allowed even while the manager is being disposed.
     */
    public abstract void removeSessionListener(SessionListener listener);

    /**
     * This may return an existing session; DefaultSessionManager always returns its one shared
     * session.
     */
    public abstract Session createSession();

    /**
     * Destroys the session using the services and the Application that the
     * session had.
     * 
     * @throws DisposeException
     *             if the services could not be disposed
     */
    public abstract void disposeSession(SessionId sessionId)
            throws DisposeException;
}
