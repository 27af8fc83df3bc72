package com.raltetro.quasar.servermonitor.explorer;

import com.raltetro.quasar.communication.CommunicationException;
import com.raltetro.quasar.communication.channel.Channel;
import com.raltetro.quasar.communication.channel.ChannelEvent;
import com.raltetro.quasar.communication.channel.ChannelListener;
import com.raltetro.quasar.communication.implementation.ThreadPoolAdapter;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.continuation.StandardContinuationManager;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.servermonitor.ServerMonitor;
import com.raltetro.quasar.servermonitor.ServerStatus;
import com.raltetro.quasar.servermonitor.util.ChannelCaller;
import com.raltetro.quasar.servermonitor.util.MethodDispatcher;
import com.raltetro.quasar.servermonitor.util.SocketCommunicationManager;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.implementation.swing.PanelContainer;
import com.raltetro.quasar.view.quickstart.swing.SimpleSwingEnvironment;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;

/**
 *	Window showing the monitors, their servers, the sessions and tasks of the servers; the view of the
 *	selected node is shown beside the tree. The monitors tell the explorer of new and killed servers
 *	over the channel it registered as their console; sessions and tasks are fetched every
 *	mUpdateInterval milliseconds.
 */
public class ServerExplorer extends JFrame	{
	/**	Milliseconds between two updates.	*/
	int									mUpdateInterval = 2000;
	/**	Communication with monitors and servers.	*/
	SocketCommunicationManager			mCommunicationManager;
	/**	Manager of the views.	*/
	ViewManager							mViewManager;
	/**	Container showing the view of the selected node.	*/
	PanelContainer						mContainer;
	/**	The tree and its hidden root.	*/
	ExplorerTree						mTree;
	ExplorerTree.TreeNode				mRoot = new ExplorerTree.TreeNode("Monitors");
	DefaultTreeModel					mModel;
	/**	The console channel of each monitor, by the monitor's address.	*/
	Hashtable							mConsoles = new Hashtable();
	/**	The view shown, or null.	*/
	View								mView;
	/**	The node holding mView.	*/
	private ExplorerTree.TreeNode		mViewNode;

	/**	Thread running mRunnable on the event thread every mUpdateInterval.	*/
	class UpdateThread extends Thread	{
		Runnable						mRunnable;
		}

