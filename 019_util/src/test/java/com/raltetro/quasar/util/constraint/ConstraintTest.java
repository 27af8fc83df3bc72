/*
 * Checks that Range and Expression order Comparable values naturally and other values by their
 * text, and that And and Not combine their children's results.
 */
package com.raltetro.quasar.util.constraint;

import junit.framework.TestCase;

/**
 * Comparisons follow the value's natural order where it has one.
 */
public class ConstraintTest extends TestCase {

    public void testComparableValuesUseNaturalOrderOthersTheirText() {
        Constraint tenToTwenty = new Range(new Integer(10), new Integer(20));
        assertTrue(tenToTwenty.isValidValue(new Integer(15)));
        // By text "9" would lie between "10" and "20".
        assertFalse(tenToTwenty.isValidValue(new Integer(9)));

        Object b = new Object() {
            public String toString() {
                return "b";
            }
        };
        Constraint belowB = new Expression(b, Expression.LT);
        // The bound is ordered by its text "b", so "a" lies below it and "c" does not.
        assertTrue(belowB.isValidValue(new StringBuffer("a")));
        assertFalse(belowB.isValidValue(new StringBuffer("c")));

        Constraint notInRange = new And(new Constraint[] {new Not(tenToTwenty), new Expression(new Integer(0), Expression.GT)});
        // 5 lies outside 10 to 20 and above 0, so it passes; 12 lies inside the range, so Not
        // fails.
        assertTrue(notInRange.isValidValue(new Integer(5)));
        assertFalse(notInRange.isValidValue(new Integer(12)));
    }
}
