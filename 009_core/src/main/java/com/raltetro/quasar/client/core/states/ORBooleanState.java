package com.raltetro.quasar.client.core.states;

/**
 * ORed {@link BooleanState} (<code>BooleanState[0] || BooleanState[1] || ... || BooleanState[n]</code>).
 */
public class ORBooleanState extends AbstractCombinedBooleanState {

    /**
     * Creates an empty {@link ORBooleanState} with the given name.
     */
    public ORBooleanState(String name)
    {
        super(name, OPERATION_OR);
    }

    /**
     * Creates a {@link ORBooleanState} with the given name, operands and signs. Each
     * sign is a boolean value: true=normal, false=negated. The state returns true,
     * whenever any of its operands returns true (with respect to its sign).
     */
    public ORBooleanState(String name, BooleanState[] operands, boolean[] signs)
    {
        // Operands and signs are paired by index: signs[i] applies to operands[i], and a false
        // sign negates that operand before the OR.
        super(name, OPERATION_OR, operands, signs);
    }

    // factory methods ////////////////////////////////////////////////////////

    /**
     * Creates an ORed {@link BooleanState} with one operand with its sign.
     */
    public static ORBooleanState create(String name, BooleanState state1, boolean sign1)
    {
        // Array positions follow the parameter order, so sign1 stays with state1. A single operand
        // with sign true yields that operand's value; with false, its negation.
        return new ORBooleanState(name, new BooleanState[] {
            state1
        }, new boolean[] {
            sign1
        });
    }

    /**
     * Creates an ORed {@link BooleanState} with two operands and its corresponding
     * signs.
     */
    public static ORBooleanState create(String name, BooleanState state1, boolean sign1,
                                        BooleanState state2, boolean sign2)
    {
        // Example: state1 false with sign1 false counts as true, so the result is true whatever
        // state2 holds.
        return new ORBooleanState(name, new BooleanState[] {
            state1,
            state2
        }, new boolean[] {
            sign1,
            sign2
        });
    }

    /**
     * Creates an ORed {@link BooleanState} with three operands and its corresponding
     * signs.
     */
    public static ORBooleanState create(String name, BooleanState state1, boolean sign1,
                                        BooleanState state2, boolean sign2, BooleanState state3,
                                        boolean sign3)
    {
        // The overloads differ only in count; each builds fresh arrays, so the caller never shares
        // them with this state.
        return new ORBooleanState(name, new BooleanState[] {
            state1,
            state2,
            state3
        }, new boolean[] {
            sign1,
            sign2,
            sign3
        });
    }

    /**
     * Creates an ORed {@link BooleanState} with four operands and its corresponding
     * signs.
     */
    public static ORBooleanState create(String name, BooleanState state1, boolean sign1,
                                        BooleanState state2, boolean sign2, BooleanState state3,
                                        boolean sign3, BooleanState state4, boolean sign4)
    {
        return new ORBooleanState(name, new BooleanState[] {
            state1,
            state2,
            state3,
            state4
        }, new boolean[] {
            sign1,
            sign2,
            sign3,
            sign4
        });
    }

    /**
     * Creates an ORed {@link BooleanState} with five operands and its corresponding
     * signs.
     */
    public static ORBooleanState create(String name, BooleanState state1, boolean sign1,
                                        BooleanState state2, boolean sign2, BooleanState state3,
                                        boolean sign3, BooleanState state4, boolean sign4,
                                        BooleanState state5, boolean sign5)
    {
        return new ORBooleanState(name, new BooleanState[] {
            state1,
            state2,
            state3,
            state4,
            state5
        }, new boolean[] {
            sign1,
            sign2,
            sign3,
            sign4,
            sign5
        });
    }

    /**
     * Creates an ORed {@link BooleanState} with six operands and its corresponding
     * signs.
     */
    public static ORBooleanState create(String name, BooleanState state1, boolean sign1,
                                        BooleanState state2, boolean sign2, BooleanState state3,
                                        boolean sign3, BooleanState state4, boolean sign4,
                                        BooleanState state5, boolean sign5, BooleanState state6,
                                        boolean sign6)
    {
        return new ORBooleanState(name, new BooleanState[] {
            state1,
            state2,
            state3,
            state4,
            state5,
            state6
        }, new boolean[] {
            sign1,
            sign2,
            sign3,
            sign4,
            sign5,
            sign6
        });
    }

    /**
     * Creates an ORed {@link BooleanState} with one operand without signs.
     */
    public static ORBooleanState create(String name, BooleanState state1)
    {
        // Passes null rather than a signs array; the superclass decides how operands without signs
        // are read.
        return new ORBooleanState(name, new BooleanState[] {
            state1
        }, null);
    }

    /**
     * Creates an ORed {@link BooleanState} with two operands without signs.
     */
    public static ORBooleanState create(String name, BooleanState state1, BooleanState state2)
    {
        // Operand order here is the array order, the same as in the signed two-operand create.
        return new ORBooleanState(name, new BooleanState[] {
            state1,
            state2
        }, null);
    }

    /**
     * Creates an ORed {@link BooleanState} with three operands without signs.
     */
    public static ORBooleanState create(String name, BooleanState state1, BooleanState state2,
                                        BooleanState state3)
    {
        return new ORBooleanState(name, new BooleanState[] {
            state1,
            state2,
            state3
        }, null);
    }

    /**
     * Creates an ORed {@link BooleanState} with four operands without signs.
     */
    public static ORBooleanState create(String name, BooleanState state1, BooleanState state2,
                                        BooleanState state3, BooleanState state4)
    {
        return new ORBooleanState(name, new BooleanState[] {
            state1,
            state2,
            state3,
            state4
        }, null);
    }

    /**
     * Creates an ORed {@link BooleanState} with five operands without signs.
     */
    public static ORBooleanState create(String name, BooleanState state1, BooleanState state2,
                                        BooleanState state3, BooleanState state4, BooleanState state5)
    {
        return new ORBooleanState(name, new BooleanState[] {
            state1,
            state2,
            state3,
            state4,
            state5
        }, null);
    }

    /**
     * Creates an ORed {@link BooleanState} with six operands without signs.
     */
    public static ORBooleanState create(String name, BooleanState state1, BooleanState state2,
                                        BooleanState state3, BooleanState state4, BooleanState state5,
                                        BooleanState state6)
    {
        // Six operands is the largest overload; more operands need the array constructor.
        return new ORBooleanState(name, new BooleanState[] {
            state1,
            state2,
            state3,
            state4,
            state5,
            state6
        }, null);
    }
}
