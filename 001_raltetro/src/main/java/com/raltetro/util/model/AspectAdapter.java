/*
 * Reads and writes one named JavaBeans property of whatever object a trigger model holds, looking
 * the property up by introspection on every access, so the bean's class may change along with the
 * trigger. getShared keeps at most one live adapter per trigger and property name in weakly held
 * entries, and dispose unregisters from both the trigger and that table. A missing property or
 * accessor is reported as IllegalStateException, while an unchecked exception thrown by the
 * accessor itself is rethrown as is.
 */
package com.raltetro.util.model;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A value model for one bean property (the aspect) of the object held by a
 * trigger value model. The property is read through getX/isX and written through
 * setX. The listeners hear of every change of the trigger.
 */
public class AspectAdapter extends AbstractValueModel {

    /**
     * trigger -> (aspect -> WeakReference to the adapter)
     */
    private static final Map sharedAdapters = new WeakHashMap();

    /**
     * Set to null by dispose, so a second dispose does nothing.
     */
    private ValueModel trigger;

    private final String aspect;

    /**
     * Every change of the trigger, including a switch to another bean, is passed on because the
     * property may now differ. A change made inside the same bean is heard only when it goes
     * through setValue here.
     */
    private final ChangeListener triggerListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            fireStateChanged();
        }
    };

    /**
     * Returns the adapter for the aspect of the trigger's value; the same trigger and
     * aspect always give the same adapter.
     */
    public static AspectAdapter getShared(ValueModel trigger, String aspect) {
        // The WeakHashMap keys on the trigger, so its inner map can go once the trigger is
        // unreachable. The map is not thread-safe, so every access is synchronized on it.
        synchronized (sharedAdapters) {
            Map byAspect = (Map) sharedAdapters.get(trigger);
            if (byAspect == null) {
                byAspect = new HashMap();
                sharedAdapters.put(trigger, byAspect);
            }
            WeakReference ref = (WeakReference) byAspect.get(aspect);
            // A cleared reference counts as absent. A new adapter is then built and replaces the
            // stale entry.
            AspectAdapter adapter = ref == null ? null : (AspectAdapter) ref.get();
            if (adapter == null) {
                adapter = new AspectAdapter(trigger, aspect);
                byAspect.put(aspect, new WeakReference(adapter));
            }
            return adapter;
        }
    }

    public AspectAdapter(ValueModel trigger, String aspect) {
        if (trigger == null || aspect == null) {
            throw new IllegalArgumentException("trigger and aspect must not be null");
        }
        this.trigger = trigger;
        this.aspect = aspect;
        setName(aspect);
        // While a trigger keeps its listeners strongly, as AbstractValueModel does, this
        // registration keeps the adapter reachable until dispose, even though the shared table
        // holds it only weakly.
        trigger.addChangeListener(this.triggerListener);
    }

    /**
     * @return the property of the trigger's value, <code>null</code> when the trigger holds none
     */
    public Object getValue() {
        Object bean = this.trigger.getValue();
        if (bean == null) {
            return null;
        }
        return invoke(getProperty(bean).getReadMethod(), bean, new Object[0]);
    }

    /**
     * Writes the property of the trigger's value; without a value nothing is written.
     */
    public void setValue(Object value, boolean forced) {
        Object bean = this.trigger.getValue();
        if (bean == null) {
            return;
        }
        // The old value is read before writing so that this method can decide whether to notify.
        // The trigger itself does not change, so this method is the only source of the event.
        Object old = getValue();
        invoke(getProperty(bean).getWriteMethod(), bean, new Object[] { value });
        // For example, with the old value "a", setting "a" fires nothing, while setting "b", or
        // "a" forced, fires once.
        if (forced || (old == null ? value != null : !old.equals(value))) {
            fireStateChanged();
        }
    }

    public void dispose() {
        super.dispose();
        if (this.trigger != null) {
            this.trigger.removeChangeListener(this.triggerListener);
            // The entry for this aspect is dropped so that the next getShared builds a fresh
            // adapter instead of handing out this disposed one.
            synchronized (sharedAdapters) {
                Map byAspect = (Map) sharedAdapters.get(this.trigger);
                if (byAspect != null) {
                    byAspect.remove(this.aspect);
                }
            }
            this.trigger = null;
        }
    }

    private PropertyDescriptor getProperty(Object bean) {
        try {
            // Uses the runtime class of the current bean. The Introspector caches bean info per
            // class, so repeated lookups stay cheap.
            PropertyDescriptor[] properties = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
            for (int i = 0; i < properties.length; i++) {
                // Matched against the name the Introspector derives, e.g. getFirstName and
                // setFirstName give firstName.
                if (properties[i].getName().equals(this.aspect)) {
                    return properties[i];
                }
            }
        } catch (IntrospectionException e) {
            throw new IllegalStateException("cannot inspect " + bean.getClass().getName() + ": " + e);
        }
        throw new IllegalStateException(bean.getClass().getName() + " has no property " + this.aspect);
    }

    private Object invoke(Method method, Object bean, Object[] args) {
        // A read-only or write-only property yields a null accessor. The argument count tells
        // which access was attempted, for the message.
        if (method == null) {
            throw new IllegalStateException("property " + this.aspect + " of " + bean.getClass().getName()
                    + (args.length == 0 ? " cannot be read" : " cannot be written"));
        }
        try {
            return method.invoke(bean, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot access property " + this.aspect + ": " + e);
        } catch (InvocationTargetException e) {
            // Unchecked exceptions of the accessor pass through unchanged; a checked one is
            // wrapped together with its text.
            Throwable cause = e.getTargetException();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException("property " + this.aspect + " failed: " + cause);
        }
    }
}
