/*
 * Lets threads block until a one-time event occurs and lets listeners react to it, with an
 * optional value carried along. Once trigger runs, the flag stays set. Waiters are woken through
 * the triggerCondition monitor, and each stored listener is called once, inside or outside the
 * event thread according to where it was registered. All waiting and dispatch goes through
 * EventDispatchThreadUtilities, so the behaviour depends on the installed service.
 */
package com.raltetro.quasar.client.core.common.event;

import com.raltetro.quasar.client.core.common.util.ArgumentChecker;

import java.util.ArrayList;
import java.util.EventListener;

/**
 * A one-shot synchronization point between threads.
 *
 * Threads can wait until the trigger has been fired, and listeners can be registered which are
 * notified once it is fired, either in the Event Dispatch Thread or outside of it, depending on
 * the thread they were registered from. An optional value can be passed along with the trigger.
 */
public class Trigger {
    public interface TriggerListener extends EventListener {
        public void triggered(Trigger trigger, Object trigger_value);
    }

    private boolean triggered = false;
    private Object triggerValue = null;
    /**
     * The arrays are copied on each add and rebuilt without the notified entries after firing.
     */
    private TriggerListener[] nonEDTListeners = null;
    private TriggerListener[] eDTListeners = null;
    /**
     * Threads currently blocked in waitForTrigger, counted so isUsed can report a trigger someone
     * still waits on.
     */
    private int waitingThreadCount = 0;
    /**
     * Its monitor, not the Trigger itself, is the one waitForCondition waits on and trigger
     * notifies.
     */
    private Condition triggerCondition = new Condition() {
        public boolean isFulfilled() {
            return isTriggered();
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    public final Object waitForTrigger() {
        // Fast path: already fired, so there is no waiting and the count is left unchanged.
        if (isTriggered()) {
            return getTriggerValue();
        }

        synchronized (this) {
            waitingThreadCount++;
        }

        try {
            EventDispatchThreadUtilities.waitForCondition(triggerCondition);
        } catch (InterruptedException e) {
            // Interruption is rethrown unchecked, so the method declares no InterruptedException;
            // the finally block still lowers the count.
            throw new RuntimeException(e);
        } finally {
            synchronized (this) {
                waitingThreadCount--;
            }
        }

        return getTriggerValue();
    }

    ///////////////////////////////////////////////////////////////////////////
    public synchronized boolean isUsed() {
        // True while a thread waits or a registered listener has not yet been notified; notified
        // listeners are dropped from the arrays.
        if ((waitingThreadCount > 0)
            || ((eDTListeners != null) && (eDTListeners.length > 0))
            || ((nonEDTListeners != null) && (nonEDTListeners.length > 0))) {
            return true;
        }
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    public final boolean isTriggered() {
        return this.triggered;
    }

    ///////////////////////////////////////////////////////////////////////////
    private static Runnable _dummy_runnable = new Runnable() {
        public void run() {
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    public void trigger() {
        // Fires only once; later calls return here and notify nobody.
        if (triggered) { // already triggered
            return;
        }

        synchronized (triggerCondition) {
            triggered = true;
            if (triggered) {
                // Wakes threads waiting on this monitor; they then see triggered as true and
                // return the value.
                triggerCondition.notifyAll();

                // post an empty task to the Event Dispatch Thread
                EventDispatchThreadUtilities.runLaterInEventDispatchThread(_dummy_runnable);
                // Runs inside the triggerCondition lock, so woken waiters cannot leave wait until
                // this call returns.
                notifyTriggerListeners();
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    public void trigger(Object trigger_value) {
        // The value is stored even if the trigger already fired, so later readers see it, but
        // listeners are not called again.
        setTriggerValue(trigger_value);
        trigger();
    }

    ///////////////////////////////////////////////////////////////////////////

    protected synchronized Object getTriggerValue() {
        return this.triggerValue;
    }

    ///////////////////////////////////////////////////////////////////////////
    public synchronized void setTriggerValue(Object trigger_value) {
        this.triggerValue = trigger_value;
    }

    ///////////////////////////////////////////////////////////////////////////
    public synchronized void addTriggerListener(TriggerListener listener) {

        ArgumentChecker.checkNotNull(listener, "Trigger.TriggerListener");

        // Already fired: the listener is called immediately in this thread, still holding this
        // Trigger's lock, and is never stored.
        if (isTriggered()) {
            listener.triggered(this, getTriggerValue());
        } else {
            // The list is picked by the registering thread; under
            // DefaultEventDispatchThreadService this is always the non-event-thread list.
            if (EventDispatchThreadUtilities.isEventDispatchThread()) {
                if (eDTListeners == null || eDTListeners.length < 1) {
                    eDTListeners = new TriggerListener[]{listener};

                } else {
                    TriggerListener[] tmp = new TriggerListener[eDTListeners.length + 1];

                    System.arraycopy(eDTListeners, 0, tmp, 0, eDTListeners.length);

                    tmp[tmp.length - 1] = listener;
                    eDTListeners = tmp;

                }
            } else {
                if (nonEDTListeners == null || nonEDTListeners.length < 1) {
                    nonEDTListeners = new TriggerListener[]{listener};

                } else {
                    TriggerListener[] tmp = new TriggerListener[nonEDTListeners.length + 1];

                    System.arraycopy(nonEDTListeners, 0, tmp, 0, nonEDTListeners.length);

                    tmp[tmp.length - 1] = listener;
                    nonEDTListeners = tmp;

                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    private void notifyTriggerListeners() {
        // The list matching the current thread is notified directly, and the other list is handed
        // to the opposite side. Under the default service the else branch runs: non-event-thread
        // listeners are called synchronously, and event-thread listeners run in a newly started
        // thread.
        if (EventDispatchThreadUtilities.isEventDispatchThread()) {
            EventDispatchThreadUtilities.runLaterNotInEventDispatchThread(new Runnable() {
                public void run() {
                    notifyNonEDTListeners();
                }
            });
            notifyEDTListeners();

        } else {
            notifyNonEDTListeners();
            EventDispatchThreadUtilities.runLaterInEventDispatchThread(new Runnable() {
                public void run() {
                    notifyEDTListeners();
                }
            });
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    private synchronized void notifyEDTListeners() {
        if (eDTListeners == null) {
            return;
        }

        ArrayList list = new ArrayList();
        boolean needpack = false;

        for (int i = 0; i < eDTListeners.length; i++) {
            // Once fired, triggered stays true, so every non-null listener is called and dropped
            // while null entries are kept. Example: [a, b] calls a then b and leaves an empty
            // array.
            if (isTriggered() && eDTListeners[i] != null) {
                {
                    eDTListeners[i].triggered(this, getTriggerValue());
                    needpack = true;
                }
            } else {
                list.add(eDTListeners[i]);
            }
        }
        if (needpack) {
            eDTListeners = (TriggerListener[]) list.toArray(new TriggerListener[list.size()]);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    private synchronized void notifyNonEDTListeners() {
        if (nonEDTListeners == null) {
            return;
        }

        ArrayList list = new ArrayList();
        boolean needpack = false;

        for (int i = 0; i < nonEDTListeners.length; i++) {
            if (isTriggered() && nonEDTListeners[i] != null) {
                {
                    nonEDTListeners[i].triggered(this, getTriggerValue());
                    needpack = true;
                }
            } else {
                list.add(nonEDTListeners[i]);
            }
        }
        if (needpack) {
            nonEDTListeners = (TriggerListener[]) list.toArray(new TriggerListener[list.size()]);
        }
    }
}
