package com.raltetro.quasar.client.core.states;

/**
 * This {@link BooleanState} holds an internal counter. It returns a
 * <code>true</code> whenever this counter is greater or equal than a second the
 * set threshold. The value of the internal counter can be set, incremented and
 * decremented via public access methods.
 */
public class ThresholdCounterBooleanState extends
    AbstractState implements BooleanState {

    // properties /////////////////////////////////////////////////////////////

    /**
     * The internal counter. Any negative value of the external setter is ceiled to
     * zero. Initial value is zero.
     */
    private int counter = 0;

    /**
     * The threshold for determining {@link #isValueTrue()}. isTrue will return true
     * if (using greater or euqal compare) {@link #counter} reaches this threshold.<br>
     * Negative thresholds will cause an {@link IllegalArgumentException}.<br>
     * Default value is 1 (means the Counter is true after initially increasing from
     * 0).
     */
    private int threshold = 1;

    // constructors ///////////////////////////////////////////////////////////

    /**
     * Creates an instance with the default Threshold and initial Counter values. Its
     * name is the class name of this instance.
     */
    public ThresholdCounterBooleanState()
    {
    }

    /**
     * Creates an instance with the default Threshold and initial Counter value and
     * the given name.
     */
    public ThresholdCounterBooleanState(String name)
    {
        super (name);
    }

    /**
     * Creates an instance with the given threshold, the default initial counter
     * value and the given name.
     * 
     * @throws IllegalArgumentException if the given threshold is negative
     */
    public ThresholdCounterBooleanState(String name, int threshold)
    {
        super (name);
        setThreshold(threshold);
    }

    /**
     * Creates an instance with the given initial counter value, the given threshold
     * and the given name.
     * 
     * @throws IllegalArgumentException if the initial counter is negative
     */
    public ThresholdCounterBooleanState(String name, int initialCounter, int threshold)
    {
        super (name);
        if (initialCounter < 0)
        {
            throw new IllegalArgumentException("The given initial counter must be non-negative.");
        }
        // Set directly, without firing a change.
        this.counter = initialCounter;
        this.threshold = threshold;
    }

    // implementation /////////////////////////////////////////////////////////

    /**
     * {@inheritDoc}
     */
    public Object getValue()
    {
        return isValueTrue() ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Returns a true true if {@link #counter} is greater or equal than
     * {@link #threshold}, a false otherwise.
     */
    public synchronized boolean isValueTrue()
    {
        // Threshold 0 makes this true for every counter, since the counter never drops below zero.
        if (this.counter >= this.threshold)
        {
            return true;
        }
        return false;
    }

    /**
     * The threshold for determining {@link #isValueTrue()}. isTrue will return true
     * if (using greater or euqal compare) {@link #counter} reaches this threshold.<br>
     * Negative thresholds will cause an {@link IllegalArgumentException}.
     */
    public int getThreshold()
    {
        return this.threshold;
    }

    /**
     * The threshold for determining {@link #isValueTrue()}. isTrue will return true
     * if (using greater or euqal compare) {@link #counter} reaches this threshold.<br>
     * Negative thresholds will cause an {@link IllegalArgumentException}.
     */
    public void setThreshold(int threshold)
    {
        boolean needNotify = false;
        // Only the check and the update hold the lock; listeners are called after it is released.
        synchronized (this)
        {
            // Checked before anything changes, so a negative value leaves the threshold as it was.
            if (threshold < 0)
            {
                throw new IllegalArgumentException("The given threshold must be non-negative.");
            }
            boolean oldEnabled = isValueTrue();
            this.threshold = threshold;
            // Notifies only when the result flips. Example: counter 3, threshold 2 to 5 turns true
            // to false and notifies; 2 to 3 stays true and does not.
            needNotify = oldEnabled ^ isValueTrue();
        }
        if (needNotify)
        {
            fireStateChanged();
        }
    }

    /**
     * The actual counter value, never negative.
     */
    public int getCounter()
    {
        return this.counter;
    }

    /**
     * Increments the current counter by one.
     */
    public void increaseCounter()
    {
        addCounter(1);
    }

    /**
     * Decrements the current counter by one. If the counter reaches 0, it won't be
     * decreased also.
     */
    public void decreaseCounter()
    {
        // At zero the clamp keeps the counter at 0, and no change is fired.
        addCounter(-1);
    }

    /**
     * Add (or subract) the given diff to the current counter. The resulting counter
     * will be at least zero.
     */
    public void addCounter(int diff)
    {
        boolean needNotify = false;
        synchronized (this)
        {
            boolean oldEnabled = isValueTrue();
            this.counter += diff;
            // Clamp at zero: counter 1 plus diff -3 gives -2, stored as 0.
            if (this.counter < 0)
            {
                this.counter = 0;
            }
            // Same flip test as setThreshold: counter 0, threshold 1, diff +2 turns false to true
            // and notifies.
            needNotify = oldEnabled ^ isValueTrue();
        }
        if (needNotify)
        {
            fireStateChanged();
        }
    }
}
