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
     * Op 14 adds and 15 subtracts with int wraparound on overflow. Any other op yields null.
     */
    public Object eval(EvalContext context) {
	switch (op) {
	case 14:
	    return toObject(toInt(left.eval(context)) + toInt(right.eval(context)));
	case 15:
	    return toObject(toInt(left.eval(context)) - toInt(right.eval(context)));
	}
	return null;
    }
}
