package com.raltetro.quasar.client.core.states;

/**
 * Base class of {@link BooleanState}s that hold their value. Sub-classes change the value with
 * {@link #setValue(boolean)}, which notifies the listeners only if the value changes.
 */
public abstract class AbstractBooleanState extends AbstractState implements BooleanState
{
    private boolean value;

    /**
     * Creates a state with a generated name and the value false.
     */
    public AbstractBooleanState()
    {
        this(false);
    }

    /**
     * Creates a state with the given name and the value false.
     */
    public AbstractBooleanState(String name)
    {
        this(name, false);
    }

    /**
     * Creates a state with a generated name and the given value.
     */
    public AbstractBooleanState(boolean value)
    {
        super();
        this.value = value;
    }

    /**
     * Creates a state with the given name and value.
     */
    public AbstractBooleanState(String name, boolean value)
    {
        super(name);
        this.value = value;
    }

    public Object getValue()
    {
        return isValueTrue() ? Boolean.TRUE : Boolean.FALSE;
    }

    public synchronized boolean isValueTrue()
    {
        return this.value;
    }

    /**
     * Sets the value and notifies the listeners if it changed.
     */
    protected void setValue(boolean value)
    {
        synchronized (this)
        {
            if (this.value == value)
            {
                return;
            }
            this.value = value;
        }
        // notified outside the lock, like the other states
        fireStateChanged();
    }
}
