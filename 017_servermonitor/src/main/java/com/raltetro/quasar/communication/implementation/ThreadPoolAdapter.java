package com.raltetro.quasar.communication.implementation;

/**
 * Interface {@code ThreadPoolAdapter} runs the services of incoming messages in threads of its own.
 */
public interface ThreadPoolAdapter
{
  /**
   * Runs the given {@code Runnable} in another thread.
   *
   * @param runnable the work to run
   */
  void start( Runnable runnable );
}
