package com.raltetro.quasar.client.core.states;

import java.util.EventListener;

/**
 * {@link EventListener} for changes upon {@link State}s.
 */
public interface StateListener extends EventListener {

    /**
     * Called when the given {@link State} changes.
     */
    public void stateChanged(State source);
}
