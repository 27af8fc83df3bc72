/*
 * Tests that LocalSessionManager opens a session only when both checks pass: the access controller
 * must accept the credentials, and the security controller's checkOpen must accept the user. The
 * opened session is bound to the opening thread alone, and close unbinds it. A refused open leaves
 * no session behind, so a following close fails with IllegalStateException.
 */
package com.raltetro.quasar.session.implementation;

import java.util.Locale;

import junit.framework.TestCase;

import com.raltetro.quasar.session.AccessTicket;
import com.raltetro.quasar.session.SessionAccessDeniedException;
import com.raltetro.quasar.session.SessionType;
import com.raltetro.quasar.session.Task;

/**
 * Sessions are opened only for authorized users and belong to the opening thread.
 */
public class LocalSessionManagerTest extends TestCase {

    /**
     * Shared ticket returned for alice, so the first test can assert with assertSame that the
     * session keeps the very instance authorize produced.
     */
    private static final AccessTicket TICKET = new AccessTicket() {
        public String getUser() {
            return "alice";
        }
        public Locale getLocale() {
            return Locale.GERMAN;
        }
    };

    /** Refuses opening for any user but alice. */
    private static final SecurityController SECURITY = new SecurityController() {
        // Second gate after authorize: bob with the right password gets a ticket but is refused
        // here with SecurityException rather than SessionAccessDeniedException.
        public void checkOpen(AccessTicket accessTicket, SessionType sessionType) {
            if (!"alice".equals(accessTicket.getUser()))
                throw new SecurityException(accessTicket.getUser());
        }
        public void checkAccess(LocalSession session) {
        }
        public void checkResume(LocalSession session) {
        }
        public void checkAccess(Task task) {
        }
        public void checkResume(Task task) {
        }
    };

    /** Authorizes the password "secret" only; its ticket names the user given. */
    private static LocalSessionManager makeManager() {
        return new LocalSessionManager(SECURITY, new AccessController() {
            public AccessTicket authorize(final String user, String credentials)
                    throws SessionAccessDeniedException {
                if (!"secret".equals(credentials))
                    throw new SessionAccessDeniedException(user);
                // Alice gets the shared TICKET; any other user gets a fresh ticket that names them
                // and uses the default locale.
                return "alice".equals(user) ? TICKET : new AccessTicket() {
                    public String getUser() {
                        return user;
                    }
                    public Locale getLocale() {
                        return Locale.getDefault();
                    }
                };
            }
            // Resource checks never restrict or deny, so only the open-time checks decide the
            // outcome of these tests.
            public boolean isAccessRestricted(String namespace, Object resource, String operation, Object scope) {
                return false;
            }
            public boolean isAccessPermitted(AccessTicket ticket, String namespace, Object resource, String operation, Object scope) {
                return true;
            }
        }, null, null, null);
    }

    public void testOpenBindsAnAuthorizedSessionToTheThreadAndCloseUnbindsIt() throws Exception {
        final LocalSessionManager manager = makeManager();
        manager.open("alice", "secret", SessionType.INTERACTIVE);
        LocalSession session = manager.getSession();
        assertEquals("alice", session.getUser());
        assertSame(TICKET, session.getAccessTicket());

        // One-element array lets the anonymous thread hand back what it saw; the seed "unset"
        // means a null can only come from getSession in that thread.
        final Object[] other = {"unset"};
        Thread thread = new Thread() {
            public void run() {
                other[0] = manager.getSession();
            }
        };
        thread.start();
        // Waits at most 5000 ms; if the thread has not finished, other[0] stays "unset" and the
        // assertion fails instead of hanging.
        thread.join(5000);
        assertNull(other[0]);

        manager.close();
        assertNull(manager.getSession());
    }

    public void testRefusedOpenLeavesNoSession() {
        LocalSessionManager manager = makeManager();
        try {
            manager.open("alice", "wrong", SessionType.INTERACTIVE);
            fail("SessionAccessDeniedException expected");
        } catch (SessionAccessDeniedException expected) {
        }
        try {
            manager.open("bob", "secret", SessionType.INTERACTIVE);
            fail("SecurityException expected");
        } catch (SecurityException expected) {
        } catch (SessionAccessDeniedException e) {
            fail(e.toString());
        }
        assertNull(manager.getSession());
        // With no session bound after both refusals, close is expected to throw
        // IllegalStateException.
        try {
            manager.close();
            fail("IllegalStateException expected");
        } catch (IllegalStateException expected) {
        }
    }
}
