package com.raltetro.quasar.communication.implementation;

import com.raltetro.quasar.communication.channel.Channel;
import com.raltetro.quasar.communication.channel.implementation.SocketChannelServer;
import com.raltetro.quasar.communication.message.implementation.StandardMessageHandler;
import com.raltetro.quasar.continuation.ContinuationManager;

/**
 * Class {@code StandardCommunicationManager} accepts channels from its channel server and serves the
 * messages arriving on them by its {@code StandardMessageHandler}.
 */
public class StandardCommunicationManager
{
  ContinuationManager mContinuationManager;
  ThreadPoolAdapter mThreadPoolAdapter;
  StandardMessageHandler mMessageHandler;
  ThreadLocal mChannel = new ThreadLocal();

  /**
   * Instantiates a {@code StandardCommunicationManager}.
   *
   * @param continuationManager the continuation manager of this side
   * @param threadPoolAdapter runs the services of incoming messages
   */
  public StandardCommunicationManager( ContinuationManager continuationManager, ThreadPoolAdapter threadPoolAdapter )
  {
    mContinuationManager = continuationManager;
    mThreadPoolAdapter = threadPoolAdapter;
    mMessageHandler = new StandardMessageHandler( this );
  }

  /**
   * Accepts the channels that partners open to the given channel server.
   *
   * @param server the channel server
   */
  public void accept( SocketChannelServer server )
  {
    server.start( this );
  }

  /**
   * Returns the channel of the message served in the current thread.
   *
   * @return the channel, or {@code null} outside a service
   */
  public Channel getChannel()
  {
    return (Channel) mChannel.get();
  }

  /**
   * Sets the channel of the message served in the current thread.
   *
   * @param channel the channel, or {@code null} when the service is done
   */
  public void setChannel( Channel channel )
  {
    mChannel.set( channel );
  }

  /**
   * Returns the handler of the given class.
   *
   * @param handlerClass the class of the handler or an interface it implements
   * @return the handler, or {@code null} if there is none of that class
   */
  public Object getServiceHandler( Class handlerClass )
  {
    return handlerClass.isInstance( mMessageHandler ) ? mMessageHandler : null;
  }

  /**
   * Returns the adapter that runs the services of incoming messages.
   *
   * @return the thread pool adapter
   */
  public ThreadPoolAdapter getThreadPoolAdapter()
  {
    return mThreadPoolAdapter;
  }
}
