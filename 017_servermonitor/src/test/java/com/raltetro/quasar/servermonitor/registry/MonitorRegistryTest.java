/*
 * Starts an RMI registry on a free local port, exports a MonitorRegistryServer under a name in it,
 * and captures what a Client prints for that name.
 */
package com.raltetro.quasar.servermonitor.registry;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import junit.framework.TestCase;

/**
 * The client finds the registry server through an RMI registry on this machine and prints its
 * monitors.
 */
public class MonitorRegistryTest
  extends TestCase
{
  public void testClientPrintsMonitorsOfServer()
    throws Exception
  {
    // Binding port 0 lets the system pick a free port, which is then released for the registry.
    ServerSocket free = new ServerSocket( 0 );
    int port = free.getLocalPort();
    free.close();
    Registry registry = LocateRegistry.createRegistry( port );
    MonitorRegistryServer server = null;
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    try
    {
      server = new MonitorRegistryServer( "//localhost:" + port + "/SERVER" );
      // System.out is redirected only after the server exists, so only the client's output is
      // captured; the finally block restores it.
      System.setOut( new PrintStream( printed, true ) );
      new Client( "//localhost:" + port + "/SERVER" );
    }
    finally
    {
      System.setOut( out );
      if ( server != null )
        UnicastRemoteObject.unexportObject( server, true );
      // Unexporting ends RMI's listening on the server and registry, so the port is freed for
      // later tests.
      UnicastRemoteObject.unexportObject( registry, true );
    }
    // Carriage returns are removed so platform line separators compare equal.
    assertEquals( "Alles\nklar\n", printed.toString().replaceAll( "\r", "" ) );
  }
}
