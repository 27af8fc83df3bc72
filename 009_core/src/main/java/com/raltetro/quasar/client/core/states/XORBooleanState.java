package com.raltetro.quasar.client.core.states;

/**
 * Represents a exclusive ORed {@link BooleanState} (
 * <code>BooleanState[0] XOR BooleanState[1] XOR ... XOR BooleanState[n]</code> ).
 */
public class XORBooleanState extends AbstractCombinedBooleanState {

    /**
     * Creates an empty {@link XORBooleanState} with the given name.
     */
    public XORBooleanState(String name)
    {
        super (name, OPERATION_XOR);
    }

    /**
     * Creates a {@link XORBooleanState}.
     * 
     * @param operands {@link BooleanState} operands
     * @param signs sign of the operands (true=normal, false=negated
     */
    public XORBooleanState(String name, BooleanState[] operands, boolean[] signs)
    {
        // signs[i] applies to operands[i]; a false sign negates that operand before it enters the
        // XOR.
        super (name, OPERATION_XOR, operands, signs);
    }

    // factory methods ////////////////////////////////////////////////////////

    /**
     * Creates an exclusive ORed {@link BooleanState} with one operand and its sign.
     */
    public static XORBooleanState create(String name, BooleanState state1, boolean sign1)
    {
        // With one operand the XOR is that operand itself, adjusted by its sign.
        return new XORBooleanState(name, new BooleanState[] {
            state1
        }, new boolean[] {
            sign1
        });
    }

    /**
     * Creates an exclusive ORed {@link BooleanState} with two operands and their
     * corresponding signs.
     */
    public static XORBooleanState create(String name, BooleanState state1, boolean sign1,
                                         BooleanState state2, boolean sign2)
    {
        // Example: state1 true and state2 true with both signs true gives false; setting sign2 to
        // false gives true.
        return new XORBooleanState(name, new BooleanState[] {
            state1,
            state2
        }, new boolean[] {
            sign1,
            sign2
        });
    }

    /**
     * Creates an exclusive ORed {@link BooleanState} with three operands and their
     * corresponding signs.
     */
    public static XORBooleanState create(String name, BooleanState state1, boolean sign1,
                                         BooleanState state2, boolean sign2, BooleanState state3,
                                         boolean sign3)
    {
        // The result is true when an odd number of sign-adjusted operands are true, so true, true,
        // true gives true.
        return new XORBooleanState(name, new BooleanState[] {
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
     * Creates an exclusive ORed {@link BooleanState} with four operands and their
     * corresponding signs.
     */
    public static XORBooleanState create(String name, BooleanState state1, boolean sign1,
                                         BooleanState state2, boolean sign2, BooleanState state3,
                                         boolean sign3, BooleanState state4, boolean sign4)
    {
        // Negating any two signs leaves the result unchanged, since each negation flips the parity
        // once.
        return new XORBooleanState(name, new BooleanState[] {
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
     * Creates an exclusive ORed {@link BooleanState} with five operands and their
     * corresponding signs.
     */
    public static XORBooleanState create(String name, BooleanState state1, boolean sign1,
                                         BooleanState state2, boolean sign2, BooleanState state3,
                                         boolean sign3, BooleanState state4, boolean sign4,
                                         BooleanState state5, boolean sign5)
    {
        return new XORBooleanState(name, new BooleanState[] {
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
     * Creates an exclusive ORed {@link BooleanState} with six operands and their
     * corresponding signs.
     */
    public static XORBooleanState create(String name, BooleanState state1, boolean sign1,
                                         BooleanState state2, boolean sign2, BooleanState state3,
                                         boolean sign3, BooleanState state4, boolean sign4,
                                         BooleanState state5, boolean sign5, BooleanState state6,
                                         boolean sign6)
    {
        return new XORBooleanState(name, new BooleanState[] {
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
     * Creates an exclusive ORed {@link BooleanState} with one operand without signs.
     */
    public static XORBooleanState create(String name, BooleanState state1)
    {
        // Passes null rather than a signs array; the superclass decides how operands without signs
        // are read.
        return new XORBooleanState(name, new BooleanState[] {
            state1
        }, null);
    }

    /**
     * Creates an exclusive ORed {@link BooleanState} with two operands without signs.
     */
    public static XORBooleanState create(String name, BooleanState state1, BooleanState state2)
    {
        // Operand order only decides each state's array slot, not the result, since XOR does not
        // depend on order.
        return new XORBooleanState(name, new BooleanState[] {
            state1,
            state2
        }, null);
    }

    /**
     * Creates an exclusive ORed {@link BooleanState} with three operands without
     * signs.
     */
    public static XORBooleanState create(String name, BooleanState state1, BooleanState state2,
                                         BooleanState state3)
    {
        return new XORBooleanState(name, new BooleanState[] {
            state1,
            state2,
            state3
        }, null);
    }

    /**
     * Creates an exclusive ORed {@link BooleanState} with four operands without
     * signs.
     */
    public static XORBooleanState create(String name, BooleanState state1, BooleanState state2,
                                         BooleanState state3, BooleanState state4)
    {
        return new XORBooleanState(name, new BooleanState[] {
            state1,
            state2,
            state3,
            state4
        }, null);
    }

    /**
     * Creates an exclusive ORed {@link BooleanState} with five operands without
     * signs.
     */
    public static XORBooleanState create(String name, BooleanState state1, BooleanState state2,
                                         BooleanState state3, BooleanState state4, BooleanState state5)
    {
        return new XORBooleanState(name, new BooleanState[] {
            state1,
            state2,
            state3,
            state4,
            state5
        }, null);
    }

    /**
     * Creates an exclusive ORed {@link BooleanState} with six operands without signs.
     */
    public static XORBooleanState create(String name, BooleanState state1, BooleanState state2,
                                         BooleanState state3, BooleanState state4, BooleanState state5,
                                         BooleanState state6)
    {
        // Six operands is the largest overload; more operands need the array constructor.
        return new XORBooleanState(name, new BooleanState[] {
            state1,
            state2,
            state3,
            state4,
            state5,
            state6
        }, null);
    }
}
