package com.raltetro.quasar.client.core.states;

/**
 * A {@link BooleanState} whose value never changes.
 */
public class ConstantBooleanState extends AbstractBooleanState
{
    /**
     * A state that is always true.
     */
    public static final ConstantBooleanState TRUE_STATE = new ConstantBooleanState("TRUE", true);

    /**
     * Creates a constant state with the given name and value.
     */
    public ConstantBooleanState(String name, boolean value)
    {
        super(name, value);
    }

    /**
     * Listeners are not kept, since the value never changes.
     */
    public void addStateListener(StateListener listener)
    {
    }
}
