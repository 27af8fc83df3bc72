/*
 * Tree node, built by Parser, that joins two conditions with AND or OR.
 */
package com.raltetro.quasar.repository.databasemapper;

class bool extends node {

  bool(node left, int op, node right) {
    this.left = left;
    this.op = op;
    this.right = right;
  }

  public Object eval(EvalContext c) {
    switch (op) {
      case Scanner.AND:
        // && and || skip evaluating right when left already decides the result.
        return toObject(toBoolean(left.eval(c)) && toBoolean(right.eval(c)));
      case Scanner.OR:
        return toObject(toBoolean(left.eval(c)) || toBoolean(right.eval(c)));
    }
    return null;
  }

  int op;
  node left;
  node right;

}
