package com.raltetro.quasar.client.core.common.util;

/**
 * Checks method arguments. All methods are static and throw an
 * {@link IllegalArgumentException} for an invalid argument.
 */
public final class ArgumentChecker
{

  private ArgumentChecker()
  {
    // only static methods
  }

  /**
   * Throws an IllegalArgumentException if <code>argument</code> is <code>null</code>.
   *
   * @param argument the argument to check
   * @param name the name of the argument or a message describing it
   */
  public static void checkNotNull(Object argument, String name)
  {
    if (argument == null)
    {
      throw new IllegalArgumentException(new StringBuffer("Argument must not be null: ")
          .append(name).toString());
    }
  }
}
