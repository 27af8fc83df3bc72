package com.raltetro.quasar.client.core.states;

/**
 * A {@link State} with a boolean value. {@link #getValue()} returns
 * {@link Boolean#TRUE} or {@link Boolean#FALSE}.
 */
public interface BooleanState extends State
{
    /**
     * @return The boolean value of this state.
     */
    boolean isValueTrue();
}
