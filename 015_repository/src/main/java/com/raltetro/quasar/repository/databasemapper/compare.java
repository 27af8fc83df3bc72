/*
 * Evaluates a relational comparison between two integer-valued subexpressions and yields
 * Boolean.TRUE or Boolean.FALSE.
 */
package com.raltetro.quasar.repository.databasemapper;

////////////////////////////////////////////////////////////
//
//  compare expression
//
class compare extends node {

    /**
     * op holds a Scanner comparison code. In every case left is evaluated before right, and an
     * operand that is not an Integer throws ClassCastException inside toInt.
     */
    int    op;
    node   left, right;

    compare(node left, int op, node right) {
	this.left = left;
	this.op = op;
	this.right = right;
    }

    /**
     * Both operands must evaluate to Integer and the result is a Boolean.
     * Any other code yields null.
     */
    public Object eval(EvalContext context) {
	switch (op) {
	case Scanner.LE:
	    return toObject(toInt(left.eval(context)) <= toInt(right.eval(context)));
	case Scanner.LT:
	    return toObject(toInt(left.eval(context)) < toInt(right.eval(context)));
	case Scanner.EQ:
	    return toObject(toInt(left.eval(context)) == toInt(right.eval(context)));
	case Scanner.NE:
	    return toObject(toInt(left.eval(context)) != toInt(right.eval(context)));
	case Scanner.GT:
	    return toObject(toInt(left.eval(context)) > toInt(right.eval(context)));
	case Scanner.GE:
	    return toObject(toInt(left.eval(context)) >= toInt(right.eval(context)));
	}
	return null;
    }
}
