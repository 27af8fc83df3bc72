package com.raltetro.quasar.communication.channel.implementation;

import com.raltetro.quasar.communication.channel.Channel;
import com.raltetro.quasar.communication.channel.ChannelEvent;
import com.raltetro.quasar.communication.channel.ChannelException;
import com.raltetro.quasar.communication.channel.ChannelListener;
import com.raltetro.quasar.communication.channel.ChannelState;
import com.raltetro.quasar.communication.implementation.StandardCommunicationManager;
import com.raltetro.quasar.communication.message.implementation.StandardMessageHandler;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Class {@code SocketChannel} is a channel over a socket; the messages travel as serialized Java
 * objects. A thread of its own reads the messages of the partner and hands them to the message
 * handler of the communication manager, so both sides may send requests.
 */
public class SocketChannel
  implements Channel, Runnable
{
  /**
   * The classes the messages are made of (alone or as the elements of arrays): the messages, the
   * parameters and results of the server monitor's services and the failures sent back. A stream
   * that holds any other class ends the channel before an object of it is made.
   */
  static final HashSet sMessageClasses = new HashSet( Arrays.asList( new String[] {
    "com.raltetro.quasar.communication.message.implementation.NotifyMessage",
    "com.raltetro.quasar.communication.message.implementation.SynchronousCallMessage",
    "com.raltetro.quasar.communication.CommunicationException",
    "com.raltetro.quasar.communication.channel.ChannelException",
    "com.raltetro.quasar.communication.message.MessageException",
    "com.raltetro.quasar.communication.message.RemoteCallException",
    "com.raltetro.quasar.servermonitor.util.BroadcastException",
    "com.raltetro.quasar.servermonitor.util.BroadcastMessage",
    "com.raltetro.quasar.servermonitor.Load",
    "com.raltetro.quasar.servermonitor.ServerStatus$Server",
    "com.raltetro.quasar.servermonitor.ServerStatus$Session",
    "com.raltetro.quasar.servermonitor.ServerStatus$Task",
    "java.lang.Object", "java.lang.String", "java.lang.Number", "java.lang.Integer", "java.lang.Long",
    "java.lang.Boolean", "java.lang.Exception", "java.lang.Throwable", "java.lang.StackTraceElement",
    "java.util.ArrayList", "java.util.Collections$EmptyList",
    "java.net.SocketAddress", "java.net.InetSocketAddress", "java.net.InetAddress", "java.net.Inet6Address", "[B" } ) );

  StandardCommunicationManager mManager;
  Socket mSocket;
  ObjectOutputStream mOutput;
  HashMap mStates = new HashMap();
  ArrayList mListeners = new ArrayList();
  boolean mClosed;

  /**
   * Instantiates a {@code SocketChannel} over a connected socket.
   *
   * @param manager the communication manager that serves the incoming messages
   * @param socket the connected socket
   * @throws IOException if the socket fails
   */
  SocketChannel( StandardCommunicationManager manager, Socket socket )
    throws IOException
  {
    mManager = manager;
    mSocket = socket;
    mOutput = new ObjectOutputStream( socket.getOutputStream() );
    mOutput.flush();
  }

  /**
   * Starts reading the messages of the partner.
   */
  void open()
  {
    Thread reader = new Thread( this, "channel " + mSocket.getRemoteSocketAddress() );
    reader.setDaemon( true );
    reader.start();
  }

  public synchronized ChannelState getChannelState( Class handlerClass )
  {
    ChannelState state = (ChannelState) mStates.get( handlerClass );
    if ( state == null )
    {
      StandardMessageHandler handler = (StandardMessageHandler) mManager.getServiceHandler( handlerClass );
      mStates.put( handlerClass, state = handler.makeChannelState( this ) );
    }
    return state;
  }

  public void addChannelListener( ChannelListener listener )
  {
    synchronized ( mListeners )
    {
      mListeners.add( listener );
    }
  }

  /**
   * Sends a message to the partner.
   *
   * @param message the message, a serializable object
   * @throws ChannelException if the channel is closed or the message cannot be written
   */
  public void send( Object message )
    throws ChannelException
  {
    try
    {
      synchronized ( mOutput )
      {
        mOutput.writeObject( message );
        mOutput.reset();
        mOutput.flush();
      }
    }
    catch ( IOException exception )
    {
      close();
      throw new ChannelException( "cannot send to " + mSocket.getRemoteSocketAddress() + ": " + exception );
    }
  }

  public void run()
  {
    StandardMessageHandler handler = (StandardMessageHandler) mManager.getServiceHandler( StandardMessageHandler.class );
    try
    {
      ObjectInputStream input = new ObjectInputStream( mSocket.getInputStream() )
      {
        protected Class resolveClass( ObjectStreamClass description )
          throws IOException, ClassNotFoundException
        {
          String name = description.getName();
          if ( name.matches( "\\[+L.*;" ) )
            name = name.substring( name.lastIndexOf( '[' ) + 2, name.length() - 1 );
          if ( !sMessageClasses.contains( name ) )
            throw new InvalidClassException( description.getName(), "not a class of the messages" );
          return super.resolveClass( description );
        }
      };
      while ( true )
      {
        handler.receive( this, input.readObject() );
      }
    }
    catch ( Exception exception )
    {
      // end of stream or a broken socket: the channel is over
    }
    close();
  }

  public void close()
  {
    synchronized ( this )
    {
      if ( mClosed )
        return;
      mClosed = true;
    }
    try
    {
      mSocket.close();
    }
    catch ( IOException exception )
    {
    }
    ArrayList states;
    synchronized ( this )
    {
      states = new ArrayList( mStates.values() );
    }
    for ( Iterator iterator = states.iterator(); iterator.hasNext(); )
    {
      ( (StandardMessageHandler.MessageChannelState) iterator.next() ).channelClosed();
    }
    ArrayList listeners;
    synchronized ( mListeners )
    {
      listeners = new ArrayList( mListeners );
    }
    for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); )
    {
      ( (ChannelListener) iterator.next() ).channelClosed( new ChannelEvent( this ) );
    }
  }
}
