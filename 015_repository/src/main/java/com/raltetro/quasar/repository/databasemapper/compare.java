package com.raltetro.quasar.repository.databasemapper;

////////////////////////////////////////////////////////////
//
//  compare expression
//
class compare extends node {

    int    op;
    node   left, right;

    compare(node left, int op, node right) {
	this.left = left;
	this.op = op;
	this.right = right;
    }

    /**
     * Both operands must evaluate to Integer and the result is a Boolean. Op codes 3 to 8 select
     * <=, <, ==, !=, >, >=. Any other code yields null.
     */
    public Object eval(EvalContext context) {
	switch (op) {
	case 3:
	    return toObject(toInt(left.eval(context)) <= toInt(right.eval(context)));
	case 4:
	    return toObject(toInt(left.eval(context)) < toInt(right.eval(context)));
	case 5:
	    return toObject(toInt(left.eval(context)) == toInt(right.eval(context)));
	case 6:
	    return toObject(toInt(left.eval(context)) != toInt(right.eval(context)));
	case 7:
	    return toObject(toInt(left.eval(context)) > toInt(right.eval(context)));
	case 8:
	    return toObject(toInt(left.eval(context)) >= toInt(right.eval(context)));
	}
	return null;
    }
}
