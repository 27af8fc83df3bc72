/*
 * Fans dialog life cycle changes out to registered listeners through a queue of pending
 * deliveries. Listeners live in an array that is replaced, not modified, on add and remove, so
 * lifeCycleStateChanged can read it without locking. Each change first drains queued entries for
 * the same dialog, then queues one entry per listener and drains the whole queue, calling
 * listeners outside the lock.
 */
package com.raltetro.quasar.client.core.dialog.impl;

import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleCompletionLevel;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleListener;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleListenerSupport;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleState;

import java.util.LinkedList;
import java.util.List;

public class DefaultLifeCycleListenerSupport implements LifeCycleListenerSupport, LifeCycleListener {

    /**
     * One pending delivery: a change of one dialog paired with the listener that will receive it.
     */
    private static class LifeCycleNotification {
        private DialogInstanceId diid;
        private LifeCycleState state;
        private LifeCycleState previousState;
        private LifeCycleCompletionLevel completionLevel;
        private LifeCycleListener listener;
        public LifeCycleNotification(
                DialogInstanceId diid, 
                LifeCycleState state, 
                LifeCycleState previousState,
                LifeCycleCompletionLevel completionLevel, 
                LifeCycleListener listener) {
            this.diid = diid;
            this.state = state;
            this.previousState = previousState;
            this.completionLevel = completionLevel;
            this.listener = listener;
        }
    }
    
    /**
     * Null when no listener is registered; replaced as a whole on change so a reader's local copy
     * stays consistent.
     */
    private LifeCycleListener[] listeners = null;
    /**
     * Pending deliveries, appended under the lock and taken out in finishLifeCycleNotification.
     */
    private final List notificationQueue = new LinkedList();
    
    public DefaultLifeCycleListenerSupport() {
        super();
    }

    public synchronized void addLifeCycleListener(LifeCycleListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException(
            "The TechnicalDialogLifeCycleListener beeing added must not be null.");
        }
        // The same listener may be added twice; it then receives each change twice.
        if (listeners == null || listeners.length < 1) {
            listeners = new LifeCycleListener[] { listener };
            return;
        }
        LifeCycleListener[] tmp = new LifeCycleListener[listeners.length+1];
        System.arraycopy(listeners, 0, tmp, 0, listeners.length);
        tmp[tmp.length-1] = listener;
        listeners = tmp;
    }

    public synchronized void removeLifeCycleListener(LifeCycleListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException(
            "The TechnicalDialogLifeCycleListener beeing removed must not be null.");
        }
        // Matched by identity, and only the first occurrence is removed.
        int idx = getTechnicalDialogLifeCycleListenerIndex(listener);
        if (idx < 0) {
            return;
        }
        // Reached only when the listener was found, so fewer than two entries means it was the
        // only one and the array becomes null.
        if (listeners == null || listeners.length < 2) {
            listeners = null;
            return;
        }
        LifeCycleListener[] tmp = new LifeCycleListener[listeners.length-1];
        if (idx > 0) System.arraycopy(listeners, 0, tmp, 0, idx);
        // Example: removing index 1 from [a, b, c] copies a, then c into slot 1, giving [a, c].
        if (idx < listeners.length-1) System.arraycopy(listeners, idx + 1, tmp, idx, listeners.length - idx - 1);
        listeners = tmp;
    }

    private int getTechnicalDialogLifeCycleListenerIndex(LifeCycleListener listener) {
        LifeCycleListener[] listeners = this.listeners;
        if (listeners == null) { 
            return -1;
        }
        for (int i = 0; i < listeners.length; ++i) {
            if (listeners[i] == listener) return i;
        }
        return -1;
    }

    public void lifeCycleStateChanged(DialogInstanceId diid, LifeCycleState state,
            LifeCycleState previousState, LifeCycleCompletionLevel completionLevel) {
        LifeCycleListener[] listeners = this.listeners;
        if (listeners == null) return;
        // Delivers entries already queued for this dialog first, so its earlier changes reach
        // listeners before the new one.
        finishLifeCycleNotification(diid);
        synchronized(DefaultLifeCycleListenerSupport.this) {
            // Queued from last to first, so the most recently added listener is notified first.
            for (int i = listeners.length-1; i >= 0; --i) {
                LifeCycleNotification ln = new LifeCycleNotification(
                        diid, state, previousState, 
                        completionLevel, listeners[i]);
                notificationQueue.add(ln);
            }
        }
        finishLifeCycleNotification(null);
    }
    
    /**
     * index points at the next entry to inspect and tsize counts entries skipped because they
     * belong to another dialog; the loop ends when only skipped entries remain. A null diid takes
     * every entry from the front. Example: queue [A(d1), B(d2), C(d1)] with diid d1 delivers A,
     * skips B, delivers C and leaves [B].
     */
    public void finishLifeCycleNotification(DialogInstanceId diid) {
        int index = 0;
        int tsize = 0;
        while(notificationQueue.size() > tsize) {
            LifeCycleNotification ln = null;
            synchronized (DefaultLifeCycleListenerSupport.this) {
                if (notificationQueue.size() > tsize) {
                    ln = (LifeCycleNotification)notificationQueue.get(index);
                    if (diid == null || ln.diid.equals(diid)) {
                        notificationQueue.remove(index);
                    } else {
                        ++index;
                        ++tsize;
                        ln = null;
                    }
                }
            }
            if (ln != null) {
                // Called outside the lock, so a listener may add listeners or raise further
                // changes; entries it queues are appended and can still be picked up by this loop.
                ln.listener.lifeCycleStateChanged(ln.diid, ln.state, ln.previousState, ln.completionLevel);
            }
        }
    }

}
