package com.raltetro.quasar.communication.message;

import com.raltetro.quasar.communication.message.implementation.AbstractMessageService;

/**
 * Interface {@code MessageServiceRegistry} holds the services of a {@code MessageHandler} by name.
 */
public interface MessageServiceRegistry
{
  /**
   * Adds a service; messages with its name are served by it from now on.
   *
   * @param service the service to add
   */
  void addMessageService( AbstractMessageService service );
}
