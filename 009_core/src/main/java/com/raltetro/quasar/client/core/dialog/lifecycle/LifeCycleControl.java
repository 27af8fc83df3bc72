package com.raltetro.quasar.client.core.dialog.lifecycle;

/**
 * Attaches {@link LifeCycle}s to the life cycle of a dialog.
 */
public interface LifeCycleControl {

    /**
     * Attaches the given life cycle; it takes part in all following transitions of the dialog.
     */
    void attachToLifeCycle(LifeCycle lifeCycle);

    /**
     * Detaches the given life cycle.
     */
    void detachFromLifeCycle(LifeCycle lifeCycle);
}
