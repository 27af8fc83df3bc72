/*
 * Holds one process-wide EventDispatchThreadService and forwards each static call to it, so code
 * can run work relative to the event thread, or wait for a condition, without being handed a
 * service. Unless setEventDispatchThreadService was called first, a
 * DefaultEventDispatchThreadService is created lazily on first use. Replacing the service later
 * affects only calls made afterwards. A shared daemon timer adds delayed dispatch on top of the
 * service's runLater.
 */
package com.raltetro.quasar.client.core.common.event;

import com.raltetro.quasar.client.core.common.util.ArgumentChecker;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Static access to the current {@link EventDispatchThreadService}.
 * <p/>
 * If no service has been set, a {@link DefaultEventDispatchThreadService} is used.
 */
public final class EventDispatchThreadUtilities {

    /**
     * Daemon timer, so pending delayed tasks never keep the JVM from exiting; all delayed tasks
     * share its single background thread.
     */
    private static final Timer timer = new Timer(true);
    /**
     * Volatile so the unsynchronized null check in getEventDispatchThreadService sees a service
     * published by another thread.
     */
    private static volatile EventDispatchThreadService eventDispatchThreadService = null;

    private EventDispatchThreadUtilities() {
    }

    ///////////////////////////////////////////////////////////////////////////
    public static synchronized void setEventDispatchThreadService(EventDispatchThreadService eventDispatchThreadService) {
        ArgumentChecker.checkNotNull(eventDispatchThreadService, "EventDispatchThreadService");

        EventDispatchThreadUtilities.eventDispatchThreadService = eventDispatchThreadService;
    }

    ///////////////////////////////////////////////////////////////////////////
    public static EventDispatchThreadService getEventDispatchThreadService() {
        // Double-checked lazy creation: the outer check skips locking once a service exists. The
        // inner check, under the class lock, stops two first callers from both installing a
        // default.
        if (eventDispatchThreadService == null) {
            synchronized (EventDispatchThreadUtilities.class) {
                if (eventDispatchThreadService == null) {
                    // The setter is static synchronized on the same class monitor, so this
                    // reentrant call keeps the lock held.
                    setEventDispatchThreadService(new DefaultEventDispatchThreadService());
                }
            }
        }

        return eventDispatchThreadService;
    }

    ///////////////////////////////////////////////////////////////////////////
    public static boolean isEventDispatchThread() {
        return getEventDispatchThreadService().isEventDispatchThread();
    }

    ///////////////////////////////////////////////////////////////////////////
    public static void waitForCondition(Condition condition) throws InterruptedException {
        getEventDispatchThreadService().waitForCondition(condition);
    }

    ///////////////////////////////////////////////////////////////////////////
    public static void runLaterInEventDispatchThread(final Runnable runnable, long delay) {
        // The delay is in milliseconds, as Timer.schedule takes it; a negative delay makes
        // schedule throw IllegalArgumentException.
        timer.schedule(new TimerTask() {
            public void run() {
                // Resolves the service when the timer fires, not when the task is scheduled.
                // Example: schedule with delay 1000, swap the service after 200 ms, and the new
                // service receives the runnable.
                runLaterInEventDispatchThread(runnable);
            }
        }, delay);
    }

    ///////////////////////////////////////////////////////////////////////////
    public static void runLaterInEventDispatchThread(Runnable runnable) {
        getEventDispatchThreadService().runLaterInEventDispatchThread(runnable);
    }

    ///////////////////////////////////////////////////////////////////////////
    public static void runLaterNotInEventDispatchThread(Runnable runnable) {
        getEventDispatchThreadService().runLaterNotInEventDispatchThread(runnable);
    }

    ///////////////////////////////////////////////////////////////////////////
    public static Object runNotInEventDispatchThread(ExceptionRunnable runnable) throws Exception {
        return getEventDispatchThreadService().runNotInEventDispatchThread(runnable);
    }

    ///////////////////////////////////////////////////////////////////////////
    public static void runNotInEventDispatchThread(Runnable runnable) {
        getEventDispatchThreadService().runNotInEventDispatchThread(runnable);
    }

    ///////////////////////////////////////////////////////////////////////////
    public static Object runInEventDispatchThread(ExceptionRunnable runnable) throws Exception {
        return getEventDispatchThreadService().runInEventDispatchThread(runnable);
    }

    ///////////////////////////////////////////////////////////////////////////
    public static void runInEventDispatchThread(Runnable runnable) {
        getEventDispatchThreadService().runInEventDispatchThread(runnable);
    }

    ///////////////////////////////////////////////////////////////////////////
    public static void runOrRunLaterInEventDispatchThread(Runnable runnable) {
        getEventDispatchThreadService().runOrRunLaterInEventDispatchThread(runnable);
    }
}
