package com.raltetro.quasar.client.core.states;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.util.ArgumentChecker;

/**
 * All the classes, that want to adapt a {@link BooleanState} to a set of targets might want to derive from this
 * abstract class. <br>
 * <br>
 *
 * Note: By default the name is the name of the class and the identity hashcode of the instance (number after the @).
 * If the client wants to use the names, it might wish to set them as well. This can be done using the setName method.
 * To register the BooleanState the client can use the setBooleanState method; the targets are managed using the
 * addTarget, addTargetInverse and removeTarget methods.
 */
public abstract class AbstractBooleanStateAdapter implements BooleanStateAdapter
{
    private String name = null;
    private BooleanState state = null;
    /**
     * Pushes the state's current value to all targets on every change.
     */
    private final StateListener stateListener = new StateListener()
    {
        public void stateChanged(final State source)
        {
            updateAdaptedValue();
        }
    };
    /**
     * Parallel arrays: inverts[i] belongs to targets[i]. Both are null when empty. They are
     * replaced as a pair under the lock and never changed in place, so a snapshot stays
     * consistent.
     */
    private Object[] targets = null;
    private boolean[] inverts = null;

    /**
     * Creates a new state adapter with the name using the getClassName(getClass())+'&#064;'+System.identityHashCode()
     * method call result.
     */
    public AbstractBooleanStateAdapter()
    {
        super();
        name = getClassName(getClass()) + "@" + System.identityHashCode(this);
    }

    /**
     * Creates a new state adapter with the given name.
     *
     * @param name
     *           the new name of the state
     */
    public AbstractBooleanStateAdapter(final String name)
    {
        // this() sets the default name first; a null name then throws.
        this();
        setName(name);
    }

    /**
     * Creates a new state adapter and sets the state to the given one and uses as a name the
     * getClassName(getClass())+'&#064;'+System.identityHashCode() method call result.
     *
     * @param state
     */
    public AbstractBooleanStateAdapter(final BooleanState state)
    {
        // Targets are still null here, so the update makes no call to the abstract
        // setAdaptedValue.
        super();
        name = getClassName(getClass()) + "@" + System.identityHashCode(this);
        setBooleanState(state);
    }

    /**
     * Creates a new state adapter with the given name and sets the state to the given one.
     *
     * @param name
     * @param state
     * @throws IllegalArgumentException
     *            if the name is null.
     */
    public AbstractBooleanStateAdapter(final String name, final BooleanState state)
    {
        this();
        setName(name);
        setBooleanState(state);
    }

    /**
     * Only detaches the listener; the state and targets stay referenced.
     */
    public void dispose() throws DisposeException
    {
        if (state != null)
            state.removeStateListener(stateListener);
    }

    public String getName()
    {
        return name;
    }

    /**
     * Sets the new name to this BooleanStateAdapter.
     *
     * @param name
     *           the new name of this adapter
     * @throws IllegalArgumentException
     *            if the name is null.
     */
    public void setName(final String name)
    {
        ArgumentChecker.checkNotNull(name, "A state cannot have a null name.");
        this.name = name;
    }

    public BooleanState getBooleanState()
    {
        return state;
    }

    /**
     * Sets the boolean state of this adapter.
     *
     * @param state
     *           the boolean state to be set (or registered). After setting, the {@link #updateAdaptedValue()} method
     *           is called to ensure, that all targets will be set to their new values.
     */
    public void setBooleanState(final BooleanState state)
    {
        // The listener swap happens under the lock, so the old state stops notifying before the
        // new one starts.
        synchronized (this)
        {
            if (this.state != null)
                this.state.removeStateListener(stateListener);
            this.state = state;
            if (this.state != null)
                this.state.addStateListener(stateListener);
        }
        // update always, with the new or null state
        updateAdaptedValue();
    }

    /**
     * Sets the value for all the adapted targets, inverting it for the targets added as inverse.
     *
     * @param value
     *           the value of the BooleanState
     */
    protected void setAdaptedValue(final boolean value)
    {
        if (targets != null)
        {
            final Object[] ntargets;
            final boolean[] ninverts;
            synchronized (this)
            {
                // Snapshot taken under the lock; the loop then works on arrays that are never
                // modified.
                ntargets = targets;
                ninverts = inverts;
            }
            for (int i = 0; ntargets != null && i < ntargets.length; i++)
                setAdaptedValue(ntargets[i], ninverts[i] ? !value : value);
        }
    }

