package com.raltetro.quasar.util;

/** A class that implements checks and assertions.
  */
public final class Assertion {

// ===========================================================================
//   P U B L I C   C O N S T A N T S
// ===========================================================================

  public static final boolean CHECK = true;

// ===========================================================================
//   P U B L I C   M E T H O D S
// ===========================================================================

  /** Checks if the specified <code>condition</code> is <code>true</code> and
    * fails if it is <code>false</code>.
    *
    * @param condition the condition to be checked.
    * @param message the message to be displayed if the check fails.
    */
  public static final void check (final boolean condition,
                                  String message) {
    // A false condition prints the prefixed message to standard error and then throws
    // InternalError. Since that is an Error, catch (Exception) blocks do not stop it.
    if (!condition) {
      message = "Assertion failed: " + message;
      System.err.println(message);
      throw new InternalError(message);
    }
  }

  /** Checks if the specified <code>object</code> is not <code>null</code> and
    * fails if it is <code>null</code>.
    *
    * @param object the object to be checked.
    * @param name the name of the object to be displayed if check fails.
    */
  public static final void checkNotNull (final Object object,
                                         final String name) {
    if (object == null) {
      // Passing false to check gives the failure the same "Assertion failed: " prefix and the same
      // stderr output.
      check(false, name + " is null");
    }
  }

  /** Checks if the specified <code>object</code> is <code>null</code> and
    * fails if it is not <code>null</code>.
    *
    * @param object the object to be checked.
    * @param name the name of the object to be displayed if check fails.
    */
  public static final void checkNull (final Object object,
                                      final String name) {
    if (object != null) {
      check(false, name + " is not null");
    }
  }

  /** Marks a non-reachable point and makes the current application fail.
    *
    * @param message the message to be displayed.
    */
  public static final void fail (String message) {
    // Unlike check, the message is printed and thrown without any prefix.
    System.err.println(message);
    throw new InternalError(message);
  }

  /** Marks a non-reachable point reached through an exception and makes the
    * current application fail.
    *
    * @param message the message to be displayed.
    * @param cause the exception that led here.
    */
  public static final void fail (String message,
                                 Throwable cause) {
    System.err.println(message);
    InternalError error = new InternalError(message);
    error.initCause(cause);
    throw error;
  }
}
