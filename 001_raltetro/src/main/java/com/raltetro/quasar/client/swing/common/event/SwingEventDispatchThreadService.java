/*
 * Connects Swing to the core event-thread abstraction: constructing it installs the global
 * EventLoop and registers the instance with EventDispatchThreadUtilities. Nearly every method
 * forwards to SwingEventDispatchThreadUtilities; only runLaterNotInEventDispatchThread is handled
 * here.
 */
package com.raltetro.quasar.client.swing.common.event;

import com.raltetro.quasar.client.core.common.event.Condition;
import com.raltetro.quasar.client.core.common.event.EventDispatchThreadService;
import com.raltetro.quasar.client.core.common.event.EventDispatchThreadUtilities;
import com.raltetro.quasar.client.core.common.event.ExceptionRunnable;

public class SwingEventDispatchThreadService
        implements EventDispatchThreadService
{
	/**
	 * The global loop is installed before registration, so its queue is in place before any caller
	 * reaches these methods through the core utilities.
	 */
	public SwingEventDispatchThreadService() {
		EventLoop.installGlobalEventLoop();
        EventDispatchThreadUtilities.setEventDispatchThreadService(this);
	}
	
	public boolean isEventDispatchThread() {
		return SwingEventDispatchThreadUtilities.isEventDispatchThread();
	}
	
	public Object runInEventDispatchThread(ExceptionRunnable runnable) throws Exception {
		return SwingEventDispatchThreadUtilities.runInEventDispatchThread(runnable);
	}

	public void runInEventDispatchThread(Runnable runnable) {
		SwingEventDispatchThreadUtilities.runInEventDispatchThread(runnable);
	}

	public void runLaterInEventDispatchThread(Runnable runnable) {
		SwingEventDispatchThreadUtilities.runLaterInEventDispatchThread(runnable);
	}

	/**
	 * Starts a new thread on each call and returns without waiting; whatever the runnable throws
	 * is not passed back to the caller.
	 */
	public void runLaterNotInEventDispatchThread(Runnable runnable) {
		new Thread(runnable).start();
	}

	public Object runNotInEventDispatchThread(ExceptionRunnable runnable) throws Exception {
		return SwingEventDispatchThreadUtilities.runNotInEventDispatchThread(runnable);
	}

	public void runNotInEventDispatchThread(Runnable runnable) {
		SwingEventDispatchThreadUtilities.runNotInEventDispatchThread(runnable);
	}

	public void runOrRunLaterInEventDispatchThread(Runnable runnable) {
		SwingEventDispatchThreadUtilities.runOrRunLaterInEventDispatchThread(runnable);
	}

	public void waitForCondition(Condition condition) throws InterruptedException {
		SwingEventDispatchThreadUtilities.waitForCondition(condition);
	}
}
