/*
 * Tests a candidate value against one fixed value using one of six shared Operator instances. The
 * comparison goes through a Comparator that is built once at construction from the fixed value's
 * class. isValidValue passes the candidate first and the fixed value second, so LT accepts
 * candidates that sort before the fixed value. The operators hold no state, are exposed as
 * constants, and report a two-letter code from toString.
 */
package com.raltetro.quasar.util.constraint;

import com.raltetro.quasar.util.Assertion;

import java.util.Comparator;

/**
 * Constraint that tests an object to satisfy a function applied to a value.
 *
 * @see Constraint
 */

public class Expression extends Constraint {

    /**
     * Operator classes to compute the result of an expression.
     *
     * @see Constraint
     */

    public static abstract class Operator {

        /**
         * Receives the candidate as obj1 and the bound value as obj2; each subclass turns only the
         * sign of the comparator's result into a boolean, never its magnitude.
         */
        public abstract boolean compare(final Object obj1, final Object obj2, final Comparator aComparator);

    }

    private static final class LessThan extends Operator {

        public final boolean compare(final Object obj1, final Object obj2, final Comparator aComparator) {
            // Example: a comparator that returns a negative number for (3, 5) makes 3 LT 5 true,
            // and makes 5 LT 3 false.
            return aComparator.compare(obj1, obj2) < 0;
        }

        public String toString() {
            return "LT";
        }

    }

    private static final class LessThanOrEqual extends Operator {

        public final boolean compare(final Object obj1, final Object obj2, final Comparator aComparator) {
            return aComparator.compare(obj1, obj2) <= 0;
        }

        public String toString() {
            return "LE";
        }

    }

    private static final class Equal extends Operator {

        public final boolean compare(final Object obj1, final Object obj2, final Comparator aComparator) {
            return aComparator.compare(obj1, obj2) == 0;
        }

        public String toString() {
            return "EQ";
        }

    }

    private static final class NotEqual extends Operator {

        public final boolean compare(final Object obj1, final Object obj2, final Comparator aComparator) {
            // True for any nonzero result, that is, whenever the comparator does not rank the two
            // as equal, which need not agree with equals().
            return aComparator.compare(obj1, obj2) != 0;
        }

        public String toString() {
            return "NE";
        }

    }

    private static final class GreaterThanOrEqual extends Operator {

        public final boolean compare(final Object obj1, final Object obj2, final Comparator aComparator) {
            return aComparator.compare(obj1, obj2) >= 0;
        }

        public String toString() {
            return "GE";
        }

    }

    private static final class GreaterThan extends Operator {

        public final boolean compare(final Object obj1, final Object obj2, final Comparator aComparator) {
            return aComparator.compare(obj1, obj2) > 0;
        }

        public String toString() {
            return "GT";
        }

    }

    /**
     * These constants are the only instances of the private operator classes, so callers can
     * compare a getOperator result against them by identity.
     */
    public static final Operator LT = new LessThan();
    public static final Operator LE = new LessThanOrEqual();
    public static final Operator EQ = new Equal();
    public static final Operator NE = new NotEqual();
    public static final Operator GE = new GreaterThanOrEqual();
    public static final Operator GT = new GreaterThan();

    /**
     * Constructs a constraint that tests using the given operator.
     */

    public Expression(final Object value, final Operator operator) {
        Assertion.checkNotNull(value, "value");
        Assertion.checkNotNull(operator, "operator");
        // The comparator is chosen once from the fixed value's runtime class, so every candidate
        // must be comparable by it; the null check above has to run first, or getClass would fail.
        this.mComparator = makeComparator(value.getClass());
        this.mValue = value;
        this.mOperator = operator;
    }

    /**
     * Returns the value to compare against
     *
     * @return <code>Object</code> the value
     */

    final public Object getValue() {
        return this.mValue;
    }

    /**
     * Returns the operator
     *
     * @return <code>Operator</code> the operator
     */

    final public Operator getOperator() {
        return this.mOperator;
    }

    /**
     * Tests the value using the operator.
     */

    public boolean isValidValue(final Object val) {
        // The candidate is the left operand, so Expression(10, GT) accepts 11 and rejects both 10
        // and 9.
        return this.mOperator.compare(val, this.mValue, mComparator);
    }

    private final Object mValue;
    private final Operator mOperator;
    private final Comparator mComparator;

}
