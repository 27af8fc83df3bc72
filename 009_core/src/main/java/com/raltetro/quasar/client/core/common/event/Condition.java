package com.raltetro.quasar.client.core.common.event;

/**
 * An interface for conditions to be used in multi-threaded programming.
 */
public interface Condition {
    /**
     * Queries whether the condition is fulfilled.
     *
     * @return true if the condition is fulfilled, false otherwise.
     */
    public boolean isFulfilled();
}