    /**
     * Should be implemented by the subclasses to enable the entire handling outside of the class.
     *
     * @param target, the component, that was registered there.
     * @param value, the boolean state value
     */
    protected abstract void setAdaptedValue(Object target, boolean value);

    public void updateAdaptedValue()
    {
        final BooleanState state = getBooleanState();
        if (state == null)
            return;
        setAdaptedValue(state.isValueTrue());
    }

    /**
     * Adds the target to the list of GUI components, that are using the StateAdapter.
     *
     * @param target
     *           the target to adapt to. Should not be null.
     */
    protected synchronized void addTarget(final Object target)
    {
        // Because this method is synchronized, the initial value here is set while the monitor is
        // held.
        addTarget(target, false);
    }

    /**
     * Adds the target to the list of GUI components, that are using the StateAdapter. An inverse means, that the
     * setting of the adapted state to a value means, that the value to be set will be inverted before setting to the
     * component registered.
     *
     * @param target
     *           the target to adapt to. Should not be null.
     */
    protected synchronized void addTargetInverse(final Object target)
    {
        addTarget(target, true);
    }

    protected void addTarget(final Object target, boolean invert)
    {
        synchronized (this)
        {
            ArgumentChecker.checkNotNull(target, "target");
            // Identity match; the same object cannot be added twice, even with the other invert
            // flag.
            if (getTargetIndex(target) >= 0)
                throw new IllegalArgumentException("The target given was already added. Remove it first.");
            if (targets == null || targets.length < 1)
            {
                targets = new Object[]
                { target };
                inverts = new boolean[]
                { invert };
            }
            else
            {
                final Object[] tmp = new Object[targets.length + 1];
                final boolean[] itmp = new boolean[targets.length + 1];
                System.arraycopy(targets, 0, tmp, 0, targets.length);
                System.arraycopy(inverts, 0, itmp, 0, targets.length);
                tmp[tmp.length - 1] = target;
                itmp[tmp.length - 1] = invert;
                targets = tmp;
                inverts = itmp;
            }
        }

        // A new target gets the current value at once, inverted if requested; with no state it is
        // left untouched.
        final BooleanState state = getBooleanState();
        if (state != null)
        {
            final boolean value = state.isValueTrue();
            setAdaptedValue(target, invert ? !value : value);
        }
    }

    /**
     * Removes the target from the adapter's list of adapting GUI components.
     *
     * @param target
     *           the target object.
     */
    protected synchronized void removeTarget(final Object target)
    {
        ArgumentChecker.checkNotNull(target, "target");
        final int idx = getTargetIndex(target);
        // Unknown targets are ignored.
        if (idx < 0)
            return;
        // Removing the last target sets both arrays back to null.
        if (targets == null || targets.length < 2)
        {
            targets = null;
            inverts = null;
        }
        else
        {
            final Object[] tmp = new Object[targets.length - 1];
            final boolean[] itmp = new boolean[targets.length - 1];
            // Copies the parts before and after idx, e.g. length 4 and idx 1: element 0, then
            // elements 2..3 into positions 1..2.
            if (idx > 0)
            {
                System.arraycopy(targets, 0, tmp, 0, idx);
                System.arraycopy(inverts, 0, itmp, 0, idx);
            }
            if (idx < targets.length - 1)
            {
                System.arraycopy(targets, idx + 1, tmp, idx, targets.length - idx - 1);
                System.arraycopy(inverts, idx + 1, itmp, idx, targets.length - idx - 1);
            }
            targets = tmp;
            inverts = itmp;
        }
    }

    /**
     * Gets the index of the target.
     *
     * @param target
     *           the target object.
     * @return the index of the target or -1, if the target hasn't been registered.
     */
    private int getTargetIndex(final Object target)
    {
        if (targets == null)
            return -1;
        for (int i = 0; i < targets.length; i++)
            if (targets[i] == target)
                return i;
        return -1;
    }

    /**
     * Gets the name of the class (without the package) given. Warning, that this should work for the simple classes,
     * but when the inner or anonymous class is used then it might or might not be.
     *
     * @param cls
     *           the class where to get the name from
     * @return the very short form of the class name without the package.
     */
    private static String getClassName(final Class cls)
    {
        // E.g. "a.b.Outer$Inner" gives "Outer$Inner"; a class without a package keeps its whole
        // name.
        final String cln = cls.getName();
        final int idx = cln.lastIndexOf('.');
        if (idx < 0)
            return cln;
        return cln.substring(idx + 1);
    }
}
