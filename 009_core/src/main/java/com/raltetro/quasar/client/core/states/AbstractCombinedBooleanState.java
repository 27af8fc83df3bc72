package com.raltetro.quasar.client.core.states;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.util.Assertion;
import com.raltetro.quasar.client.core.common.util.StringUtilities;

/**
 * A general implementation of a boolean state. This boolean state takes another boolean states as parameters and
 * reacts to their change. The given combinatorial logic is applied to the list of BooleanStates.
 */
public class AbstractCombinedBooleanState extends AbstractBooleanState
{
    protected final static byte OPERATION_AND = 1;
    protected final static byte OPERATION_OR = 2;
    protected final static byte OPERATION_XOR = 3;
    /**
     * Parallel arrays: signs[i] belongs to booleanStates[i]. Both are null when empty. Each
     * (state, sign) pair occurs at most once, so a state may appear twice, once with each sign.
     * Arrays are replaced, never changed in place.
     */
    private BooleanState[] booleanStates = null;
    private boolean[] signs = null;
    private final byte operation;
    /**
     * Any change of a member state recomputes this value.
     */
    private final StateListener booleanStateListener = new StateListener()
    {
        public void stateChanged(final State source)
        {
            check();
        }
    };

    /**
     * Creates a new combined boolean state with the given name and operation. By default no BooleanStates are a part
     * of the new state. They may be added later by using the add(BooleanState, boolean) method.
     *
     * @param name
     * @param operation
     *            one of OPERATION_AND, OPERATION_OR, OPERATION_XOR; any other value fails an assertion.
     */
    public AbstractCombinedBooleanState(final String name, final byte operation)
    {
        // Starts false until members are added.
        super(name, false);
        switch (operation)
        {
            case OPERATION_AND:
            case OPERATION_OR:
            case OPERATION_XOR:
                break;
            default:
                Assertion.fail("Illegal operation mode (" + Integer.toString(operation) + ")");
        }
        this.operation = operation;
    }

    /**
     * Create a new combined state with the given array of BooleanStates, that are observed and added, where the sign
     * array should correspond to the boolean state array so that for any boolean state the sign of the respective
     * position says, how it is used in the combination logic.<br>
     * <br>
     *
     * Note: If the BooleanState array is null, no states are added. If the sign array is null, or has wrong dimension,
     * then the values with higher indexes will have sign true.
     *
     * @param name
     * @param operation
     *            one of OPERATION_AND, OPERATION_OR, OPERATION_XOR; any other value fails an assertion.
     */
    public AbstractCombinedBooleanState(
        final String name,
        final byte operation,
        final BooleanState[] states,
        final boolean[] signs)
    {
        this(name, operation);
        // Missing signs default to true, e.g. three states with signs {false} give false, true,
        // true.
        if (states != null)
            for (int i = 0; i < states.length; i++)
                add(states[i], signs != null && signs.length > i ? signs[i] : true);
    }

    /**
     * Removes all the dependencies and clears the state array.
     */
    public synchronized void dispose() throws DisposeException
    {
        super.dispose();
        if (booleanStates != null)
        {
            for (int i = 0; i < booleanStates.length; i++)
                booleanStates[i].removeStateListener(booleanStateListener);
            booleanStates = null;
            signs = null;
        }
    }

    /**
     * Gets the logical operation used in checking the value.
     *
     * @return the operation which is used to decide the way this state processes the dependant states.
     */
    public byte getOperation()
    {
        return operation;
    }

    /**
     * Returns the number of the adapted boolean states.
     *
     * @return the length of the boolean state array of this instance.
     */
    public int getCount()
    {
        if (booleanStates == null)
            return 0;
        return booleanStates.length;
    }

    /**
     * Gets the boolean state on the given index. The method throws an AssertionException, if the index is not valid.
     *
     * @param index
     *           the index of the inner boolean state. It must be valid.
     * @return the boolean state on the given index.
     */
    public BooleanState get(final int index)
    {
        Assertion.checkInterval(
            0,
            index,
            getCount(),
            "The index for the BooleanState to get is invalid.");
        return booleanStates[index];
    }

    /**
     * Gets the sign of the boolean state stored on the given index. If the boolean state on the index given shall be as
     * it is true, then the sign should be true, if it shall be negated, then the sign should be false. The method
     * throws an AssertionException, if the index is not valid.
     *
     * @param index
     *           the index of the inner boolean state. It must be valid.
     * @return the sign of the boolean state, that is used when evaluating this boolean state.
     */
    public boolean getSign(final int index)
    {
        Assertion.checkInterval(
            0,
            index,
            getCount(),
            "The index for the BooleanState to get is invalid.");
        return signs[index];
    }

