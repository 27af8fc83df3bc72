package com.raltetro.quasar.util;

/**
 * An interface to track progress information.
 */
public interface Progress
{
  
  
  
  /**
   * Place a progress message.
   * @param message The message.
   */
  public void message(String message);
  
}
