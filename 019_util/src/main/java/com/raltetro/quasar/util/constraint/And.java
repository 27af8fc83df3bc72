package com.raltetro.quasar.util.constraint;

/**
 * Subclass of NAryOperator that is true if all of its children return true.
 */

public class And extends Constraint.NAryOperator {

    /**
     * Constructs an And with the given subconstraints.
     *
     * @param aConstraints a <code>Constraint</code> value
     */

    public And(final Constraint[] aConstraints) {
        super(aConstraints);
    }

    /**
     * Tests to see if all children are true
     *
     * @param anObject an <code>Object</code> value
     * @return a <code>boolean</code> value
     */

    public boolean isValidValue(final Object anObject) {
        // Stops at the first child that fails. With no children the result is true.
        final Constraint[] children = this.getChildren();
        for (int i = 0, c = children.length; i < c; ++i)
            if (!children[i].isValidValue(anObject))
                return false;
        return true;
    }

}
