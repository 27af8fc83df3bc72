package com.raltetro.quasar.servermonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * A main class of this module run as a program of its own, with the test's class path and the
 * test's preferences folder (where the master monitor's address is kept); its output is collected.
 */
public class Program
{
  Process mProcess;
  StringBuffer mOutput = new StringBuffer();

  public Program( String mainClass )
    throws Exception
  {
    List command = new ArrayList();
    command.add( System.getProperty( "java.home" ) + File.separator + "bin" + File.separator + "java" );
    command.add( "-Djava.util.prefs.userRoot=" + System.getProperty( "java.util.prefs.userRoot" ) );
    command.add( "-cp" );
    command.add( System.getProperty( "java.class.path" ) );
    command.add( mainClass );
    mProcess = new ProcessBuilder( command ).redirectErrorStream( true ).start();
    Thread reader = new Thread()
    {
      public void run()
      {
        try
        {
          BufferedReader in = new BufferedReader( new InputStreamReader( mProcess.getInputStream() ) );
          for ( String line; ( line = in.readLine() ) != null; )
          {
            synchronized ( mOutput )
            {
              mOutput.append( line ).append( '\n' );
              mOutput.notifyAll();
            }
          }
        }
        catch ( Exception exception )
        {
        }
      }
    };
    reader.setDaemon( true );
    reader.start();
    // a test run that ends early leaves no program behind
    Runtime.getRuntime().addShutdownHook( new Thread()
    {
      public void run()
      {
        mProcess.destroy();
      }
    } );
  }

  /**
   * Starts the monitor, waits until it has published itself as the master, then starts the sample
   * server and waits until it has registered.
   *
   * @return the monitor and the server
   */
  public static Program[] startMonitorAndServer()
    throws Exception
  {
    InetSocketAddress old = ServerMonitor.fetchMaster();
    Program monitor = new Program( "com.raltetro.quasar.servermonitor.ServerMonitor" );
    for ( int i = 0; i < 100 && ( ServerMonitor.fetchMaster() == null || ServerMonitor.fetchMaster().equals( old ) ); i++ )
      Thread.sleep( 100 );
    Program server = new Program( "com.raltetro.quasar.servermonitor.test.Server" );
    if ( !monitor.waitFor( "registerServer(Server", 10000 ) )
    {
      server.stop();
      monitor.stop();
      throw new AssertionError( "no server registered: " + monitor.getOutput() );
    }
    return new Program[] { monitor, server };
  }

  /**
   * Waits until the output holds the text.
   *
   * @return whether it came within the time
   */
  public boolean waitFor( String text, long millis )
    throws InterruptedException
  {
    long end = System.currentTimeMillis() + millis;
    synchronized ( mOutput )
    {
      while ( mOutput.indexOf( text ) < 0 )
      {
        long left = end - System.currentTimeMillis();
        if ( left <= 0 )
          return false;
        mOutput.wait( left );
      }
    }
    return true;
  }

  public String getOutput()
  {
    synchronized ( mOutput )
    {
      return mOutput.toString();
    }
  }

  /**
   * Waits until the program has ended.
   *
   * @return whether it ended within the time
   */
  public boolean waitForExit( long millis )
    throws InterruptedException
  {
    return mProcess.waitFor( millis, java.util.concurrent.TimeUnit.MILLISECONDS );
  }

  public void stop()
    throws InterruptedException
  {
    mProcess.destroy();
    mProcess.waitFor();
  }
}
