/*
 * A leaf node holding a literal: Integer values evaluate to themselves, and any other value is
 * handed to the EvalContext to resolve.
 */
package com.raltetro.quasar.repository.databasemapper;

////////////////////////////////////////////////////////////
//
//  factor
//
class factor extends node {

    Object  value;

    factor(Object value) {
	this.value = value;
    }

    public Object eval(EvalContext context) {
	if (!(value instanceof Integer)) return context.eval(value);
	return value;
    }
}
