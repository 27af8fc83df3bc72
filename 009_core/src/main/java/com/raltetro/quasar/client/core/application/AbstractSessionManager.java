/*
 * Base for session managers that keep a registry of sessions keyed by SessionId and a list of
 * SessionListeners, each guarded by its own lock, plus a life-cycle state that decides which
 * operations are allowed. Subclasses implement createSession and disposeSession using the
 * protected helpers: createSessionInstance asks the SessionCreator for a session, registerSession
 * stores it, and the fire methods notify listeners. dispose switches to disposing, then keeps
 * calling disposeSession on whatever session remains until the registry is empty, collecting
 * failures, and finally marks itself disposed.
 */
package com.raltetro.quasar.client.core.application;

import com.raltetro.quasar.client.core.common.ComponentLifeCycle;
import com.raltetro.quasar.client.core.common.Disposable;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.util.Assertion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base class for session manager implementations that implements the
 * general freeing of resources.
 */
public abstract class AbstractSessionManager implements SessionManager,
        Disposable {
    /**
     * Listeners are copied to an array under this lock before callbacks run, so a listener may add
     * or remove listeners while being notified.
     */
    protected final List listeners;
    private final Map sessions;
    private Application application;
    private SessionCreator sessionCreator;
    /**
     * Starts active; dispose moves it to disposing and then disposed, and it never goes back.
     */
    private ComponentLifeCycle lifeCycleState;

    public AbstractSessionManager(Application application,
            SessionCreator sessionCreator) {
        this.application = application;
        this.sessionCreator = sessionCreator;
        listeners = new ArrayList();
        sessions = new HashMap();
        lifeCycleState = ComponentLifeCycle.LIFE_CYCLE_STATE_ACTIVE;
    }

    public void addSessionListener(SessionListener listener) {
        // Adding is refused once disposal has begun, while removal below has no state check and
        // works at any time.
        ComponentLifeCycle.assertNotDisposingOrDisposed(lifeCycleState);
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeSessionListener(SessionListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    protected Application getApplication() {
        ComponentLifeCycle.assertNotDisposed(lifeCycleState);
        return application;
    }

    protected void registerSession(Session session) {
        // Registration needs the active state, whereas lookups and unregistering only need
        // not-disposed, which lets disposeSession unregister sessions during the disposing phase.
        ComponentLifeCycle.assertActive(lifeCycleState);
        synchronized (sessions) {
            // A second session with an id already present fails this check instead of replacing
            // the first.
            Assertion.check(!sessions.containsKey(session.getSessionId()),
                    "Session with id " + session.getSessionId() + " must be unknown");
            sessions.put(session.getSessionId(), session);
        }
    }

    protected boolean hasRegisteredSession(SessionId sessionId) {
        ComponentLifeCycle.assertNotDisposed(lifeCycleState);
        synchronized (sessions) {
            return sessions.containsKey(sessionId);
        }
    }

    protected void unregisterSession(SessionId sessionId) {
        ComponentLifeCycle.assertNotDisposed(lifeCycleState);
        synchronized (sessions) {
            Assertion.check(sessions.containsKey(sessionId),
                    "Session id must be known: "
                    + sessionId);
            sessions.remove(sessionId);
        }
    }

    protected Session getRegisteredSession(SessionId sessionId) {
        ComponentLifeCycle.assertNotDisposed(lifeCycleState);
        synchronized (sessions) {
            return (Session)sessions.get(sessionId);
        }
    }

    /**
     * No state check here, so the count can still be read after disposal.
     */
    protected int getRegisteredSessionCount() {
        synchronized (sessions) {
            return sessions.size();
        }
    }

    protected Session createSessionInstance(SessionId sessionId) {
        ComponentLifeCycle.assertActive(lifeCycleState);
        Assertion.checkNotNull(application, "An application must be set using setApplication() before calling createSession()");
        Session session = sessionCreator.createSession(sessionId, application);
        // A creator that returns null fails this check with its class name in the message.
        Assertion.checkNotNull(session, "Session creator " + sessionCreator.getClass().getName() + " must return a session instance");
        return session;
    }
    
    public void dispose() throws DisposeException {
        // A second or nested dispose returns at once, for example when disposing the last session
        // stops the application, whose stop disposes this manager again.
        if(lifeCycleState == ComponentLifeCycle.LIFE_CYCLE_STATE_DISPOSED ||
                lifeCycleState == ComponentLifeCycle.LIFE_CYCLE_STATE_DISPOSING) {
            return;
        }
        
        lifeCycleState = ComponentLifeCycle.LIFE_CYCLE_STATE_DISPOSING;
        DisposeException destructionException = null;
        SessionId sessionId;
        // Any key is taken; HashMap gives no order, so sessions are disposed in no fixed order.
        synchronized (sessions) {
            if (sessions.isEmpty()) {
                sessionId = null;
            } else {
                sessionId = (SessionId)sessions.keySet().iterator().next();
            }
        }

        // The map is read again on each pass instead of iterated, because disposeSession removes
        // entries from it while the loop runs.
        while (sessionId != null) {
            try {
                disposeSession(sessionId);
            } catch (Throwable t) {
                synchronized (sessions) {
                    // On failure the entry is removed here, otherwise the next pass would pick the
                    // same id again and never end.
                    sessions.remove(sessionId);
                }
                // The first failure becomes the exception and later ones are appended, so two
                // failing sessions produce one exception carrying two causes.
                if (destructionException == null) {
                    destructionException = new DisposeException("Could not dispose session " + sessionId + ": " + t, t);
                } else {
                    destructionException.addMessageAndCause("Could not dispose session "
                            + sessionId
                            + ": "
                            + t, t);
                }
            }

            synchronized (sessions) {
                if (sessions.isEmpty()) {
                    sessionId = null;
                } else {
                    sessionId = (SessionId)sessions.keySet().iterator().next();
                }
            }
        }

        // Disposed is set even when some sessions failed; the collected exception is thrown only
        // after that.
        lifeCycleState = ComponentLifeCycle.LIFE_CYCLE_STATE_DISPOSED;

        if (destructionException != null)
            throw destructionException;
    }

    public abstract Session createSession();
    public abstract void disposeSession(SessionId sessionId) throws DisposeException;

    protected void fireSessionCreated(Session session) {
        ComponentLifeCycle.assertNotDisposed(lifeCycleState);
        SessionListener[] l;
        synchronized (listeners) {
            // Snapshot taken under the lock; callbacks run outside it, so a slow listener does not
            // block registration of others.
            l = (SessionListener[])listeners.toArray(new SessionListener[listeners.size()]);
        }
        for (int i = 0; i < l.length; i++) {
            l[i].onSessionCreate(session);
        }
    }

    protected void fireSessionWillBeDisposed(Session session) {
        ComponentLifeCycle.assertNotDisposed(lifeCycleState);
        SessionListener[] l;
        synchronized (listeners) {
            l = (SessionListener[])listeners.toArray(new SessionListener[listeners.size()]);
        }
        for (int i = 0; i < l.length; i++) {
            l[i].onSessionDispose(session);
        }
    }
}
