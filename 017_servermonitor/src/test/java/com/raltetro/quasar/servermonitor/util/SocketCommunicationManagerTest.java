/*
 * Builds two socket managers, each starting its work on daemon threads, and publishes a Partner's
 * public methods on the callee through a MethodDispatcher. invokeWithin runs each call from
 * mCaller on a thread of its own and joins it for at most 10 s, so a call that never returns fails
 * the test instead of blocking it. An exception from the call is rethrown on the test thread, and
 * the tests check which exception class each kind of failure produces.
 */
package com.raltetro.quasar.servermonitor.util;

import com.raltetro.quasar.communication.CommunicationException;
import com.raltetro.quasar.communication.channel.Channel;
import com.raltetro.quasar.communication.channel.ChannelException;
import com.raltetro.quasar.communication.implementation.ThreadPoolAdapter;
import com.raltetro.quasar.communication.message.MessageException;
import com.raltetro.quasar.communication.message.RemoteCallException;
import com.raltetro.quasar.continuation.StandardContinuationManager;

import junit.framework.TestCase;

/**
 * Calls between two communication managers on this machine, and the ways they fail.
 */
public class SocketCommunicationManagerTest
  extends TestCase
{
  /** The partner whose public methods are published. */
  public static class Partner
  {
    /**
     * Set in setUp to the callee manager, so vanish can close the channel it was called on.
     */
    SocketCommunicationManager mManager;

    public String getServer( String name )
    {
      return "instance " + name;
    }

    /**
     * A static overload taking the manager first; the test below checks that invoke reaches the
     * instance method, not this one.
     */
    public static String getServer( SocketCommunicationManager manager, String name )
    {
      return "static " + name;
    }

    /** Goes away during the call: its channel closes and no reply is sent. */
    public Object vanish()
    {
      mManager.getChannel().close();
      return null;
    }
  }

  SocketCommunicationManager mCaller;
  SocketCommunicationManager mCallee;
  Partner mPartner = new Partner();

  static SocketCommunicationManager makeManager()
    throws Exception
  {
    return new SocketCommunicationManager( null, new Class[0], new Class[0], new StandardContinuationManager(), new ThreadPoolAdapter()
    {
      public void start( Runnable runnable )
      {
        Thread thread = new Thread( runnable );
        thread.setDaemon( true );
        thread.start();
      }
    } );
  }

  protected void setUp()
    throws Exception
  {
    mCaller = makeManager();
    // The same manager becomes both the callee and the partner's own manager.
    mCallee = mPartner.mManager = makeManager();
    // The dispatcher is made for its effect on mCallee; the reference is not kept.
    new MethodDispatcher( mCallee, mPartner, "invoke", "broadcast" );
  }

  /** Runs the call in a thread of its own and gives it ten seconds. */
  Object invokeWithin( final String method, final Object[] parameters )
    throws Exception
  {
    // outcome[0] holds the result and outcome[1] the exception, whichever the call produces.
    final Object[] outcome = new Object[2];
    Thread thread = new Thread()
    {
      public void run()
      {
        try
        {
          outcome[0] = mCaller.invoke( mCallee.getAddress(), method, parameters );
        }
        catch ( Exception exception )
        {
          outcome[1] = exception;
        }
      }
    };
    // As a daemon, a call still waiting after the join does not keep the JVM alive.
    thread.setDaemon( true );
    thread.start();
    thread.join( 10000 );
    // join returns after 10 s even if the call is still running; this assertion turns such a hang
    // into a failure.
    assertFalse( "call still waits", thread.isAlive() );
    if ( outcome[1] != null )
      throw (Exception) outcome[1];
    return outcome[0];
  }

  public void testInvokeReachesInstanceMethodNotStaticOne()
    throws Exception
  {
    // The callee listens on the loopback address.
    assertEquals( "127.0.0.1", mCallee.getAddress().getAddress().getHostAddress() );
    assertEquals( "instance Server", invokeWithin( "getServer", new Object[] { "Server" } ) );
  }

  public void testUnknownNamesFail()
    throws Exception
  {
    try
    {
      invokeWithin( "noSuchMethod", new Object[0] );
      fail();
    }
    catch ( MessageException expected )
    {
      assertTrue( expected.getMessage(), expected.getMessage().indexOf( "noSuchMethod" ) >= 0 );
    }
    try
    {
      // An unknown service name must also fail with a message that names it; this call goes
      // directly, without invokeWithin.
      mCaller.call( mCallee.getAddress(), "noSuchService", new Object[0] );
      fail();
    }
    catch ( MessageException expected )
    {
      assertTrue( expected.getMessage(), expected.getMessage().indexOf( "noSuchService" ) >= 0 );
    }
  }

  public void testNotifyWithoutAddressFailsAsChannel()
    throws Exception
  {
    try
    {
      // A null address is refused as a channel failure.
      mCaller.notify( null, "reportLoad" );
      fail();
    }
    catch ( ChannelException expected )
    {
    }
  }

  public void testCallOnClosedChannelFails()
    throws Exception
  {
    Channel channel = mCaller.connect( mCallee.getAddress() );
    // The caller works over one channel; after the channel is closed, the next call fails with a
    // RemoteCallException whose cause is the ChannelException.
    ChannelCaller caller = new ChannelCaller( channel );
    assertEquals( "instance x", caller.invoke( "getServer", new Object[] { "x" } ) );
    channel.close();
    try
    {
      caller.invoke( "getServer", new Object[] { "x" } );
      fail();
    }
    catch ( RemoteCallException expected )
    {
      assertTrue( expected.getCause() instanceof ChannelException );
    }
  }

  /** A class the messages are not made of ends the channel unread, and the call with it. */
  public void testParameterOfOtherClassIsRefused()
    throws Exception
  {
    try
    {
      invokeWithin( "getServer", new Object[] { new java.util.Date() } );
      fail();
    }
    catch ( ChannelException expected )
    {
    }
  }

  public void testPendingCallFailsWhenPartnerGoesAway()
    throws Exception
  {
    try
    {
      // vanish closes the callee's channel without replying, so the pending call must fail rather
      // than wait.
      invokeWithin( "vanish", new Object[0] );
      fail();
    }
    catch ( CommunicationException expected )
    {
    }
  }
}
