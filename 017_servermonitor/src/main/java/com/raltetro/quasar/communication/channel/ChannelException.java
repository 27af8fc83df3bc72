package com.raltetro.quasar.communication.channel;

import com.raltetro.quasar.communication.CommunicationException;

/**
 * Class {@code ChannelException} reports a channel that cannot be opened, used or that was closed.
 */
public class ChannelException
  extends CommunicationException
{
  /**
   * Instantiates a {@code ChannelException}.
   *
   * @param message describes the failure
   */
  public ChannelException( String message )
  {
    super( message );
  }
}
