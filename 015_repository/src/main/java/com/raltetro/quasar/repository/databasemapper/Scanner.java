/*
 * Splits a character stream into tokens for the condition parser. Runs of letters and digits that
 * start with a letter become identifiers, or keyword tokens when they match a keyword ignoring
 * case. Runs of digits become NUMBER tokens holding an Integer. Input is read one line at a time,
 * and the single mutable mToken is overwritten on each nextToken call. Characters are also copied
 * into id_buff, from which identifier text is cut.
 */
package com.raltetro.quasar.repository.databasemapper;

import java.io.BufferedReader;
import java.util.HashMap;

public class Scanner {

  static final class Token {


    void setEOF() {
      setType(EOF);
    }

    public boolean isEOF() {
      return mType == EOF;
    }

    void setType(int type) {
      mType = type;
    }

    void setValue(int intValue) {
      mType = NUMBER;
      mValue = new Integer(intValue);
    }

    void setValue(long value) {
      mType = NUMBER;
      mValue = new Long(value);
    }

    void setValue(String s) {
      mType = IDENTIFIER;
      mValue = s;
    }

    int getType() {
      return mType;
    }

    Object getValue() {
      return mValue;
    }

    int mType = EOF;
    Object mValue = null;
  }

  public Scanner(BufferedReader r) throws Exception {
    setInput(r);
  }

  public Scanner() {
  }

  public void setInput(BufferedReader in)
      throws Exception {
    mSource = in;
    file_end = false;
    linenr = 0;
    linepos = 1;
    linelen = 0;
    token_length = 0;
    // Primes ch with the first character; linepos 1 being greater than linelen 0 forces a line
    // read.
    nextChar();
  }

  public Token nextToken()
      throws Exception {
    next();
    return mToken;
  }

  public boolean eof() {
    return file_end;
  }

  private void next()
      throws Exception {

    if (file_end) {
      mToken.setEOF();
      return;
    }

    token_length = 0;
    // Starting the buffer with the current character keeps that character when no whitespace
    // precedes the token; skipWhiteSpace restarts the buffer for each whitespace character it
    // passes.
    id_buff[token_length++] = ch;
    skipWhiteSpace();

    if (file_end) {
      mToken.setEOF();
      return;
    }

    if (Character.isLetter(ch)) {
      parseId();
    }
    else if (Character.isDigit(ch)) {
      parseInteger();
    }
    else {
      // Any character that is not whitespace, a letter or a digit, such as "<" or "(", ends
      // scanning with this exception.
      throw new Exception("illegal character: " + ch);
    }
  }

  private int parseInteger()
      throws Exception {
    int inum = 0;
    while (Character.isDigit(ch)) {
      // The check runs before multiplying, so the result never overflows int: the largest accepted
      // value is 2147483639, and "2147483640" is rejected when its last digit is reached.
      if (inum >= 214748364) {
        throw new Exception("integer out of range");
      }
      inum = 10 * inum + (int) ch - (int) '0';
      nextChar();
    }
    mToken.setValue(inum);
    return inum;
  }

  private void parseId()
      throws Exception {
    for (; ; ) {
      if (Character.isLetterOrDigit(ch)) {
        nextChar();
      }
      else {
        break;
      }
    }

    String id = id();
    // Keywords match ignoring case, so "and" and "And" both give AND; identifier text keeps its
    // original case.
    Integer token = (Integer) sKeywords.get(id.toUpperCase());
    if (token != null) {
      mToken.setType(token.intValue());
    }
    else {
      mToken.setValue(id);
    }
  }

  // the buffer ends with the character that terminated the token
  private String id() {
    return new String(id_buff, 0, token_length - 1);
  }


  private int getLine()
      throws Exception {
    int line_len = 0;
    try {
      // At end of stream readLine returns null and toCharArray throws; the catch turns that first
      // failure into file_end, and any read after that rethrows.
      line = mSource.readLine().toCharArray();
      line_len = line.length;
    }
    catch (Exception e) {
      line = null;
      if (file_end) {
        throw e;
      }
      file_end = true;
    }
    return line_len;
  }

  private void nextChar()
      throws Exception {
    if (linepos > linelen) {
      linelen = getLine();
      if (file_end) {
        ch = 0;
        // the end of the input also terminates the current token
        id_buff[token_length++] = ch;
        return;
      }
      linenr++;
      linepos = 0;
    }
    // the end of each line is read as a newline, so it separates tokens
    ch = linepos < linelen ? line[linepos] : '\n';
    // Once linepos passes linelen, the next call reads a new line, so an empty line yields a
    // single newline.
    linepos++;
    id_buff[token_length++] = ch;
  }

  private void skipWhiteSpace()
      throws Exception {
    while (Character.isWhitespace(ch)) {
      // Whitespace is never part of a token, so the buffer is emptied before the next character is
      // appended.
      token_length = 0;
      nextChar();
    }
  }

  Token mToken = new Token();
  BufferedReader mSource;
  char ch;
  char line[];
  int linepos;
  int linelen;
  int linenr;
  boolean file_end;
  char[] id_buff = new char[MAX_ID];
  int token_length;


  static final int MAX_LINE = 300;
  static final int MAX_ID = 200;

  static final int EOF = 0;

  static final int NUMBER = 1;
  static final int IDENTIFIER = 2;

  static final int LE = 3;
  static final int LT = 4;
  static final int EQ = 5;
  static final int NE = 6;
  static final int GT = 7;
  static final int GE = 8;

  static final int AND = 9;
  static final int OR = 10;
  static final int NOT = 11;

  static final int ADDOP = 12;
  static final int MULOP = 13;

  static final int ADD = 14;
  static final int MINUS = 15;
  static final int MUL = 16;
  static final int DIV = 17;

  static HashMap sKeywords = new HashMap();

  static {
    sKeywords.put("AND", new Integer(AND));
    sKeywords.put("OR", new Integer(OR));
    sKeywords.put("NOT", new Integer(NOT));
    sKeywords.put("LT", new Integer(LT));
    sKeywords.put("LE", new Integer(LE));
    sKeywords.put("EQ", new Integer(EQ));
    sKeywords.put("NE", new Integer(NE));
    sKeywords.put("GT", new Integer(GT));
    sKeywords.put("GE", new Integer(GE));
  }

}
