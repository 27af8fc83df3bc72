package com.raltetro.quasar.client.core.states;

import com.raltetro.quasar.client.core.common.Acceptor;

/**
 * This {@link BooleanState} returns true as long as its source value is "accepted". The source
 * is accepted by the {@link Acceptor}, if one is given; otherwise it is accepted if it equals the
 * compare value (or, with the inverse flag, if it does not).
 */
public class AcceptorBooleanState extends AbstractBooleanState
{
    private final Acceptor acceptor;
    private final Object compareValue;
    private final boolean inverse;
    private Object source;

    /**
     * Creates an instance with the given name and compare value.
     */
    public AcceptorBooleanState(String name, Object compareValue)
    {
        this(name, compareValue, false);
    }

    /**
     * Creates an instance with the given compare value (the instance's name will be the class
     * name).
     */
    public AcceptorBooleanState(Object compareValue)
    {
        this(compareValue, false);
    }

    /**
     * Creates an instance with the given name, compare value and inverse flag.
     */
    public AcceptorBooleanState(String name, Object compareValue, boolean inverse)
    {
        super(name);
        this.acceptor = null;
        this.compareValue = compareValue;
        this.inverse = inverse;
        updateAdaptedValue();
    }

    /**
     * Creates an instance with the given compare value and inverse flag (the instance's name will
     * be the class name).
     */
    public AcceptorBooleanState(Object compareValue, boolean inverse)
    {
        super();
        this.acceptor = null;
        this.compareValue = compareValue;
        this.inverse = inverse;
        updateAdaptedValue();
    }

    /**
     * Creates an instance with the given name and {@link Acceptor}.
     */
    public AcceptorBooleanState(String name, Acceptor acceptor)
    {
        super(name);
        this.acceptor = acceptor;
        this.compareValue = null;
        this.inverse = false;
        updateAdaptedValue();
    }

    /**
     * Creates an instance with the given {@link Acceptor} (the instance's name will be the class
     * name).
     */
    public AcceptorBooleanState(Acceptor acceptor)
    {
        super();
        this.acceptor = acceptor;
        this.compareValue = null;
        this.inverse = false;
        updateAdaptedValue();
    }

    /**
     * Sets the source value and updates the value of this state.
     */
    public void setSource(Object source)
    {
        this.source = source;
        updateAdaptedValue();
    }

    /**
     * Recomputes the value of this state from the current source.
     */
    public void updateAdaptedValue()
    {
        Object src = this.source;
        if (this.acceptor != null)
        {
            setValue(this.acceptor.isObjectAccepted(src));
        }
        else
        {
            boolean equal = (src == null) ? (this.compareValue == null) : src.equals(this.compareValue);
            setValue(equal ^ this.inverse);
        }
    }
}
