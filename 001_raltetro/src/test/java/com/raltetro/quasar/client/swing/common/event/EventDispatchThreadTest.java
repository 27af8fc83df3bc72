/*
 * Checks the helpers that move work between the Swing event dispatch thread and other threads.
 * Work started from the event thread must run elsewhere while events keep being dispatched. A key
 * press posted during such work must still let the caller get its result. Return values and
 * exceptions must reach the caller in both directions. setUp builds the Swing event thread service
 * before each test. Most calls start inside invokeAndWait, so the helper is entered on the event
 * thread. Results and failures go into fields because the anonymous runnables cannot return them.
 */
package com.raltetro.quasar.client.swing.common.event;

import com.raltetro.quasar.client.core.common.event.ExceptionRunnable;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * Work moved into and out of the event dispatch thread.
 */
public class EventDispatchThreadTest extends TestCase {

    /**
     * Volatile because it is set by a runnable on the event thread and polled on the worker
     * thread.
     */
    private volatile boolean eventDispatched;

    private Object result;

    private Exception failure;

    protected void setUp() {
        // as the Swing application configuration does: installs the global event loop
        new SwingEventDispatchThreadService();
    }

    public void testWorkOutsideEventThreadKeepsEventsFlowing() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result = SwingEventDispatchThreadUtilities.runNotInEventDispatchThread(new ExceptionRunnable() {
                        public Object run() throws Exception {
                            // If the helper ran the work on the caller's event thread, this string
                            // makes the assertion fail at once, instead of the loop waiting for an
                            // event that could not be dispatched.
                            if (SwingUtilities.isEventDispatchThread()) {
                                return "ran on the event dispatch thread";
                            }
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    eventDispatched = true;
                                }
                            });
                            // Polls for up to 5000 ms in 10 ms steps. The invokeLater runnable can
                            // only run while the caller waits if the event thread keeps
                            // dispatching; otherwise the result is "events blocked".
                            long end = System.currentTimeMillis() + 5000;
                            while (!eventDispatched && System.currentTimeMillis() < end) {
                                Thread.sleep(10);
                            }
                            return eventDispatched ? "done" : "events blocked";
                        }
                    });
                } catch (Exception e) {
                    failure = e;
                }
            }
        });
        assertNull(failure);
        assertEquals("done", result);
    }

    public void testKeyPressDuringBlockedWorkWaitsForTheResult() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result = SwingEventDispatchThreadUtilities.runNotInEventDispatchThread(new ExceptionRunnable() {
                        public Object run() throws Exception {
                            // Posts a key press for a fresh text field onto the system queue while
                            // the work is still running. The 500 ms sleep keeps the work busy long
                            // enough for the event to reach the queue before the result is ready.
                            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(new JTextField(),
                                    KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
                            Thread.sleep(500);
                            return "done";
                        }
                    }, true);
                } catch (Exception e) {
                    failure = e;
                }
            }
        });
        assertNull(failure);
        assertEquals("done", result);
    }

    public void testResultsAndExceptionsCrossThreads() throws Exception {
        // Called from the test thread, not the event thread, so TRUE shows the work was moved onto
        // the event thread.
        assertEquals(Boolean.TRUE, SwingEventDispatchThreadUtilities.runInEventDispatchThread(new ExceptionRunnable() {
            public Object run() {
                return Boolean.valueOf(SwingUtilities.isEventDispatchThread());
            }
        }));
        // The catch accepts only IOException, so the exception thrown in the event thread must
        // reach the caller with its own type.
        try {
            SwingEventDispatchThreadUtilities.runInEventDispatchThread(new ExceptionRunnable() {
                public Object run() throws Exception {
                    throw new IOException("in the event thread");
                }
            });
            fail("the exception must reach the caller");
        } catch (IOException expected) {
        }

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    SwingEventDispatchThreadUtilities.runNotInEventDispatchThread(new ExceptionRunnable() {
                        public Object run() throws Exception {
                            throw new IOException("in the worker");
                        }
                    });
                } catch (Exception e) {
                    failure = e;
                }
            }
        });
        // The worker's IOException must come out of runNotInEventDispatchThread on the event
        // thread with its type kept.
        assertTrue(failure instanceof IOException);
    }
}
