package com.raltetro.quasar.client.core.application;

/**
 * This class should be implemented by clients so that a session manager can
 * create sessions transparently.
 */
public interface SessionCreator {
    /**
     * This must not return null; AbstractSessionManager asserts a non-null session.
     */
    public abstract Session createSession(SessionId sessionId,
            Application application);
}
