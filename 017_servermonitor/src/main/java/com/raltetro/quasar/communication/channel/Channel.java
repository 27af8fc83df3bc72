package com.raltetro.quasar.communication.channel;

/**
 * Interface {@code Channel} is a connection to one communication partner. Both sides of a channel may
 * send requests over it.
 */
public interface Channel
{
  /**
   * Returns the state the given handler keeps for this channel; requests go through it.
   *
   * @param handlerClass the class of the handler, e.g. the {@code StandardMessageHandler}
   * @return the channel state of that handler
   */
  ChannelState getChannelState( Class handlerClass );

  /**
   * Closes the channel. Calls still waiting for their reply fail.
   */
  void close();

  /**
   * Adds a listener that learns when the channel is opened or closed.
   *
   * @param listener the listener to add
   */
  void addChannelListener( ChannelListener listener );
}
