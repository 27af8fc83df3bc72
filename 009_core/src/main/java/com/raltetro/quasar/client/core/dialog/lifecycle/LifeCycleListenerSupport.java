/*
 * Adds and removes the LifeCycleListeners that hear each dialog life cycle step.
 */
package com.raltetro.quasar.client.core.dialog.lifecycle;

/**
 * Keeps {@link LifeCycleListener}s.
 */
public interface LifeCycleListenerSupport {

    void addLifeCycleListener(LifeCycleListener listener);

    void removeLifeCycleListener(LifeCycleListener listener);
}