	/**	Constructor.	*/
	public ServerExplorer() throws CommunicationException, UnknownHostException, ComponentException	{
		super("Server Explorer");
		mCommunicationManager = new SocketCommunicationManager(null,new Class[0],new Class[0],new StandardContinuationManager(),
			new ThreadPoolAdapter()	{
				public void start(Runnable runnable)	{
					Thread thread = new Thread(runnable);
					thread.setDaemon(true);
					thread.start();
					}
				});
		new MethodDispatcher(mCommunicationManager,this,"invoke","broadcast");
		SimpleSwingEnvironment environment = new SimpleSwingEnvironment();
		environment.startup();
		mViewManager = environment.getViewManager();
		JMenuBar menuBar = new JMenuBar();
		JPanel tools = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mContainer = (PanelContainer)mViewManager.makeViewContainer(PanelContainer.class,new Keywords(new Object[] {
			"menuBar", menuBar,
			"toolContainer", tools,
			"viewMenus", Boolean.TRUE,
			"viewTools", Boolean.TRUE
			}));
		mModel = new DefaultTreeModel(mRoot);
		mTree = new ExplorerTree(mRoot);
		mTree.setModel(mModel);
		mTree.addTreeSelectionListener(new TreeSelectionListener()	{
			public void valueChanged(TreeSelectionEvent event)	{
				showNode(event.getNewLeadSelectionPath() == null ? null : (ExplorerTree.TreeNode)event.getNewLeadSelectionPath().getLastPathComponent());
				}
			});
		setJMenuBar(menuBar);
		getContentPane().add(tools,BorderLayout.NORTH);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,new JScrollPane(mTree),mContainer.getContainerPanel());
		// The tree is filled later, so its first width would hide it.
		split.setDividerLocation(250);
		getContentPane().add(split,BorderLayout.CENTER);
		addWindowListener(new WindowAdapter()	{
			public void windowClosing(WindowEvent inEvent)	{
				// Closing the window ends the whole JVM, not just this frame.
				System.exit(0);
				}
			});
		setSize(700,450);
		updateMonitors();
		UpdateThread updateThread = new UpdateThread()	{
			public void run()	{
				while (true)	{
					try {
						// An interrupt only shortens the wait; the loop never ends.
						Thread.sleep(mUpdateInterval);
						}
					catch (InterruptedException interruptedException)	{}
					System.out.println(".");
					try {
						// Runs mRunnable on the Swing event thread and blocks until it finishes, so
						// updates never overlap.
						SwingUtilities.invokeAndWait(mRunnable);
						}
					catch (InterruptedException interruptedException)	{}
					catch (InvocationTargetException e) {
						e.printStackTrace();
						}
					}
				}
			};
		updateThread.mRunnable = new Runnable()	{
			public void run()	{
				update();
				}
			};
		updateThread.setDaemon(true);
		updateThread.start();
		}

	/**	Call a method of a monitor or server.
	 *	@param	address	where it lives.
	 *	@param	method	the method.
	 *	@return	the result.
	 */
	public Object callServer(InetSocketAddress address,String method) throws CommunicationException	{
		return mCommunicationManager.invoke(address,method);
		}

	/**	Call a method of a monitor or server.
	 *	@param	address		where it lives.
	 *	@param	method		the method.
	 *	@param	parameters	its parameters.
	 *	@return	the result.
	 */
	public Object callServer(InetSocketAddress address,String method,Object[] parameters) throws CommunicationException	{
		return mCommunicationManager.invoke(address,method,parameters);
		}

	/**	Let a monitor start a program of its configuration.	*/
	public void startServer(InetSocketAddress monitor,String program) throws CommunicationException	{
		callServer(monitor,"startServer",new Object[] {program});
		}

	/**	Kill a server; it ends without a reply.	*/
	public void killServer(ServerStatus.Server server) throws CommunicationException	{
		callServer(server.getAddress(),"kill");
		}

	/**	Kill a session of a server.	*/
	public void killSession(InetSocketAddress server,ServerStatus.Session session) throws CommunicationException	{
		callServer(server,"killSession",new Object[] {session.getID()});
		}

	/**	Kill a task of a server.	*/
	public void killTask(InetSocketAddress server,ServerStatus.Task task) throws CommunicationException	{
		callServer(server,"killTask",new Object[] {task.getID()});
		}

	/**	Ask the master monitor for all monitors; the new ones are added with their servers and get
	 *	the explorer as their console, the ones gone are removed.
	 */
	public void updateMonitors()	{
		Channel channel = ServerMonitor.connect2Monitor(mCommunicationManager);
		ArrayList monitors = new ArrayList();
		if (channel != null)	{
			try {
				monitors = (ArrayList)new ChannelCaller(channel).invoke("getMonitors");
				}
			catch (CommunicationException communicationException)	{
				channel.close();
				return;
				}
			channel.close();
			}
		for (int i=mRoot.getChildCount()-1;i>=0;i--)	{
			InetSocketAddress monitor = (InetSocketAddress)((ExplorerTree.TreeNode)mRoot.getChildAt(i)).getUserObject();
			if (!monitors.contains(monitor))	{
				killedMonitor(monitor);
				}
			}
		for (int i=0;i<monitors.size();i++)	{
			final InetSocketAddress monitor = (InetSocketAddress)monitors.get(i);
			if (findNode(mRoot,monitor) != null)	{
				continue;
				}
			try {
				ExplorerTree.TreeNode node = new ExplorerTree.TreeNode(monitor);
				mModel.insertNodeInto(node,mRoot,mRoot.getChildCount());
				ArrayList servers = (ArrayList)callServer(monitor,"getServers");
				for (int j=0;j<servers.size();j++)	{
					addServer(node,(ServerStatus.Server)servers.get(j));
					}
				Channel console = mCommunicationManager.connect(monitor);
				mConsoles.put(console,monitor);
				console.addChannelListener(new ChannelListener()	{
					public void channelOpened(ChannelEvent event)	{}
					public void channelClosed(ChannelEvent event)	{
						SwingUtilities.invokeLater(new Runnable()	{
							public void run()	{
								killedMonitor(monitor);
								}
							});
						}
					});
				new ChannelCaller(console).invoke("registerConsole");
				mTree.expandPath(new javax.swing.tree.TreePath(node.getPath()));
				}
			catch (CommunicationException communicationException)	{
				killedMonitor(monitor);
				}
			}
		}

	/**	Remove a monitor that cannot be reached, with its servers.	*/
	public void killedMonitor(InetSocketAddress monitor)	{
		for (Iterator iterator = mConsoles.entrySet().iterator();iterator.hasNext();)	{
			java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
			if (entry.getValue().equals(monitor))	{
				iterator.remove();
				((Channel)entry.getKey()).close();
				}
			}
		removeNode(findNode(mRoot,monitor));
		}

	/**	Remove a server that is gone; a monitor calls it too.	*/
	public void killedServer(final ServerStatus.Server server)	{
		if (!SwingUtilities.isEventDispatchThread())	{
			SwingUtilities.invokeLater(new Runnable()	{
				public void run()	{
					killedServer(server);
					}
				});
			return;
			}
		for (int i=0;i<mRoot.getChildCount();i++)	{
			removeNode(findNode((ExplorerTree.TreeNode)mRoot.getChildAt(i),server));
			}
		}

	/**	Called by a monitor: a server registered with it.
	 *	@param	server	the server.
	 */
	public Object registerServer(final ServerStatus.Server server)	{
		final InetSocketAddress monitor = (InetSocketAddress)mConsoles.get(mCommunicationManager.getChannel());
		SwingUtilities.invokeLater(new Runnable()	{
			public void run()	{
				ExplorerTree.TreeNode node = findNode(mRoot,monitor);
				if (node != null && findNode(node,server) == null)	{
					addServer(node,server);
					}
				}
			});
		return null;
		}

	void addServer(ExplorerTree.TreeNode monitor,ServerStatus.Server server)	{
		ExplorerTree.TreeNode node = new ExplorerTree.TreeNode(server);
		mModel.insertNodeInto(node,monitor,monitor.getChildCount());
		mTree.expandPath(new javax.swing.tree.TreePath(monitor.getPath()));
		}

	/**	Fetch the sessions of every server and the tasks of every session, then update the shown
	 *	view; without monitors, look for them again.
	 */
	void update()	{
		if (mRoot.getChildCount() == 0)	{
			updateMonitors();
			}
		ArrayList servers = new ArrayList();
		for (int i=0;i<mRoot.getChildCount();i++)	{
			ExplorerTree.TreeNode monitor = (ExplorerTree.TreeNode)mRoot.getChildAt(i);
			for (int j=0;j<monitor.getChildCount();j++)	{
				servers.add(monitor.getChildAt(j));
				}
			}
		for (int i=0;i<servers.size();i++)	{
			ExplorerTree.TreeNode node = (ExplorerTree.TreeNode)servers.get(i);
			ServerStatus.Server server = (ServerStatus.Server)node.getUserObject();
			try {
				ServerStatus.Session[][] delta = (ServerStatus.Session[][])callServer(server.getAddress(),"getSessions");
				for (int j=0;j<delta[0].length;j++)	{
					mModel.insertNodeInto(new ExplorerTree.TreeNode(delta[0][j]),node,node.getChildCount());
					}
				for (int j=0;j<delta[1].length;j++)	{
					removeNode(findNode(node,delta[1][j]));
					}
				for (int j=0;j<node.getChildCount();j++)	{
					ExplorerTree.TreeNode session = (ExplorerTree.TreeNode)node.getChildAt(j);
					ServerStatus.Task[] tasks = (ServerStatus.Task[])callServer(server.getAddress(),"getTasks",
						new Object[] {((ServerStatus.Session)session.getUserObject()).getID()});
					for (int k=session.getChildCount()-1;k>=0;k--)	{
						if (!Arrays.asList(tasks).contains(((ExplorerTree.TreeNode)session.getChildAt(k)).getUserObject()))	{
							removeNode((ExplorerTree.TreeNode)session.getChildAt(k));
							}
						}
					for (int k=0;k<tasks.length;k++)	{
						if (findNode(session,tasks[k]) == null)	{
							mModel.insertNodeInto(new ExplorerTree.TreeNode(tasks[k]),session,session.getChildCount());
							}
						}
					}
				}
			catch (CommunicationException communicationException)	{
				killedServer(server);
				}
			}
		if (mView instanceof MonitorView)	{
			((MonitorView)mView).update();
			}
		else if (mView instanceof ServerView)	{
			((ServerView)mView).update();
			}
		}

	/**	Show the view of a node instead of the one shown.	*/
	void showNode(ExplorerTree.TreeNode node)	{
		try {
			if (mView != null)	{
				View view = mView;
				mView = null;
				mViewNode.setView(null);
				mContainer.closeView(view,new Keywords());
				}
			View view = node == null ? null : node.makeView();
			if (view != null)	{
				view.startup(new Keywords("manager",mViewManager));
				view.bindViewObject(node.getUserObject(),new Keywords("explorer",this,"server",node.getServerAddress()));
				mContainer.openView(view,new Keywords());
				node.setView(view);
				mViewNode = node;
				mView = view;
				}
			// the menus and tools of the view changed the menu bar and the tool panel
			getRootPane().revalidate();
			repaint();
			}
		catch (ComponentException componentException)	{
			componentException.printStackTrace();
			}
		}

	/**	Find the node of an object below a node.	*/
	ExplorerTree.TreeNode findNode(ExplorerTree.TreeNode parent,Object object)	{
		if (parent == null)	{
			return null;
			}
		for (int i=0;i<parent.getChildCount();i++)	{
			ExplorerTree.TreeNode node = (ExplorerTree.TreeNode)parent.getChildAt(i);
			if (node.getUserObject().equals(object))	{
				return node;
				}
			}
		return null;
		}

	/**	Remove a node; a removed selection shows no view.	*/
	void removeNode(ExplorerTree.TreeNode node)	{
		if (node != null && node.getParent() != null)	{
			if (mView != null && mTree.getSelectionPath() != null
				&& node.isNodeDescendant((ExplorerTree.TreeNode)mTree.getSelectionPath().getLastPathComponent()))	{
				mTree.clearSelection();
				}
			mModel.removeNodeFromParent(node);
			}
		}

	/**	Start the explorer.	*/
	public static void main(String[] args)	{
		try {
			new ServerExplorer().setVisible(true);
			}
		catch (Exception exception)	{
			exception.printStackTrace();
			}
		}
	}
