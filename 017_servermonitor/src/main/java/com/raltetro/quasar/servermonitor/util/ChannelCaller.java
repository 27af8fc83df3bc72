package com.raltetro.quasar.servermonitor.util;

import com.raltetro.quasar.communication.CommunicationException;
import com.raltetro.quasar.communication.channel.Channel;
import com.raltetro.quasar.communication.channel.ChannelState;
import com.raltetro.quasar.communication.message.MessageException;
import com.raltetro.quasar.communication.message.RemoteCallException;
import com.raltetro.quasar.communication.message.implementation.NotifyMessage;
import com.raltetro.quasar.communication.message.implementation.StandardMessageHandler;
import com.raltetro.quasar.communication.message.implementation.SynchronousCallMessage;

/**
 * Class {@code ChannelCaller} invokes methods on a remote partner.
 * <p>
 *   Remote methods are invoked by passing an {@code "invoke"} message to the {@code ChannelState} of the given {@code Channel}.
 * </p>
 */
public class ChannelCaller
{
  static Object[] sNoParameter = new Object[0];
  
  Channel mChannel;
  ChannelState mChannelState;

  /**
   * Instantiates a {@code ChannelCaller} to call a method on the remote partner of the given {@code Channel}.
   * <p>
   *   Prerequisite for the {@code ChannelCaller} to work is, that a corresponding method dispatcher at the opposite site must be extant.
   * </p>
   * 
   * @param channel takes a {@code Channel} to use
   */
  public
  ChannelCaller(
    Channel channel
  )
  {
    mChannel = channel;
    mChannelState =
      mChannel.getChannelState(
        StandardMessageHandler.class);
  }

  /**
   * Invoke a method on the remote partner.
   * 
   * @param method takes a method to invoke
   * @return returns the result of the invoked method
   * @throws CommunicationException throw a communication exeption if something with the communication goes wrong
   */
  public Object
  invoke(
    String method
  )
    throws CommunicationException
  {
    return invoke( method, sNoParameter );
  }

  /**
   * Invoke a method on the remote partner with a set of given parameters.
   * 
   * @param method takes a method to invoke
   * @param parameters takes a set of parameters to be passed to the remote method
   * @return returns the result of the invoked method
   * @throws CommunicationException throw a communication exeption if something with the communication goes wrong
   */
  public Object
  invoke(
    String method,
    Object[] parameters
  )
    throws CommunicationException
  {
    Object[] pars = new Object[parameters.length + 1];
    pars[0] = method;
    System.arraycopy( parameters, 0, pars, 1, parameters.length );
    SynchronousCallMessage callMessage = new SynchronousCallMessage( "invoke", pars );
    try
    {
      mChannelState.requestService( callMessage);
    }
    catch ( Exception cause )
    {
      try
      {
        ( (StandardMessageHandler.MessageChannelState) mChannelState ).getAndRemovePendingMessage( callMessage.getID() );
      }
      catch ( MessageException exception )
      {
      }
      callMessage.returnException( new RemoteCallException( cause ) );
    }
    return callMessage.getResult();
  }

  /**
   * Notifies the remote procedure passing some parameters, no return value is required.
   * 
   * @param method takes the method to notify
   * @param parameters takes a set of parameters for the method
   * @throws CommunicationException throws a communication exeption if something with the communication goes wrong
   */
  public void
  notify(
    String method,
    Object[] parameters
  )
    throws CommunicationException
  {
    Object[] pars = new Object[parameters.length + 1];
    pars[0] = method;
    System.arraycopy( parameters, 0, pars, 1, parameters.length );
    mChannelState.requestService( new NotifyMessage( "invoke", pars ) );
  }

}
