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
     * Multiplies or divides, truncating toward zero. A zero divisor throws
     * ArithmeticException, and other ops yield null.
     */
    public Object eval(EvalContext context) {
	switch (op) {
	case Scanner.MUL:
	    return toObject(toInt(left.eval(context)) * toInt(right.eval(context)));
	case Scanner.DIV:
	    return toObject(toInt(left.eval(context)) / toInt(right.eval(context)));
	}
	return null;
    }
}
