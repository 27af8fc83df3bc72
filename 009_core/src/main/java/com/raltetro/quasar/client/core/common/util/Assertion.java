package com.raltetro.quasar.client.core.common.util;

/**
 * Provides facility for program validation. All methods are <code>static</code>
 * so no Assertion objects can be instantiated. Method <code>check(boolean,
 * String)</code> can be used to check program code, e.g. pre/post conditions.
 * Additional methods are provided to:
 * <ul>
 * <li> Check objects for <code>null</code></li>
 * <li> Check value of a number is within an interval</li>
 * <li> Force an assertion exception</li>
 * </ul>
 *
 * An <code>AssertException</code> indicates improper program logic.
 */
public final class Assertion
{

  /**
   * All methods are static, so no instance is needed.
   */
  private Assertion() {
    // Prevent instances from forming.
  }

  /**
   * Uses <strong>b</strong> to check a condition. If
   * <strong>false</strong>, throws an exception. <strong>msg</strong> should
   * have enough information to determine the cause of the exception.
   *
   * @param b Conditions: <strong>true</strong> or <strong>false</strong>.
   * @param msg Information about the cause of failure.
   *
   */
  public static void check(final boolean b, final String msg) 
  {
    if (!b) {
      // The message is prefixed with "Assertion failed: " and thrown through fail().
      fail(new StringBuffer("Assertion failed: ").append(msg).toString());
    }
  }

  /**
   * Uses <strong>obj1</strong> to check for <strong>null</strong>. If
   * <strong>null</strong>, throws an exception. <strong>msg</strong> should
   * have enough information to determine the cause of the exception.
   *
   * @param obj1 First Object to compare.
   * @param msg Information about the cause of failure.
   *
   */
  public static void checkNotNull(final Object obj1, final String msg) 
  {
    // Passes only when obj1 is not null.
    check(obj1 != null, msg);
  }

  /**
   * Uses <strong>obj1</strong> to check for <strong>null</strong>. If
   * not <strong>null</strong>, throws an exception. <strong>msg</strong> should
   * have enough information to determine the cause of the exception.
   *
   * @param obj1 First Object to compare.
   * @param msg Information about the cause of failure.
   *
   */
  public static void checkNull(final Object obj1, final String msg)
  {
    // Passes only when obj1 is null.
    check(obj1 == null, msg);
  }

  /**
   * Uses <strong>start</strong> and <strong>end</strong> to check a given
   * <strong>n</strong> is within the interval start <= n < end. If it is not,
   * throws an exception. <strong>msg</strong> should have enough information to
   * determine the cause of the exception.
   *
   * @param start Lower end point of interval.
   * @param n Number to check.
   * @param end Upper end point of interval.
   * @param msg Information about the cause of failure.
   *
   */
  public static void checkInterval(final int start, final int n, final int end,
                                   final String msg) 
  {
    // The interval is half-open. With start 0 and end 3, n of 0, 1 and 2 pass and 3 fails. When
    // start >= end, no n passes.
    check((start <= n && n < end), msg);
  }

  /**
   * Throws an exception with diagnostics in its message.
   *
   * @param msg Information about the cause of failure.
   *
   */
  public static void fail(final String msg) 
  {
    // Never returns normally, so code after a call to fail() is not reached.
    throw new AssertException(msg);
  }

  /**
   * Throws an exception with diagnostics in the exception.
   *
   * @param msg Information about the cause of failure.
   * @param t Throwable generating the exception.
   */
  public static void fail(final String msg, final Throwable t) 
  {
    // Never returns normally. t is handed to the AssertException along with the message.
    throw new AssertException(msg, t);
  }
}
