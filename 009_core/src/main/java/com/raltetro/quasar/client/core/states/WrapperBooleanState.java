package com.raltetro.quasar.client.core.states;

import com.raltetro.quasar.client.core.common.DisposeException;

/**
 * A {@link WrapperBooleanState} that wraps a {@link BooleanState}.<br>
 * Whenever no {@link BooleanState} is wrapped, the default TrueState is used. So
 * if no {@link BooleanState} is wrapped, this Wrapper will always return
 * <code>true</code>.
 */
public class WrapperBooleanState extends
    AbstractState implements BooleanState {

    /**
     * Wrapped {@link BooleanState}.
     */
    private BooleanState wrappedBooleanState = null;

    /**
     * {@link StateListener} that is wired to the wrapped {@link BooleanState}.
     */
    private final StateListener stateListener =
        new StateListener() {

            public void stateChanged(State source)
            {
                // Forwards the wrapped state's changes unfiltered.
                fireStateChanged();
            }
        };

    /**
     * Creates an instance with the given wrapped {@link BooleanState}. Uses the
     * class name as state name.
     */
    public WrapperBooleanState(BooleanState wrappedValue)
    {
        setWrappedBooleanState(wrappedValue);
    }

    /**
     * Creates an instance with the given name and wrapped {@link BooleanState}.
     */
    public WrapperBooleanState(String name, BooleanState wrappedValue)
    {
        super (name);
        setWrappedBooleanState(wrappedValue);
    }

    /**
     * {@inheritDoc}<br>
     * Removes the {@link StateListener} from the wrapped {@link BooleanState}.
     */
    public synchronized void dispose() throws DisposeException
    {
        super.dispose();
        // The wrapper may hold nothing, in which case no listener was registered.
        if (wrappedBooleanState != null)
        {
            this.wrappedBooleanState.removeStateListener(this.stateListener);
        }
    }

    /**
     * Returns the wrapped {@link BooleanState}.
     * 
     * @return wrapped {@link BooleanState} ({@link WrapperBooleanState} is a
     *         BooleanState and a Wrapper itself)
     */
    public BooleanState getState()
    {
        return wrappedBooleanState;
    }

    /**
     * {@inheritDoc}
     */
    public Object getValue()
    {
        // Delegates through getBooleanState, so with nothing wrapped it returns the constant true
        // state's value.
        return getBooleanState().getValue();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isValueTrue()
    {
        return getBooleanState().isValueTrue();
    }

    /**
     * Returns the wrapped {@link BooleanState} that will be wrapped by default with
     * the {@link ConstantBooleanState#TRUE_STATE}.
     * 
     * @return wrapped {@link BooleanState}
     */
    protected BooleanState getBooleanState()
    {
        // With nothing wrapped the constant true state stands in, so the result is true.
        return wrappedBooleanState == null ? ConstantBooleanState.TRUE_STATE
            : wrappedBooleanState;
    }

    /**
     * Uses the given {@link BooleanState} as wrapped {@link BooleanState} and
     * notifies the listeners of this Wrapper about the state change.
     */
    public void setWrappedBooleanState(BooleanState newWrappedBooleanState)
    {
        // Detaches the old state first so it stops driving this wrapper.
        if (wrappedBooleanState != null)
        {
            this.wrappedBooleanState.removeStateListener(this.stateListener);
        }
        this.wrappedBooleanState = newWrappedBooleanState;
        if (newWrappedBooleanState != null)
        {
            this.wrappedBooleanState.addStateListener(this.stateListener);
        }
        // Fires on every call, even when the same state is set again or null replaces null.
        fireStateChanged();
    }
}
