/*
 * Runs a test server for the monitor: it exposes its public instance methods to remote callers,
 * registers with a monitor and then reports a fixed load every twenty seconds. A background thread
 * moves user names at random between the static pool sUsers and the logged-in list mUsers.
 * getSessions turns those moves into added and removed sessions since its previous call. The
 * methods touching these lists are synchronized, because the update thread and incoming calls run
 * on different threads. The constructor never returns, because reportLoad loops forever.
 */
package com.raltetro.quasar.servermonitor.test;

import com.raltetro.quasar.communication.CommunicationException;
import com.raltetro.quasar.communication.channel.Channel;
import com.raltetro.quasar.communication.channel.ChannelException;
import com.raltetro.quasar.communication.channel.implementation.SocketChannelServer;
import java.net.InetSocketAddress;
import com.raltetro.quasar.communication.implementation.ThreadPoolAdapter;
import com.raltetro.quasar.communication.message.implementation.StandardMessageHandler;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.continuation.StandardContinuationManager;
import com.raltetro.quasar.servermonitor.Load;
import com.raltetro.quasar.servermonitor.ServerMonitor;
import com.raltetro.quasar.servermonitor.ServerStatus.Session;
import com.raltetro.quasar.servermonitor.ServerStatus.Task;
import com.raltetro.quasar.servermonitor.util.ChannelCaller;
import com.raltetro.quasar.servermonitor.util.MethodDispatcher;
import com.raltetro.quasar.servermonitor.util.SocketCommunicationManager;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class
Server
{
  public static final int REPORT_LOAD_INTERVAL = 20000; 

  private SocketCommunicationManager  mCommunicationManager;  // CommunicationManager which itself uses SocketChannelServer
  /**
   * Monitor chosen by connect2Monitor; after a successful connect it is the one that accepted
   * registration, and reportLoad sends to it.
   */
  private InetSocketAddress mMonitor;
  private Console mConsole;

  int mUpdateInterval = 2000;
  static ArrayList sUsers = new java.util.ArrayList();
  static
  {
    sUsers.add( "Anna Beispiel" );
    sUsers.add( "Otto Muster" );
    sUsers.add( "Julia Probe" );
    sUsers.add( "Carla Testfrau" );
    sUsers.add( "Martin Demo" );
  }
  /**
   * Users currently logged in, kept apart from sUsers; updateUsers and killSession move names
   * between the two lists.
   */
  ArrayList mUsers = new ArrayList();
  /**
   * Copy of mUsers as of the last getSessions call, used as the baseline for the next delta.
   */
  ArrayList mPostedUsers = new java.util.ArrayList();

  public
  Server()
    throws CommunicationException, UnknownHostException  // constructor
  {
    // Order matters: the manager must exist before connect2Monitor uses it, and reportLoad comes
    // last because it never returns.
    setupCommunicationManager();         // setup CommunicationManager
    connect2Monitor();                   // connect to Monitor and receive the current monitor set
    initializeUpdateThread();
    reportLoad();
  }

  void
  reportLoad()
  {
    while ( true )
    {
      try
      {
        Thread.sleep( REPORT_LOAD_INTERVAL );
      }
      catch ( InterruptedException exception )
      {
      }
      try
      {
        mCommunicationManager.notify(
          mMonitor,
          "reportLoad",
          new Object[] {
            mCommunicationManager.getAddress(),
            currentLoad()
          }
        );
      }
      catch ( CommunicationException exception )
      {
        // On a failed notification, retries connect2Monitor every two seconds until a monitor
        // accepts registration, then resumes the report loop.
        do
        {
          System.out.println( "### reconnect to monitor" );
          try
          {
            Thread.sleep( 2000 );
          }
          catch ( InterruptedException e )
          {
          }
        } while ( !connect2Monitor() );
      }
    }
  }
  
  Load
  currentLoad()
  {
    return new Load( 1 );
  }
  
  public Object[]
  getInfo()
  {
    // Alternating label and value entries.
    return 
      new Object[] {
        "Server", "", "Monitor", "", "Host", "Ich", "Port", "dich!", "Started", "", "Users", ""
      };
  }

  public Object
  ping()
  {
    return null;
  }

  void
  initializeUpdateThread()  
  {
    new Thread()
      {
        public void
        run()
        {
          while ( true )
          {
            try
            {
              Thread.sleep( mUpdateInterval );
            }
            catch ( InterruptedException exception )
            {
            }
            updateUsers();
          }
        }
      }
      .start();
  }

  synchronized void
  updateUsers()
  {
    // Picks a count below the list size: with 3 users, Math.random()*3 lies in [0,3), so 0 to 2 of
    // them log out; an empty list gives 0. Each removal index is recomputed against the shrinking
    // list.
    int number = new Double( Math.random() * mUsers.size() ).intValue();
    for ( int i = 0 ; i < number ; i++ )
    {
      String user =
        (String) mUsers.remove( new Double( Math.random() * mUsers.size() ).intValue() );
      sUsers.add( user );
    }
    // Then some pool names log in again, so a user moved out above may return within the same
    // call.
    number = new Double( Math.random() * sUsers.size() ).intValue();
    for ( int i = 0 ; i < number ; i++ )
    {
      mUsers.add( (String) sUsers.remove( new Double( Math.random() * sUsers.size() ).intValue() ) );
    }
  }
  
  public synchronized Session[][]
  getSessions()
  {
    // Slot 0 holds sessions added since the last call, slot 1 those removed; each session uses the
    // name for both arguments.
    Session delta[][] = new Session[2][];
    ArrayList plus = new ArrayList(), minus = new ArrayList();
    // added sessions
    for ( int i=0; i<mUsers.size(); i++ )
    {
      String user = (String) mUsers.get( i );
      if ( !mPostedUsers.contains( user ) )
      {
        plus.add( new Session( user, user ) );
      }
    }
    // removed sessions
    for ( int i=0; i<mPostedUsers.size(); i++ )
    {
      String user = (String) mPostedUsers.get( i );
      if ( !mUsers.contains( user ) )
      {
        minus.add( new Session( user, user ) );
      }
    }
    delta[0] = (Session[]) plus.toArray( new Session[plus.size()] );
    delta[1] = (Session[]) minus.toArray( new Session[minus.size()] );
    // Cloned so later changes to mUsers do not alter the baseline; a second call with no update in
    // between returns two empty arrays.
    mPostedUsers = (ArrayList) mUsers.clone();
    return delta;
  }

  public synchronized Task[] 
  getTasks(
    Serializable session
  )
  {
    return new Task[0];
  }

  public synchronized Object
  killSession(
    Serializable session
  )
  {
    // Returns the name to the pool only if it was logged in, so an unknown or repeated kill adds
    // no duplicate to sUsers.
    if ( mUsers.remove( session ) )
    {
      sUsers.add( session );
    }
    return null;
  }

  public Object
  kill()
  {
    // Ends the process with status 1; the return only satisfies the signature.
    System.exit( 1 );
    return null;
  }

  public synchronized Object
  registerConsole()                    // spawn Console
    throws CommunicationException
  {
    System.out.println( "### registerConsole" );
    System.out.flush();
    // Replaces any earlier console; each call wraps the manager's current channel.
    mConsole = new Console( mCommunicationManager.getChannel() );
    return null;
  }

  public synchronized Object
  deregisterConsole()
    throws Exception
  {
    return null;
  }

  void
  setupCommunicationManager()
     throws ChannelException, UnknownHostException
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
          public void
          start( Runnable runnable )
          {
            Thread thread = new Thread( runnable );
            thread.start();
          }
        }
      );
    // Registers every public non-static method declared by Server as a remote call under "invoke"
    // and "broadcast"; the dispatcher object is not kept here, only the services it adds to the
    // handler's registry.
    new MethodDispatcher( mCommunicationManager, this, "invoke", "broadcast" );
  }

  boolean
  connect2Monitor()
  {
    channel = ServerMonitor.connect2Monitor( mCommunicationManager );
    if ( channel != null )
    {
      try
      {
        // Tries the monitors in list order and stops at the first that accepts registerServer;
        // returns false when no channel is obtained, getMonitors fails, or no monitor accepts,
        // including when the list is empty.
        ArrayList monitors =
          (ArrayList) new ChannelCaller( channel ).invoke( "getMonitors" );
        
        for ( int i=0; i<monitors.size(); i++ )
        {
          mMonitor = (InetSocketAddress) monitors.get( i );
          try {
            mCommunicationManager.invoke(
              mMonitor,
              "registerServer",
              new Object[] {
                "Server",
                mCommunicationManager.getAddress(),
                Boolean.TRUE
              }
            );
          }
          catch (CommunicationException exception) {
            continue;
          }
          return true;
        }
      }
      catch ( CommunicationException exception )
      {
      }
    }
    return false;
  }

  class
  Console
    extends ChannelCaller
  {
    Console(
      Channel aChannel
    )
    {
      super( aChannel );
    }
  }

  public static void
  main(
    String arguments[]
  )
  {
    // Full tracing for the communication package.
    Debug.setTraceLevel( "com.raltetro.quasar.communication", TraceLevel.FULL );
    
    try
    {
      new Server();
    }
    catch ( Exception exception )
    {
      exception.printStackTrace();
    }
  }
  
  static Channel channel;
}
