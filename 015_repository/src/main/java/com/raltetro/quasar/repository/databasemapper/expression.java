package com.raltetro.quasar.repository.databasemapper;

//
//  additive expression
//
class expression extends node {

    int   op;
    node  left, right;

    expression(node left, int op, node right) {
	this.left = left;
	this.op = op;
	this.right = right;
    }

    /**
     * Adds or subtracts with int wraparound on overflow. Any other op yields null.
     */
    public Object eval(EvalContext context) {
	switch (op) {
	case Scanner.ADD:
	    return toObject(toInt(left.eval(context)) + toInt(right.eval(context)));
	case Scanner.MINUS:
	    return toObject(toInt(left.eval(context)) - toInt(right.eval(context)));
	}
	return null;
    }
}
