package com.raltetro.quasar.client.core.states;

import com.raltetro.quasar.client.core.common.Acceptor;

/**
 * This {@link BooleanState} returns true as long as its source {@link State}
 * value is "accepted" by an {@link Acceptor}.
 */
public class StateAcceptedBooleanState extends
    AcceptorBooleanState {

    // properties /////////////////////////////////////////////////////////////

    /**
     * {@link State} that makes up the source of this state. The value of this
     * source is taken into account to determine the {@link Acceptor} value.
     */
    private State sourceState;

    // wiring /////////////////////////////////////////////////////////////////

    /**
     * {@link StateListener} that is wired to the {@link #sourceState}.
     */
    private StateListener stateListener =
        new StateListener() {

            // Fires for each change of the current source state.
            public void stateChanged(State source)
            {
                // Reads the field rather than the event argument; setState unregisters the old
                // source, so only the current source reaches this listener.
                setSource(sourceState.getValue());
                // Runs after setSource so the update works on the value just stored.
                updateAdaptedValue();
            }
        };

    // constructors ///////////////////////////////////////////////////////////

    /**
     * Creates an instance with the given name, source and compare value.
     */
    public StateAcceptedBooleanState(String name,
                                             State sourceState,
                                             Object compareValue)
    {
        super (name, compareValue);
        // The listener field is initialized before this body runs, so setState here never
        // registers a null listener.
        setState(sourceState);
    }

    /**
     * Creates an instance with the given source and compare value (the instance's
     * name will be the class name).
     */
    public StateAcceptedBooleanState(State sourceState,
                                             Object compareValue)
    {
        super (compareValue);
        setState(sourceState);
    }

    /**
     * Creates an instance with the given name, source, compare value and inverse
     * flag.
     */
    public StateAcceptedBooleanState(String name,
                                             State sourceState,
                                             Object compareValue,
                                             boolean inverse)
    {
        super (name, compareValue, inverse);
        setState(sourceState);
    }

    /**
     * Creates an instance with the given source, compare value and inverse flag (
     * the instance's name will be the class name).
     */
    public StateAcceptedBooleanState(State sourceState,
                                             Object compareValue,
                                             boolean inverse)
    {
        super (compareValue, inverse);
        setState(sourceState);
    }

    /**
     * Creates an instance with the given name, source and {@link Acceptor}.
     */
    public StateAcceptedBooleanState(String name,
                                             State sourceState,
                                             Acceptor acceptor)
    {
        super (name, acceptor);
        setState(sourceState);
    }

    /**
     * Creates an instance with the given source and {@link Acceptor} (the instance's
     * name will be the class name).
     */
    public StateAcceptedBooleanState(State sourceState,
                                             Acceptor acceptor)
    {
        super (acceptor);
        setState(sourceState);
    }

    // implementation /////////////////////////////////////////////////////////

    /**
     * Returns the source {@link State} for this state.
     * 
     * @return source {@link State}
     */
    public State getState()
    {
        return this.sourceState;
    }

    /**
     * Sets the source {@link State} for this state. The current source is removed
     * and the given one is wired. If the given state is <code>null</code>, null is
     * set as the current source in super.
     * 
     * @param state new source
     */
    public void setState(State state)
    {
        // Detaches the old source first so it no longer drives this state after the swap.
        if (this.sourceState != null)
        {
            this.sourceState.removeStateListener(this.stateListener);
        }
        this.sourceState = state;
        // A null source is allowed; the source value then becomes null.
        if (this.sourceState != null)
        {
            this.sourceState.addStateListener(this.stateListener);
            // Copies the current value at wiring time, because the listener only reacts to later
            // changes.
            super.setSource(state.getValue());
        }
        else
        {
            super.setSource(null);
        }
    }
}
