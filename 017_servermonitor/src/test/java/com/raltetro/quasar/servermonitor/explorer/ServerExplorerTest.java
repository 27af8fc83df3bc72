/*
 * Runs the monitor and the sample server as separate programs, opens a ServerExplorer, and polls
 * its tree from the test thread. Every read or change of Swing state goes through invokeAndWait,
 * so it runs on the event thread. node walks a path of child indexes there, and waitForNode
 * retries it until the node appears. tearDown disposes the explorer when a test made one, then
 * stops the server and the monitor.
 */
package com.raltetro.quasar.servermonitor.explorer;

import com.raltetro.quasar.servermonitor.Program;
import com.raltetro.quasar.servermonitor.ServerStatus;

import java.awt.Component;
import java.awt.Container;
import java.net.InetSocketAddress;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import junit.framework.TestCase;

/**
 * The explorer fills its tree from a running monitor and its server, and kills the server with its tool button.
 */
public class ServerExplorerTest
  extends TestCase
{
  Program mMonitor;
  Program mServer;
  ServerExplorer mExplorer;

  /**
   * Each test gets a fresh monitor and server; programs[0] is the monitor and programs[1] the
   * server.
   */
  protected void setUp()
    throws Exception
  {
    Program[] programs = Program.startMonitorAndServer();
    mMonitor = programs[0];
    mServer = programs[1];
  }

  protected void tearDown()
    throws Exception
  {
    // Only the tests create the explorer, so it is still null when a test fails before that point.
    if ( mExplorer != null )
    {
      SwingUtilities.invokeAndWait( new Runnable()
      {
        public void run()
        {
          mExplorer.dispose();
        }
      } );
    }
    mServer.stop();
    mMonitor.stop();
  }

  /** The node at the path of child indexes, or null while there is none. */
  ExplorerTree.TreeNode node( final int[] path )
    throws Exception
  {
    // A one-element array lets the anonymous Runnable hand its result back, since the locals it
    // captures must be final.
    final ExplorerTree.TreeNode[] result = new ExplorerTree.TreeNode[1];
    SwingUtilities.invokeAndWait( new Runnable()
    {
      public void run()
      {
        ExplorerTree.TreeNode node = mExplorer.mRoot;
        for ( int i = 0; i < path.length && node != null; i++ )
          node = path[i] < node.getChildCount() ? (ExplorerTree.TreeNode) node.getChildAt( path[i] ) : null;
        result[0] = node;
      }
    } );
    return result[0];
  }

  ExplorerTree.TreeNode waitForNode( int[] path )
    throws Exception
  {
    ExplorerTree.TreeNode node = null;
    // The node is assigned inside the condition; 150 tries of 200 ms give the tree about 30 s to
    // fill.
    for ( int i = 0; i < 150 && ( node = node( path ) ) == null; i++ )
      Thread.sleep( 200 );
    assertNotNull( node );
    return node;
  }

  /** The first component of the class below the container, or null. */
  static <T> T find( Container container, Class<T> type )
  {
    // Depth first in component order: a child that matches is returned before anything inside it
    // is searched.
    for ( Component child : container.getComponents() )
    {
      T found = type.isInstance( child ) ? type.cast( child )
        : child instanceof Container ? find( (Container) child, type ) : null;
      if ( found != null )
        return found;
    }
    return null;
  }

  public void testTreeShowsMonitorServerAndSessionsAndKillEndsServer()
    throws Exception
  {
    mExplorer = new ServerExplorer();
    mExplorer.mUpdateInterval = 500;
    SwingUtilities.invokeAndWait( new Runnable()
    {
      public void run()
      {
        mExplorer.setVisible( true );
      }
    } );
    // The root's first child holds the monitor's address, its first child the server named
    // "Server", and that node's first child a session.
    assertTrue( waitForNode( new int[] { 0 } ).getUserObject() instanceof InetSocketAddress );
    final ExplorerTree.TreeNode server = waitForNode( new int[] { 0, 0 } );
    assertEquals( "Server", ( (ServerStatus.Server) server.getUserObject() ).getName() );
    assertTrue( waitForNode( new int[] { 0, 0, 0 } ).getUserObject() instanceof ServerStatus.Session );

    SwingUtilities.invokeAndWait( new Runnable()
    {
      public void run()
      {
        mExplorer.mTree.setSelectionPath( new TreePath( server.getPath() ) );
      }
    } );
    assertTrue( server.getView() instanceof ServerView );
    // focus in the view's field enables the kill button of the tool panel
    final AbstractButton kill = find( (Container) mExplorer.getContentPane().getComponent( 0 ), AbstractButton.class );
    // The first button found in content-pane component 0 is taken as the kill button, and it
    // starts out disabled.
    assertFalse( kill.isEnabled() );
    SwingUtilities.invokeAndWait( new Runnable()
    {
      public void run()
      {
        find( (Container) server.getView().getVisualRepresentation(), JTextField.class ).requestFocus();
      }
    } );
    // The button may be enabled only after the focus change is handled, so it is polled for up to
    // 50 × 100 ms = 5 s.
    for ( int i = 0; i < 50 && !kill.isEnabled(); i++ )
      Thread.sleep( 100 );
    assertTrue( kill.isEnabled() );
    SwingUtilities.invokeAndWait( new Runnable()
    {
      public void run()
      {
        kill.doClick();
      }
    } );
    assertTrue( mServer.waitForExit( 10000 ) );
    // Once the server process has exited, the monitor node's child goes away; this waits up to 50
    // × 200 ms = 10 s for that.
    for ( int i = 0; i < 50 && node( new int[] { 0, 0 } ) != null; i++ )
      Thread.sleep( 200 );
    assertNull( node( new int[] { 0, 0 } ) );
  }

  public void testOnlyTheShownNodeHasAPopupMenu()
    throws Exception
  {
    mExplorer = new ServerExplorer();
    SwingUtilities.invokeAndWait( new Runnable()
    {
      public void run()
      {
        mExplorer.setVisible( true );
      }
    } );
    final ExplorerTree.TreeNode server = waitForNode( new int[] { 0, 0 } );
    waitForNode( new int[] { 0, 0, 0 } );
    // views[0] receives the session's view and views[1] its popup menu, both read on the event
    // thread.
    final Object[] views = new Object[2];
    SwingUtilities.invokeAndWait( new Runnable()
    {
      public void run()
      {
        ExplorerTree.TreeNode session = (ExplorerTree.TreeNode) server.getChildAt( 0 );
        mExplorer.mTree.setSelectionPath( new TreePath( session.getPath() ) );
        views[0] = session.getView();
        // Selecting the server makes the session no longer the shown node, so its popup menu is
        // then expected to be null.
        mExplorer.mTree.setSelectionPath( new TreePath( server.getPath() ) );
        views[1] = session.getPopupMenu();
        // The selection is cleared so the tree is left with nothing selected.
        mExplorer.mTree.clearSelection();
      }
    } );
    assertTrue( views[0] instanceof SessionView );
    assertNull( views[1] );
  }
}
