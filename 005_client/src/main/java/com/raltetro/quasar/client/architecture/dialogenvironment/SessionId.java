package com.raltetro.quasar.client.architecture.dialogenvironment;

/**
 * Identifies a client session; it is the root of the session's dialog hierarchy. Equality and hash
 * code come from the client core's session id.
 */
public class SessionId extends com.raltetro.quasar.client.core.application.SessionId {

    public SessionId(String sessionId) {
        super(sessionId);
    }
}
