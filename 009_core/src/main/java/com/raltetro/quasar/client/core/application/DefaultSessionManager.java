/*
 * Session manager that holds at most one session, always under a fixed id. createSession builds,
 * registers and announces that session on the first call and then returns the same instance until
 * it is disposed. disposeSession notifies listeners, disposes and unregisters the session and,
 * unless switched off, stops the application once no session remains, merging every failure into
 * one DisposeException. Both methods lock the manager, so creation and disposal do not interleave.
 */
package com.raltetro.quasar.client.core.application;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.logging.Logger;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;
import com.raltetro.quasar.client.core.common.util.Assertion;

/**
 * The default implementation of the session manager for the local client
 * application. It just creates one session and returns this session to all
 * clients that want a session. Once the session has been disposed, a new
 * one is created on the next request.
 */
public class DefaultSessionManager extends AbstractSessionManager
    implements SystemInfoProvider {
  /**
   * Every session created here uses this id, so the inherited registry never holds more than one
   * entry from createSession.
   */
  protected static final SessionId SESSION_ID
      = new SessionId("SingleNativeSession");

  /**
   * Defaults to true, so disposing the only session also stops the application.
   */
  private boolean stopApplicationAfterLastSession = true;

  public DefaultSessionManager(Application application,
      SessionCreator sessionCreator) {
    super(application, sessionCreator);
  }

  public synchronized Session createSession() {
    // Check and creation happen under the method lock, so concurrent callers all get the same
    // session.
    if (!hasRegisteredSession(SESSION_ID)) {
      Logger.log(LoggingLevel.INFO, "Creating session: " + SESSION_ID);
      Session s = createSessionInstance(SESSION_ID);
      registerSession(s);
      fireSessionCreated(s);
      Logger.log(LoggingLevel.INFO, "Session has been created: " + SESSION_ID);
    }
    // Returns either the session that already existed or the one just registered.
    return getRegisteredSession(SESSION_ID);
  }

  public synchronized void disposeSession(SessionId sessionId)
  throws DisposeException {
    // Any registered id is accepted here, not only SESSION_ID.
    Assertion.check(hasRegisteredSession(sessionId),
        "sessionid must be a known session");
    Logger.log(LoggingLevel.INFO, "Session will be disposed: " + sessionId);
    Session session = getRegisteredSession(sessionId);

    // Listeners are told before dispose, so they still see a live session.
    fireSessionWillBeDisposed(session);

    DisposeException destructionException = null;
    try {
      session.dispose();
    } catch (DisposeException de) {
      destructionException = new DisposeException(
          "Could not dispose session with ID: " + sessionId, de);
    }

    // Unregistered even when disposal failed, so the next createSession builds a fresh session.
    unregisterSession(sessionId);

    if (destructionException == null) {
      Logger.log(LoggingLevel.INFO, "Session has been disposed: " + sessionId);
    } else {
      Logger.log(LoggingLevel.INFO,
          "Session has been disposed with exceptions: " + sessionId);
    }

    // The count is read after unregistering, so with one session it is 0 here and the application
    // is stopped; a stop failure is appended to an existing exception or becomes a new one.
    if (stopApplicationAfterLastSession
        && getRegisteredSessionCount() == 0) {
      Logger.log(LoggingLevel.INFO,
          "Calling application.stop() since the last session has been disposed.");
      try {
        getApplication().stop();
      } catch (DisposeException de) {
        if (destructionException != null) {
          destructionException.addMessageAndCause(
              "Could not stop application after last session has been disposed.", de);
        } else {
          destructionException = new DisposeException(
              "Could not stop application after last session has been disposed.", de);
        }
      }
    }

    if (destructionException != null) {
      throw destructionException;
    }
  }

  public boolean isStopApplicationAfterLastSession() {
    return stopApplicationAfterLastSession;
  }

  public void setStopApplicationAfterLastSession(
      boolean stopApplicationAfterLastSession) {
    this.stopApplicationAfterLastSession = stopApplicationAfterLastSession;
  }

  public void collectSystemInfo(SystemInfoNode node,
      SystemInfoOptions options) {
    // Reports the fixed id whether or not a session currently exists.
    SystemInfoNode sessions = node.createChild("sessions");
    sessions.setId(SESSION_ID.toString());
  }
}
