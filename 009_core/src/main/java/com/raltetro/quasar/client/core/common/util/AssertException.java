package com.raltetro.quasar.client.core.common.util;

/**
 * Unchecked exception thrown by {@link Assertion} when a checked condition does not hold; it
 * indicates improper program logic.
 */
public class AssertException extends RuntimeException
{

  private static final long serialVersionUID = 1L;

  public AssertException(String msg)
  {
    super(msg);
  }

  public AssertException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
