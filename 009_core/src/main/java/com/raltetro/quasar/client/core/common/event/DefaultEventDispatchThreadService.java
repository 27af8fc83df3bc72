/*
 * Stands in for a GUI event thread where none exists. The blocking run methods execute the
 * runnable directly in the calling thread and return its result, and the two runLater methods each
 * start a new thread. isEventDispatchThread always reports false, so callers that branch on the
 * event thread, such as Trigger, always take their non-event-thread path under this service.
 */
package com.raltetro.quasar.client.core.common.event;

import com.raltetro.quasar.client.core.common.util.ArgumentChecker;

/**
 * This is an implementation of EventDispatchThreadService which is mainly for
 * running under non Event Dispatch Thread environments.
 */
public class DefaultEventDispatchThreadService implements EventDispatchThreadService {
    ///////////////////////////////////////////////////////////////////////////
    public void runOrRunLaterInEventDispatchThread(Runnable runnable) {
        ArgumentChecker.checkNotNull(runnable, "Runnable");

        // No event thread exists to defer to, so the runnable runs at once in the caller and any
        // exception it throws reaches the caller.
        runnable.run();
    }

    ///////////////////////////////////////////////////////////////////////////
    public void runLaterInEventDispatchThread(Runnable runnable) {
        ArgumentChecker.checkNotNull(runnable, "Runnable");

        // Each call starts a fresh, unpooled thread, so two queued runnables may run concurrently
        // and finish in either order.
        new Thread(runnable).start();
    }

    ///////////////////////////////////////////////////////////////////////////
    public void runLaterNotInEventDispatchThread(Runnable runnable) {
        ArgumentChecker.checkNotNull(runnable, "Runnable");

        new Thread(runnable).start();
    }

    ///////////////////////////////////////////////////////////////////////////
    public boolean isEventDispatchThread() {
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    public Object runInEventDispatchThread(ExceptionRunnable runnable) throws Exception {
        ArgumentChecker.checkNotNull(runnable, "ExceptionRunnable");

        // Whatever the runnable throws propagates unchanged, and its return value is passed
        // straight back.
        return runnable.run();
    }

    ///////////////////////////////////////////////////////////////////////////
    public void runInEventDispatchThread(Runnable runnable) {
        ArgumentChecker.checkNotNull(runnable, "Runnable");

        runnable.run();
    }

    ///////////////////////////////////////////////////////////////////////////
    public Object runNotInEventDispatchThread(ExceptionRunnable runnable) throws Exception {
        ArgumentChecker.checkNotNull(runnable, "ExceptionRunnable");

        return runnable.run();

    }

    ///////////////////////////////////////////////////////////////////////////
    public void runNotInEventDispatchThread(Runnable runnable) {
        ArgumentChecker.checkNotNull(runnable, "Runnable");

        runnable.run();
    }

    ///////////////////////////////////////////////////////////////////////////
    public void waitForCondition(Condition condition) throws InterruptedException {
        ArgumentChecker.checkNotNull(condition, "Condition");

        // Whoever fulfils the condition should call notifyAll on this same object while holding
        // its lock, as Trigger does. If that notification is missed, the 500 ms timeout still
        // rechecks, so the return is delayed by about half a second at most.
        synchronized (condition) {
            while (!condition.isFulfilled()) {
                // re-check periodically in case a notification was missed
                condition.wait(500);
            }
        }
    }
}
