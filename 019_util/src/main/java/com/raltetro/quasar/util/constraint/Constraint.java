package com.raltetro.quasar.util.constraint;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A condition a value must satisfy. Subclasses made by name need a public no-argument
 * constructor.
 */
public abstract class Constraint implements Serializable {

    /**
     * A constraint combining any number of subconstraints.
     */
    public static abstract class NAryOperator extends Constraint {

        private final Constraint[] mChildren;

        public NAryOperator(final Constraint[] aConstraints) {
            this.mChildren = aConstraints;
        }

        /**
         * Returns the subconstraints.
         */
        public final Constraint[] getChildren() {
            return this.mChildren;
        }
    }

    /**
     * A constraint built on one subconstraint.
     */
    public static abstract class UnaryOperator extends Constraint {

        private final Constraint mConstraint;

        public UnaryOperator(final Constraint aConstraint) {
            this.mConstraint = aConstraint;
        }

        /**
         * Returns the subconstraint.
         */
        public final Constraint getConstraint() {
            return this.mConstraint;
        }
    }

    /**
     * Compares <code>Comparable</code> values by their natural order.
     */
    private static final class NaturalComparator implements Comparator, Serializable {
        public int compare(final Object o1, final Object o2) {
            return ((Comparable) o1).compareTo(o2);
        }
    }

    /**
     * Compares values by their <code>toString()</code>.
     */
    private static final class StringComparator implements Comparator, Serializable {
        public int compare(final Object o1, final Object o2) {
            return o1.toString().compareTo(o2.toString());
        }
    }

    public Constraint() {
    }

    /**
     * Tests a value.
     *
     * @param anObject the value under test
     * @return <code>true</code> if the value satisfies this constraint
     */
    public abstract boolean isValidValue(Object anObject);

    /**
     * Returns the comparator for values of the given class: the natural order for
     * <code>Comparable</code> classes, else the order of their <code>toString()</code>.
     */
    protected static Comparator makeComparator(final Class aClass) {
        return Comparable.class.isAssignableFrom(aClass) ? (Comparator) new NaturalComparator() : new StringComparator();
    }
}
