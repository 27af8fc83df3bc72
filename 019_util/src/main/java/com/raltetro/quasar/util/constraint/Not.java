package com.raltetro.quasar.util.constraint;

/**
 * Subclass of UnaryOperator that returns true if the value does not satisfy the given constraint.
 */

public class Not extends Constraint.UnaryOperator {

    /**
     * Constructs a not with the given subconstraint.
     */

    public Not(Constraint con) {
        super(con);
    }

    /**
     * Returns reverse boolean of the subconstraint;
     */

    public boolean isValidValue(final Object anObject) {
        // Inverts the child result, with no extra handling for any input.
        return !this.getConstraint().isValidValue(anObject);
    }

}
