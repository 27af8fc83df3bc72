package com.raltetro.quasar.util.constraint;

/**
 * Subclass of NAryOperator that is true if any of its children return true.
 */

public class Or extends Constraint.NAryOperator {

    /**
     * Constructs an Or with the given subconstraints.
     */

    public Or(final Constraint[] aConstraints) {
        super(aConstraints);
    }

    /**
     * Tests to see if any children are true
     */

    public boolean isValidValue(final Object anObject) {
        final Constraint[] children = this.getChildren();
        // Stops at the first child that accepts. With no children the result is false.
        for (int i = 0, c = children.length; i < c; ++i)
            if (children[i].isValidValue(anObject))
                return true;
        return false;
    }
}
