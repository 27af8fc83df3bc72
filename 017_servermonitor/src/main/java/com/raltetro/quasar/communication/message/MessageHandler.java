package com.raltetro.quasar.communication.message;

/**
 * Interface {@code MessageHandler} serves the messages arriving on the channels of a communication
 * manager by the services of its registry.
 */
public interface MessageHandler
{
  /**
   * Returns the registry of the services this handler dispatches to.
   *
   * @return the registry of services
   */
  MessageServiceRegistry getMessageServiceRegistry();
}
