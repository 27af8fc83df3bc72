package com.raltetro.quasar.communication.channel;

import java.util.EventObject;

/**
 * Class {@code ChannelEvent} tells a {@code ChannelListener} about its channel.
 */
public class ChannelEvent
  extends EventObject
{
  /**
   * Instantiates a {@code ChannelEvent}.
   *
   * @param channel the channel the event is about
   */
  public ChannelEvent( Channel channel )
  {
    super( channel );
  }
}
