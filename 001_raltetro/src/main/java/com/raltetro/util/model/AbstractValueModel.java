/*
 * Common base of the value models. It holds the name and the change listeners, and maps the
 * one-argument setters onto setValue(Object, boolean) with forced false or true. Subclasses decide
 * when to call fireStateChanged.
 */
package com.raltetro.util.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base of the value models: keeps the name and the listeners. Subclasses
 * supply {@link #getValue()} and {@link #setValue(Object, boolean)}.
 */
public abstract class AbstractValueModel implements ValueModel {

    private String name;

    /**
     * Guarded by locking the list itself. Duplicates are kept, so a listener added twice hears
     * each event twice, and remove takes out one copy.
     */
    private List listeners = new ArrayList();

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        setValue(value, false);
    }

    public void setValueForced(Object value) {
        setValue(value, true);
    }

    /**
     * Editable by default; wrapping models override this to ask their subject.
     */
    public boolean isEditable() {
        return true;
    }

    public void addChangeListener(ChangeListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    public void removeChangeListener(ChangeListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    public void signalExternalUpdate() {
        fireStateChanged();
    }

    /**
     * Tells every listener registered now; listeners may add or remove listeners meanwhile.
     */
    protected void fireStateChanged() {
        // The listeners are copied under the lock and called outside it, so no listener code runs
        // while the lock is held. A listener removed during the loop still gets this event.
        Object[] current;
        synchronized (this.listeners) {
            current = this.listeners.toArray();
        }
        ChangeEvent event = new ChangeEvent(this);
        for (int i = 0; i < current.length; i++) {
            ((ChangeListener) current[i]).stateChanged(event);
        }
    }

    /**
     * Only this model's own listeners are dropped here; subclasses that listen to another model
     * remove that listener themselves after calling super.
     */
    public void dispose() {
        synchronized (this.listeners) {
            this.listeners.clear();
        }
    }

    public String toString() {
        return getClass().getName() + "[" + this.name + "]";
    }
}
