package com.raltetro.quasar.communication.channel.implementation;

import com.raltetro.quasar.communication.channel.Channel;
import com.raltetro.quasar.communication.channel.ChannelException;
import com.raltetro.quasar.communication.implementation.StandardCommunicationManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Class {@code SocketChannelServer} listens on a server socket for the channels partners open, and
 * opens channels to partners.
 */
public class SocketChannelServer
  implements Runnable
{
  ServerSocket mServerSocket;
  StandardCommunicationManager mManager;

  /**
   * Instantiates a {@code SocketChannelServer} listening on the given host and port.
   *
   * @param host the address to listen on
   * @param port the port to listen on, 0 for any free port
   * @throws ChannelException if the server socket cannot be opened
   */
  public SocketChannelServer( InetAddress host, int port )
    throws ChannelException
  {
    try
    {
      mServerSocket = new ServerSocket( port, 50, host );
    }
    catch ( IOException exception )
    {
      throw new ChannelException( "cannot listen on " + host + ":" + port + ": " + exception );
    }
  }

  /**
   * Returns the address it listens on.
   *
   * @return the host address, as text
   */
  public String getHost()
  {
    return mServerSocket.getInetAddress().getHostAddress();
  }

  /**
   * Returns the port it listens on.
   *
   * @return the port
   */
  public int getPort()
  {
    return mServerSocket.getLocalPort();
  }

  /**
   * Starts accepting channels for the given communication manager.
   *
   * @param manager the communication manager that serves the channels
   */
  public void start( StandardCommunicationManager manager )
  {
    mManager = manager;
    Thread acceptor = new Thread( this, "accept " + getHost() + ":" + getPort() );
    acceptor.setDaemon( true );
    acceptor.start();
  }

  public void run()
  {
    while ( true )
    {
      try
      {
        Socket socket = mServerSocket.accept();
        try
        {
          new SocketChannel( mManager, socket ).open();
        }
        catch ( IOException exception )
        {
          socket.close();
        }
      }
      catch ( IOException exception )
      {
        return;
      }
    }
  }

  /**
   * Opens a channel to a partner.
   *
   * @param address the address the partner listens on
   * @return the channel
   * @throws ChannelException if the address is missing or the partner cannot be reached
   */
  public Channel connect( InetSocketAddress address )
    throws ChannelException
  {
    if ( address == null )
    {
      throw new ChannelException( "cannot connect to " + address + ": no address" );
    }
    try
    {
      SocketChannel channel = new SocketChannel( mManager, new Socket( address.getAddress(), address.getPort() ) );
      channel.open();
      return channel;
    }
    catch ( IOException exception )
    {
      throw new ChannelException( "cannot connect to " + address + ": " + exception );
    }
  }
}
