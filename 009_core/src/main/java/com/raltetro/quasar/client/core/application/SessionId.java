/*
 * Identifier that wraps one string; equality and hash code come only from that string, so two
 * instances with the same text find the same entry in the session registry.
 */
package com.raltetro.quasar.client.core.application;

import com.raltetro.quasar.client.core.common.ID;

/**
 * An identifier for client sessions.
 */
public class SessionId extends ID {
  private String sessionId;

  public SessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public String getSessionId() {
    return sessionId;
  }

  public int hashCode() {
    // The wrapped string must not be null, or this and equals throw.
    return sessionId.hashCode();
  }

  public boolean equals(Object other) {
    if (! (other instanceof SessionId)) {
      return false;
    }
    return sessionId.equals(((SessionId) other).getSessionId());
  }

  public String toString() {
    return getClass().getName() + "[" + sessionId + "]";
  }
}
