package com.raltetro.quasar.client.components.data;

/**
 * observer for value Interface
 *
 */
public interface ValueObserver {
    /**
     * handler interface
     */
    public void update(ValueChangedEvent changed);
}
