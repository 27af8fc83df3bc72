package com.raltetro.quasar.repository.databasemapper;

////////////////////////////////////////////////////////////
//
//  term
//
class term extends node {

    int   op;
    node  left, right;

    term(node left, int op, node right) {
	this.left = left;
	this.op = op;
	this.right = right;
    }

    /**
     * Op 16 multiplies and 17 divides, truncating toward zero. A zero divisor throws
     * ArithmeticException, and other ops yield null.
     */
    public Object eval(EvalContext context) {
	switch (op) {
	case 16:
	    return toObject(toInt(left.eval(context)) * toInt(right.eval(context)));
	case 17:
	    return toObject(toInt(left.eval(context)) / toInt(right.eval(context)));
	}
	return null;
    }
}