    /**
     * Adds the new BooleanState with the given sign. A true sign means, that the BooleanState shall be used as it is,
     * a false sign means, that it shall be negated.
     *
     * @param booleanState
     *           the BooleanState to be added
     * @param sign
     *           the sign of the BooleanState
     */
    public synchronized void add(final BooleanState booleanState, final boolean sign)
    {
        // A pair that is already present is ignored, and the value is not rechecked.
        if (getBooleanStateIndex(booleanState, sign) >= 0)
            return;
        if (booleanStates == null || booleanStates.length < 1)
        {
            booleanStates = new BooleanState[]
            { booleanState };
            signs = new boolean[]
            { sign };
        }
        else
        {
            final BooleanState[] tmp = new BooleanState[booleanStates.length + 1];
            final boolean[] tmps = new boolean[booleanStates.length + 1];
            System.arraycopy(booleanStates, 0, tmp, 0, booleanStates.length);
            System.arraycopy(signs, 0, tmps, 0, booleanStates.length);
            tmp[tmp.length - 1] = booleanState;
            tmps[tmps.length - 1] = sign;
            booleanStates = tmp;
            signs = tmps;
        }
        // attach listener only if it not exists.
        if (getBooleanStateIndex(booleanState, !sign) < 0)
            booleanState.addStateListener(booleanStateListener);
        // Adding may change the value and notify this state's listeners.
        check();
    }

    /**
     * Removes a BooleanState from this state. Both signs of the BooleanState are removed.
     *
     * @param booleanState
     *           the BooleanState to be removed.
     */
    public synchronized void remove(final BooleanState booleanState)
    {
        // Each call rechecks the value; a sign that is not present is skipped.
        remove(booleanState, true);
        remove(booleanState, false);
    }

    /**
     * Removes a BooleanState with the given sign from this state.
     *
     * @param booleanState
     *           the BooleanState to be removed.
     */
    public synchronized void remove(final BooleanState booleanState, final boolean sign)
    {
        // A missing pair is ignored, and the value is not rechecked.
        final int idx = getBooleanStateIndex(booleanState, sign);
        if (idx < 0)
            return;
        if (booleanStates == null || booleanStates.length < 2)
        {
            booleanStates = null;
            signs = null;
        }
        else
        {
            final BooleanState[] tmp = new BooleanState[booleanStates.length - 1];
            final boolean[] tmps = new boolean[booleanStates.length - 1];
            if (idx > 0)
            {
                System.arraycopy(booleanStates, 0, tmp, 0, idx);
                System.arraycopy(signs, 0, tmps, 0, idx);
            }
            if (idx < booleanStates.length - 1)
            {
                System.arraycopy(booleanStates, idx + 1, tmp, idx, booleanStates.length - idx - 1);
                System.arraycopy(signs, idx + 1, tmps, idx, signs.length - idx - 1);
            }
            booleanStates = tmp;
            signs = tmps;
        }
        // detach listener if the other sign doesn't exists.
        if (getBooleanStateIndex(booleanState, !sign) < 0)
            booleanState.removeStateListener(booleanStateListener);
        check();
    }

    /**
     * Gets the index of the target. The target must match in the sign as well.
     *
     * @param booleanState
     *           the boolean state.
     * @param sign
     *           the sign of the boolean state
     * @return the index of the target or -1, if the target hasn't been registered.
     */
    private int getBooleanStateIndex(final BooleanState booleanState, final boolean sign)
    {
        if (booleanStates == null)
            return -1;
        for (int i = 0; i < booleanStates.length; i++)
            if (booleanStates[i] == booleanState && signs[i] == sign)
                return i;
        return -1;
    }

    /**
     * Checks the states of this boolean state and the internal state.
     */
    private void check()
    {
        // enabled counts the terms that are true, i.e. entries whose value equals their sign. E.g.
        // A=true and B=false with signs true and false: both terms are true, so AND and OR give
        // true and XOR gives false.
        int enabled = 0;
        int total = 0;
        // Read under the lock because add and remove replace the arrays, and check also runs
        // from listener callbacks.
        synchronized (this)
        {
            if (booleanStates != null)
            {
                total = signs.length;
                for (int i = 0; i < total; i++)
                    if (booleanStates[i].isValueTrue() == signs[i])
                        enabled++;
            }
        }

        switch (getOperation())
        {
            // With no members, enabled and total are 0: AND gives true, while OR and XOR give
            // false.
            case OPERATION_AND:
                setValue(enabled == total);
                break;
            case OPERATION_OR:
                setValue(enabled > 0);
                break;
            case OPERATION_XOR:
                setValue(enabled % 2 == 1);
                break;
        }
    }

    /**
     * Returns a string describing the state.
     *
     * @return the string description.
     */
    public String toString()
    {
        final StringBuffer str = new StringBuffer();
        // Produces e.g. "Name[name=x,enabled,(a AND ¬b)]".
        str.append(StringUtilities.getClassName(getClass()));
        str.append("[");
        str.append("name=");
        str.append(getName());
        if (isValueTrue())
            str.append(",enabled,(");
        else
            str.append(",disabled,(");
        String op = "";
        switch (getOperation())
        {
            case OPERATION_AND:
                op = " AND ";
                break;
            case OPERATION_OR:
                // Padded to the same width as " AND " and " XOR ".
                op = " OR  ";
                break;
            case OPERATION_XOR:
                op = " XOR ";
                break;
        }
        synchronized (this)
        {
            if (booleanStates != null)
            {
                for (int i = 0; i < booleanStates.length; i++)
                {
                    // A false sign is shown as the negation sign before the state.
                    if (!signs[i])
                        str.append("\u00ac");
                    str.append(booleanStates[i].toString());
                    if (i < booleanStates.length - 1)
                        str.append(op);
                }
            }
        }
        str.append(")]");
        return str.toString();
    }
}
