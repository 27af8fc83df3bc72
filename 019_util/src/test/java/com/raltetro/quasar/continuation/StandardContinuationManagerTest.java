/*
 * Checks that a continuation chain started inside runAndJoin can be finished from another thread.
 * continueLater resumes the shared manager after a short pause, and each test expects runAndJoin
 * to wait for that, then return the chain's result or throw its exception.
 */
package com.raltetro.quasar.continuation;

import java.util.ArrayList;

import junit.framework.TestCase;

/**
 * Continuations pushed in one thread and resumed in another.
 */
public class StandardContinuationManagerTest extends TestCase {

    /**
     * JUnit 3 builds a new test instance for each test method, so the two tests never share this
     * manager.
     */
    private final StandardContinuationManager manager = new StandardContinuationManager();

    /**
     * Resumes the manager from a second thread, as a worker does.
     */
    private void continueLater(final Object result, final Exception exception) {
        new Thread() {
            public void run() {
                try {
                    // The 50 ms pause usually lets the runnable return first, so the result
                    // arrives while runAndJoin is already waiting.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
                // A null exception selects the result path.
                if (exception == null)
                    manager.continueWithResult(result);
                else
                    manager.continueWithException(exception);
            }
        }.start();
    }

    public void testRunAndJoinReturnsTheResultOfTheChainAfterThePushedStep() throws Exception {
        final ArrayList seen = new ArrayList();
        Object result = manager.runAndJoin(new Runnable() {
            public void run() {
                manager.pushContinuation(new AbstractContinuation(manager) {
                    public void continueWithResult(Object result) {
                        seen.add(result);
                        manager.continueWithResult(result + " converted");
                    }
                });
                continueLater("raw", null);
            }
        });
        // The pushed step turns "raw" into "raw converted". runAndJoin must return the converted
        // value, and the step must run exactly once.
        assertEquals("raw converted", result);
        assertEquals(1, seen.size());
    }

    public void testRunAndJoinThrowsTheExceptionOfTheChain() {
        final Exception failure = new Exception("failed");
        try {
            manager.runAndJoin(new Runnable() {
                public void run() {
                    // AbstractContinuation hands the exception on by default.
                    manager.pushContinuation(new AbstractContinuation(manager) {
                    });
                    continueLater(null, failure);
                }
            });
            fail("exception expected");
        } catch (Exception e) {
            // assertSame demands the very object handed to continueLater, not a wrapper.
            assertSame(failure, e);
        }
    }
}
