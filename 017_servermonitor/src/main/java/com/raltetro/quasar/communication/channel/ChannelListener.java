package com.raltetro.quasar.communication.channel;

import java.util.EventListener;

/**
 * Interface {@code ChannelListener} learns when a channel is opened or closed.
 */
public interface ChannelListener
  extends EventListener
{
  /**
   * The channel was opened.
   *
   * @param event the event
   */
  void channelOpened( ChannelEvent event );

  /**
   * The channel was closed, by either side.
   *
   * @param event the event
   */
  void channelClosed( ChannelEvent event );
}
