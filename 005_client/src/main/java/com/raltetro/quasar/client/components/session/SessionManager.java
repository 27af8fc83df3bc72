package com.raltetro.quasar.client.components.session;

import com.raltetro.quasar.client.architecture.dialogenvironment.SessionId;

/**
 * The entry point for clients to sessions.
 */
public interface SessionManager {

    public void addSessionListener(SessionListener listener);

    public void removeSessionListener(SessionListener listener);

    /**
     * May return an existing session, e.g. the one of the current client.
     */
    public Session createSession();

    public void destroySession(SessionId sessionId);
}
