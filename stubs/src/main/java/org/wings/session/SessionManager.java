/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings.session;

/**
 * Holds the session of the request the current thread serves.
 */
public class SessionManager {
  private static final ThreadLocal current = new ThreadLocal();

  public static Session getSession() {
    return (Session) current.get();
  }

  public static void setSession(Session session) {
    current.set(session);
  }
}
