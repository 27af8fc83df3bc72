package com.raltetro.quasar.client.core.states;

/**
 * A {@link BooleanState} whose value is set from outside.
 */
public class MutableBooleanState extends AbstractBooleanState
{
    /**
     * Creates a state with the value false.
     */
    public MutableBooleanState()
    {
        super();
    }

    /**
     * Creates a state with the given value.
     */
    public MutableBooleanState(boolean value)
    {
        super(value);
    }

    /**
     * Creates a state with the given name and value.
     */
    public MutableBooleanState(String name, boolean value)
    {
        super(name, value);
    }

    /**
     * Sets the value; the listeners are notified if it changed.
     */
    public void setValue(boolean value)
    {
        super.setValue(value);
    }
}
