/*
 * Connects as a client by first building a socket communication manager, then polling the server
 * monitor once a second until it yields an address registered under "Server". The constructor
 * blocks in that polling loop, so main only reaches its ten-second wait once an address has been
 * found.
 */
package com.raltetro.quasar.servermonitor.test;

import com.raltetro.quasar.communication.CommunicationException;
import java.net.InetSocketAddress;
import com.raltetro.quasar.communication.channel.implementation.SocketChannelServer;
import com.raltetro.quasar.communication.implementation.ThreadPoolAdapter;
import com.raltetro.quasar.communication.message.implementation.StandardMessageHandler;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.continuation.StandardContinuationManager;
import com.raltetro.quasar.servermonitor.ServerMonitor;
import com.raltetro.quasar.servermonitor.util.SocketCommunicationManager;

import java.net.UnknownHostException;
import java.rmi.RemoteException;

public class Client
{
  SocketCommunicationManager  mCommunicationManager;  // CommunicationManager
  /**
   * Address returned by ServerMonitor.getServer; null until the constructor's loop ends.
   */
  InetSocketAddress mServer;

  public
  Client()
    throws RemoteException, CommunicationException, UnknownHostException  // constructor
  {
    setupCommunicationManager();  // setup CommunicationManager
    // No retry limit: if no server is ever registered, the constructor never returns.
    while ( true )
    {
      System.out.println( "### fetch server" );
      
      // fetch real server
      mServer = ServerMonitor.getServer( mCommunicationManager, "Server" );
      
      // if fetched
      if ( mServer != null )
        break;
      
      // otherwise wait a second and try again
      try
      {
        // An interrupt only cuts this wait short; the loop then queries again.
        Thread.sleep( 1000 );
      }
      catch ( InterruptedException exception )
      {
      }
    }
  }

  void
  setupCommunicationManager()
    throws CommunicationException, UnknownHostException
  {
    ContinuationManager continuationManager = new StandardContinuationManager();

    mCommunicationManager =
      new SocketCommunicationManager(
        null,
        new Class[] {
          SocketChannelServer.class
        },
        new Class[] {
          StandardMessageHandler.class
        },
        continuationManager,
        new ThreadPoolAdapter() {
          // Every task the manager hands over runs on a new thread of its own, with no pooling or
          // limit.
          public void
          start( Runnable runnable )
          {
            Thread thread = new Thread( runnable );
            thread.start();
          }
        }
      );
  }

  public static void
  main(
    String arguments[]
  )
  {
    try
    {
      new Client();
      // Keeps main alive for ten seconds after the lookup succeeds.
      Thread.sleep( 10000 );
      System.out.println( "### done..." );
    }
    catch ( Exception exception )
    {
      exception.printStackTrace();
    }
  }
  
}
