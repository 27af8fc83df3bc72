package com.raltetro.quasar.communication.message.implementation;

import com.raltetro.quasar.communication.CommunicationException;
import com.raltetro.quasar.communication.channel.Channel;
import com.raltetro.quasar.communication.channel.ChannelException;
import com.raltetro.quasar.communication.channel.ChannelState;
import com.raltetro.quasar.communication.channel.implementation.SocketChannel;
import com.raltetro.quasar.communication.implementation.StandardCommunicationManager;
import com.raltetro.quasar.communication.message.MessageException;
import com.raltetro.quasar.communication.message.MessageHandler;
import com.raltetro.quasar.communication.message.MessageServiceRegistry;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Class {@code StandardMessageHandler} dispatches the messages arriving on the channels of its
 * communication manager to the service of their name. Each message is served in a thread of the
 * manager's {@code ThreadPoolAdapter}; a synchronous call gets its result or failure sent back.
 */
public class StandardMessageHandler
  implements MessageHandler, MessageServiceRegistry
{
  StandardCommunicationManager mManager;
  HashMap mServices = new HashMap();

  /**
   * Instantiates a {@code StandardMessageHandler}.
   *
   * @param manager the communication manager whose channels it serves
   */
  public StandardMessageHandler( StandardCommunicationManager manager )
  {
    mManager = manager;
  }

  public MessageServiceRegistry getMessageServiceRegistry()
  {
    return this;
  }

  public synchronized void addMessageService( AbstractMessageService service )
  {
    mServices.put( service.getName(), service );
  }

  synchronized AbstractMessageService getMessageService( String name )
  {
    return (AbstractMessageService) mServices.get( name );
  }

  /**
   * Makes the state this handler keeps for a channel.
   *
   * @param channel the channel
   * @return its state
   */
  public ChannelState makeChannelState( SocketChannel channel )
  {
    return new MessageChannelState( channel );
  }

  /**
   * Takes a message read from a channel: a reply ends the pending call it answers, any other message
   * is served in a thread of the pool.
   *
   * @param channel the channel the message came from
   * @param message the message
   */
  public void receive( final SocketChannel channel, final Object message )
  {
    final MessageChannelState state = (MessageChannelState) channel.getChannelState( getClass() );

    if ( message instanceof SynchronousCallMessage && ( (SynchronousCallMessage) message ).mReply )
    {
      SynchronousCallMessage reply = (SynchronousCallMessage) message;
      try
      {
        SynchronousCallMessage call = state.getAndRemovePendingMessage( reply.getID() );
        if ( reply.mException != null )
          call.returnException( reply.mException );
        else
          call.returnResult( reply.mResult );
      }
      catch ( MessageException exception )
      {
        // the call was given up already
      }
      return;
    }
    mManager.getThreadPoolAdapter().start( new Runnable()
    {
      public void run()
      {
        serve( channel, state, (NotifyMessage) message );
      }
    } );
  }

  void serve( Channel channel, MessageChannelState state, NotifyMessage message )
  {
    Object result = null;
    Exception failure = null;

    mManager.setChannel( channel );
    try
    {
      AbstractMessageService service = getMessageService( message.getName() );
      if ( service == null )
        throw new MessageException( "unknown service: " + message.getName() );
      result = service.perform( message.getParameters() );
    }
    catch ( Exception exception )
    {
      failure = exception instanceof CommunicationException ? exception : new MessageException( exception.toString() );
    }
    finally
    {
      mManager.setChannel( null );
    }
    if ( message instanceof SynchronousCallMessage )
    {
      SynchronousCallMessage reply = (SynchronousCallMessage) message;
      reply.mReply = true;
      reply.mResult = result;
      reply.mException = failure;
      try
      {
        state.mChannel.send( reply );
      }
      catch ( ChannelException exception )
      {
        // the caller is gone, its call fails there
      }
    }
    else if ( failure != null )
    {
      System.out.println( "### " + message.getName() + ": " + failure.getMessage() );
    }
  }

  /**
   * Class {@code MessageChannelState} sends the requests of one channel and keeps its calls that
   * wait for their reply.
   */
  public class MessageChannelState
    extends ChannelState
  {
    SocketChannel mChannel;
    HashMap mPending = new HashMap();
    boolean mClosed;

    MessageChannelState( SocketChannel channel )
    {
      mChannel = channel;
    }

    public void requestService( Object message )
      throws CommunicationException
    {
      if ( message instanceof SynchronousCallMessage )
      {
        synchronized ( this )
        {
          if ( mClosed )
            throw new ChannelException( "channel closed" );
          mPending.put( new Long( ( (SynchronousCallMessage) message ).getID() ), message );
        }
      }
      mChannel.send( message );
    }

    /**
     * Removes and returns a call that waits for its reply.
     *
     * @param id the identifier of the call
     * @return the call
     * @throws MessageException if no such call waits
     */
    public synchronized SynchronousCallMessage getAndRemovePendingMessage( long id )
      throws MessageException
    {
      SynchronousCallMessage message = (SynchronousCallMessage) mPending.remove( new Long( id ) );
      if ( message == null )
        throw new MessageException( "no pending call " + id );
      return message;
    }

    /**
     * The channel is closed: every call still waiting fails.
     */
    public void channelClosed()
    {
      HashMap pending;
      synchronized ( this )
      {
        mClosed = true;
        pending = mPending;
        mPending = new HashMap();
      }
      for ( Iterator iterator = pending.values().iterator(); iterator.hasNext(); )
      {
        ( (SynchronousCallMessage) iterator.next() ).returnException( new ChannelException( "channel closed" ) );
      }
    }
  }
}
