package com.raltetro.quasar.communication.channel;

import com.raltetro.quasar.communication.CommunicationException;

/**
 * Class {@code ChannelState} is what a handler keeps for one {@code Channel}.
 */
public abstract class ChannelState
{
  /**
   * Sends a request to the partner of the channel.
   *
   * @param message the request
   * @throws CommunicationException if it cannot be sent
   */
  public abstract void requestService( Object message )
    throws CommunicationException;
}
