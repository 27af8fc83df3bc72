package com.raltetro.quasar.client.core.states;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.util.ArgumentChecker;

/**
 * A negated {@link BooleanState} with a wrapped {@link BooleanState}. Returns
 * <code>true</code> whenever the wrapped {@link BooleanState} returns
 * <code>false</code> and false when the whrapped {@link BooleanState} returns
 * true.
 */
public class NOTBooleanState extends AbstractState implements BooleanState
{
    // properties ///////////////////////////////////////////////////////////////

    /**
     * Wrapped BooleanState.
     */
    private final BooleanState state;

    // wiring ///////////////////////////////////////////////////////////////////

    /**
     * {@link StateListener} that is wired to the wrapped {@link BooleanState}.
     */
    private final StateListener stateListener = new StateListener() {
        // Forwards every change of the wrapped state unfiltered, since any change of the operand
        // is also a change of its negation.
        public void stateChanged(State source)
        {
            fireStateChanged();
        }
    };

    // constructors /////////////////////////////////////////////////////////////

    /**
     * Creates an instance with the given wrapped {@link BooleanState}. Uses the
     * class name as state name.
     */
    public NOTBooleanState(BooleanState state)
    {
        // Checked before the listener is registered below, since that call dereferences the
        // wrapped state.
        ArgumentChecker.checkNotNull(state, "BooleanState");
        this.state = state;
        // Wired in the constructor; the wrapped state holds this listener, and through it this
        // instance, until dispose removes it.
        this.state.addStateListener(stateListener);
    }

    /**
     * Creates an instance with the given name and wrapped {@link BooleanState}.
     */
    public NOTBooleanState(String name, BooleanState state)
    {
        super(name);
        ArgumentChecker.checkNotNull(state, "BooleanState");
        this.state = state;
        this.state.addStateListener(stateListener);
    }

    /**
     * {@inheritDoc}<br>
     * Removes the {@link StateListener} from the wrapped {@link BooleanState}.
     */
    public synchronized void dispose() throws DisposeException
    {
        super.dispose();
        // Runs after super.dispose(); if that call throws, the listener stays registered on the
        // wrapped state.
        this.state.removeStateListener(this.stateListener);
    }

    // implementation ///////////////////////////////////////////////////////////

    /**
     * Returns the wrapped {@link BooleanState}.
     * 
     * @return wrapped {@link BooleanState}
     */
    public BooleanState getState()
    {
        return this.state;
    }

    /**
     * {@inheritDoc}
     */
    public Object getValue()
    {
        return isValueTrue() ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Returns <code>true</code> whenever the wrapped {@link BooleanState} returns
     * <code>false</code> and false when the whrapped {@link BooleanState} returns
     * true.
     * 
     * @return the negated BooleanState of its wrapped {@link BooleanState}
     */
    public boolean isValueTrue()
    {
        // Reads through getState(), so an override of getState changes the operand that is negated
        // here.
        return !getState().isValueTrue();
    }

    // factory methods //////////////////////////////////////////////////////////

    /**
     * Creates an new {@link NOTBooleanState}.
     */
    public static NOTBooleanState create(BooleanState state)
    {
        return new NOTBooleanState(state);
    }

    /**
     * Creates an new {@link NOTBooleanState} with the given name.
     */
    public static NOTBooleanState create(String name, BooleanState state)
    {
        return new NOTBooleanState(name, state);
    }
}
