package com.raltetro.quasar.client.core.states;

import com.raltetro.quasar.client.core.common.Disposable;

/**
 * This represents a named state with an underlying value.
 */
public interface State extends Disposable
{
    /**
     * Returns the name of this state.
     * 
     * @return name
     */
    String getName();

    /**
     * Sets the name of this state.
     * 
     * @param name
     */
    void setName(String name);

    /**
     * @return The value of this state.
     */
    Object getValue();

    /**
     * Registers the given {@link StateListener} at this state.
     */
    void addStateListener(StateListener l);

    /**
     * Unregisters the given {@link StateListener} from this state.
     */
    void removeStateListener(StateListener l);
}
