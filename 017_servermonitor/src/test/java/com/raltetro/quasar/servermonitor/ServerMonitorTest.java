package com.raltetro.quasar.servermonitor;

import com.raltetro.quasar.communication.implementation.ThreadPoolAdapter;
import com.raltetro.quasar.continuation.StandardContinuationManager;
import com.raltetro.quasar.servermonitor.util.SocketCommunicationManager;

import java.net.InetSocketAddress;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * The monitor daemon, the sample server and the sample client, each a program of its own, meet over
 * sockets on this machine.
 */
public class ServerMonitorTest
  extends TestCase
{
  Program mMonitor;
  Program mServer;
  SocketCommunicationManager mManager;

  protected void setUp()
    throws Exception
  {
    Program[] programs = Program.startMonitorAndServer();
    mMonitor = programs[0];
    mServer = programs[1];
    mManager = new SocketCommunicationManager( null, new Class[0], new Class[0], new StandardContinuationManager(), new ThreadPoolAdapter()
    {
      public void start( Runnable runnable )
      {
        Thread thread = new Thread( runnable );
        thread.setDaemon( true );
        thread.start();
      }
    } );
  }

  protected void tearDown()
    throws Exception
  {
    mServer.stop();
    mMonitor.stop();
  }

  public void testClientFindsServerThroughMonitor()
    throws Exception
  {
    Program client = new Program( "com.raltetro.quasar.servermonitor.test.Client" );
    try
    {
      assertTrue( client.getOutput(), client.waitFor( "### done...", 30000 ) );
      assertTrue( client.getOutput().startsWith( "### fetch server" ) );
    }
    finally
    {
      client.stop();
    }
  }

  public void testKillSessionEndsThatSessionOnly()
    throws Exception
  {
    InetSocketAddress server = ServerMonitor.getServer( mManager, "Server" );
    // The sample server moves users in and out every 2 s on its own; a move between the kill and the
    // next delta can bring the killed user back, so the kill is tried on up to five fresh sessions.
    boolean removed = false;
    for ( int i = 0, kills = 0; i < 150 && kills < 5 && !removed; i++ )
    {
      ServerStatus.Session[][] delta = (ServerStatus.Session[][]) mManager.invoke( server, "getSessions" );
      if ( delta[0].length == 0 )
      {
        Thread.sleep( 200 );
        continue;
      }
      ServerStatus.Session session = delta[0][0];
      mManager.invoke( server, "killSession", new Object[] { session.getID() } );
      delta = (ServerStatus.Session[][]) mManager.invoke( server, "getSessions" );
      removed = Arrays.asList( delta[1] ).contains( session );
      kills++;
    }
    assertTrue( removed );
    assertEquals( server, ServerMonitor.getServer( mManager, "Server" ) );
  }

  public void testMonitorDropsServerThatDisappears()
    throws Exception
  {
    InetSocketAddress server = ServerMonitor.getServer( mManager, "Server" );
    assertNotNull( server );
    mServer.stop();
    for ( int i = 0; i < 100 && server != null; i++ )
    {
      Thread.sleep( 200 );
      server = ServerMonitor.getServer( mManager, "Server" );
    }
    assertNull( mMonitor.getOutput(), server );
  }
}
