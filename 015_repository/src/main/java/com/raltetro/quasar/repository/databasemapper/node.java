/*
 * The eval contract for tree nodes, plus helpers that cast operand results to int or boolean and
 * box results back into objects.
 */
package com.raltetro.quasar.repository.databasemapper;

////////////////////////////////////////////////////////////
//
//  base class for all expression nodes.
//
public abstract class node {

    public abstract Object eval(EvalContext context);


    /**
     * A non-Integer value throws ClassCastException, and null throws NullPointerException.
     */
    int toInt(Object value) {
	return ((Integer)value).intValue();
    }

    boolean toBoolean(Object value) {
	return ((Boolean)value).booleanValue();
    }

    Object toObject(boolean value) {
	return value ? Boolean.TRUE : Boolean.FALSE;
    }

    Object toObject(int value) {
	return new Integer(value);
    }
}
