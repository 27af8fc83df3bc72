/*
 * Checks that visitor dispatch uses a more specific method added later through addVisitors, even
 * for a class that was already dispatched once.
 */
package com.raltetro.quasar.util;

import junit.framework.TestCase;

/**
 * Dispatch to the most specific registered visitor method.
 */
public class VisitorTest extends TestCase {

    public static class NumberVisitor extends Visitor {
        public Object visit(Number aNumber) {
            return "number";
        }
    }

    public static class IntegerVisits {
        public Object visit(Integer aInteger) {
            return "integer";
        }
    }

    public void testMethodAddedLaterWinsForClassVisitedBefore() throws Throwable {
        Visitor visitor = new NumberVisitor();
        assertEquals("number", visitor.visit(new Integer(1)));
        visitor.addVisitors(new IntegerVisits(), "visit");
        // Integer went to visit(Number) before; now it must reach visit(Integer), while Long still
        // falls back to the Number method.
        assertEquals("integer", visitor.visit(new Integer(2)));
        assertEquals("number", visitor.visit(new Long(3)));
    }
}
