/*
 * Turns a condition string into a tree of node objects by recursive descent, reading one token
 * ahead from a Scanner. parse loads the first token, and each rule method consumes the tokens it
 * recognizes and leaves mToken on the first one it does not. mToken is the Scanner's own Token
 * object, updated in place, so every nextToken call changes what all rules see. Precedence runs
 * from AND/OR, which is lowest and left to right with no ranking between the two, through
 * comparators to ADDOP and then MULOP.
 */
package com.raltetro.quasar.repository.databasemapper;

import java.io.BufferedReader;
import java.io.StringReader;

public class Parser {

  public Parser() {
    // Field initializers run before this body, so mScanner already exists; mToken refers to the
    // Scanner's Token rather than a copy.
    mToken = mScanner.mToken;
  }

  public node parse(String s)
      throws Exception {
    return parse(new BufferedReader(new StringReader(s)));
  }

  public node parse(BufferedReader r)
      throws Exception {
    mScanner.setInput(r);
    nextToken();
    return booleanExpression();
  }

  private void nextToken()
      throws Exception {
    mScanner.nextToken();
  }

  private node booleanExpression()
      throws Exception {
    node n = comparingExpression();
    parse_inner:
    while (true) {
      if (mToken.isEOF()) {
        break parse_inner;
      }
      switch (mToken.getType()) {
        case Scanner.AND:
        case Scanner.OR:
          int op = mToken.getType();
          nextToken();
          n = new bool(n, op, comparingExpression());
          break;
        default:
          // For example "length GT 0 OR length EQ 0" builds bool(compare, OR, compare), while a
          // trailing "256" after "length LE 255" throws here.
          throw new Exception("expected AND or OR");
      }
    }
    return n;
  }

  private node comparingExpression()
      throws Exception {
    node n = expression();
    switch (mToken.getType()) {
      case Scanner.LT:
      case Scanner.LE:
      case Scanner.EQ:
      case Scanner.NE:
      case Scanner.GE:
      case Scanner.GT:
        int op = mToken.getType();
        nextToken();
        n = new compare(n, op, expression());
        break;
      default:
        // A comparator is required, so a bare "length" throws.
        throw new Exception("expected comparator");
    }
    return n;
  }

  private node expression()
      throws Exception {
    node n = term();
    while (mToken.getType() == Scanner.ADDOP) {
      int op = ((Integer) mToken.getValue()).intValue();
      nextToken();
      n = new expression(n, op, term());
    }
    return n;
  }

  private node term()
      throws Exception {
    node n = factor();
    while (mToken.getType() == Scanner.MULOP) {
      int op = ((Integer) mToken.getValue()).intValue();
      nextToken();
      n = new term(n, op, factor());
    }
    return n;
  }

  private node factor()
      throws Exception {
    node n = null;
    switch (mToken.getType()) {
      case Scanner.NUMBER:
        n=new factor(mToken.getValue());
        nextToken();
        break;
      case Scanner.IDENTIFIER:
        n=new factor(mToken.getValue());
        nextToken();
        break;
      default:
        throw new Exception("expected factor");
    }
    return n;
  }

  Scanner mScanner = new Scanner();
  Scanner.Token mToken;
}
