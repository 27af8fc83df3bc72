/*
 * Runs a monitor process that keeps track of the servers registered with it, shares those lists
 * with its peer monitors, and answers lookups by server name. The constructor reads optional
 * program definitions from servermonitor.ini and opens a socket communication manager with a
 * MethodDispatcher bound to this object. It then joins the peer group through the master address
 * stored in user preferences, and finally loops forever broadcasting pings. Each monitor keeps its
 * own servers under mInfo and its peers' servers under the Monitor entries in mNeighbors.
 * updateServers merges the snapshots that peers send, using a timestamp per monitor, and drops
 * servers that are no longer reported. A server whose channel closes is pinged after a timeout and
 * removed if it cannot be reached. Registered listeners, such as a console, are told of every
 * addition and removal.
 */
package com.raltetro.quasar.servermonitor;

import com.raltetro.quasar.communication.CommunicationException;
import com.raltetro.quasar.communication.channel.Channel;
import com.raltetro.quasar.communication.channel.ChannelEvent;
import com.raltetro.quasar.communication.channel.ChannelListener;
import com.raltetro.quasar.communication.channel.implementation.SocketChannelServer;
import java.net.InetSocketAddress;
import com.raltetro.quasar.communication.implementation.ThreadPoolAdapter;
import com.raltetro.quasar.communication.message.implementation.StandardMessageHandler;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.continuation.StandardContinuationManager;
import com.raltetro.quasar.lang.ThreadPool;
import com.raltetro.quasar.servermonitor.util.BroadcastException;
import com.raltetro.quasar.servermonitor.util.BroadcastMessage;
import com.raltetro.quasar.servermonitor.util.ChannelCaller;
import com.raltetro.quasar.servermonitor.util.MethodDispatcher;
import com.raltetro.quasar.servermonitor.util.SocketCommunicationManager;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;
import com.raltetro.quasar.util.Visitor;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.XMLException;
import com.raltetro.quasar.xml.XMLParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * This class is the core of the server monitor. All communication messages and requests
 * are processed by this class. A server registers via {@link #registerServer}.
 */

//##//////////////////////////////////////////////////////////////////////////
//##  Main Calss
//##//////////////////////////////////////////////////////////////////////////

public class ServerMonitor
{
	/**
	 * Milliseconds between the ping broadcasts sent to all neighbors by startPing.
	 */
	static final int    sPingInterval = 10000;
	static final String INI_FILE      = "servermonitor.ini";
	/**
	 * Trace category for this class: its package name, set to full tracing in the constructor.
	 */
	static final String sTrace        = getServerMonitorClass().getPackage().getName();
	/**
	 * Preferences key under which the master monitor's address is kept as "host:port".
	 */
	static final String MASTER        = "MONITOR_MASTER";


	private SocketCommunicationManager mCommunicationManager;
	private Monitor                    mInfo;
	/**
	 * Peer monitors keyed by InetSocketAddress, each mapped to the Monitor that holds the servers
	 * last reported for it.
	 */
	private HashMap                    mNeighbors;
	/**
	 * Startable programs from the configuration file, keyed by their configured name; filled only
	 * by ConfigurationLoader.
	 */
	private HashMap                    mPrograms;
	private Timer                      mTimer;     // timer for regular timeout's
	/**
	 * All known servers, local and remote, sorted by load lazily in getServer whenever mSorted is
	 * false.
	 */
	private ArrayList                  mSortedServer;
	/**
	 * The same servers as mSortedServer, keyed by server address, for lookups from updateServers
	 * and reportLoad.
	 */
	private HashMap                    mServerInfo;
	private Console                    mConsole;
	private LinkedList                 mServerListener;
	/**
	 * Set on each local change; getTimestamp consumes it to decide whether the next broadcast gets
	 * a new timestamp.
	 */
	private boolean                    mDirty;
	private boolean                    mSorted;
	private int                        mTimestamp;
	private ThreadPool                 mThreadPool;


	Program findProgram(String name)
	{
		return (Program)mPrograms.get(name);
	}


	/**
	 * Steps run in a fixed order. The thread pool must exist before initialize(), because the
	 * adapter built there passes every runnable of the communication manager to it. mInfo and the
	 * manager must exist before initializeNeighbors can contact the master. startPing never
	 * returns, so this constructor blocks for the life of the process.
	 */
	public ServerMonitor() throws CommunicationException, UnknownHostException
	{
		Debug.setTraceLevel(sTrace, TraceLevel.FULL);
		mNeighbors      = new HashMap();
		mPrograms       = new HashMap(3);
		mTimer          = new Timer(true);
		mSortedServer   = new ArrayList();
		mServerInfo     = new HashMap();
		mServerListener = new LinkedList();
		mDirty          = false;
		mSorted         = true;
		mTimestamp      = 0;
		readConfiguration();
		mThreadPool = new ThreadPool(100, 10);
		initialize();
		initializeNeighbors();
		startPing();
	}
	
	/**
	 * Connects the given manager to the master found in preferences; returns null when no master
	 * is stored or the connection fails.
	 */
	public static Channel connect2Monitor(SocketCommunicationManager communicationManager) {
		try {
			InetSocketAddress master;
			if ((master = fetchMaster()) !=null) {
				return communicationManager.connect(master);
			}
		}
		catch(CommunicationException e) {
			return null;
		}
		return null;
	}


	/**
	 * The address of the master monitor is kept on this machine, under MASTER in the
	 * preferences of this package, as "host:port".
	 */
	static InetSocketAddress fetchMaster()
	{
		try
		{
			// sync() refreshes this node from the backing store so that an address written by
			// another monitor process is seen.
			Preferences preferences = Preferences.userNodeForPackage(getServerMonitorClass());
			preferences.sync();
			String master = preferences.get(MASTER, null);
			if (master != null)
			{
				int colon = master.lastIndexOf(':');
				return new InetSocketAddress(master.substring(0, colon), Integer.parseInt(master.substring(colon + 1)));
			}
		}
		catch (BackingStoreException e)
		{
		}
		return null;
	}

	/**
	 * Writes master as the stored master only if the stored value is missing or still equals old,
	 * the master that is being replaced. If another monitor has already stored a different
	 * address, this monitor instead merges the monitor list of that address, tells everyone, and
	 * leaves the stored value unchanged. If that address cannot be reached, stored becomes null
	 * and master is written after all. With old null, as called from initializeNeighbors, any
	 * stored address leads to an attempt to contact it first.
	 */
	void storeMaster(InetSocketAddress master, InetSocketAddress old)
	{
		Debug.trace(sTrace, TraceLevel.MEDIUM, "storeMaster: " + master);
		try
		{
			InetSocketAddress stored = fetchMaster();
			if (stored  != null && !stored.equals(old) && !mNeighbors.containsKey(old))
			{
				// race-condition, should happen very seldom
				// update the address but get all information about servers
				// from the given "master" -> there share the same information
				// (in theory - there my be a another race condition while this
				// is happening) - but we don't do that right now, because
				// that gets sooo complicated ...
				Debug.trace(sTrace, TraceLevel.MEDIUM, "Race condition, resync");
				try
				{
					ArrayList monitors = (ArrayList)mCommunicationManager.invoke(stored,
																		         "getMonitors", 
																		         new Object[]{});
					InetSocketAddress monitor;
					for (int i=0; i<monitors.size(); i++)
					{
						monitor = (InetSocketAddress)monitors.get(i);
						// Skips this monitor's own address so it never becomes its own neighbor,
						// and skips monitors that are already known.
						if (!monitor.equals(getAddress()) && !mNeighbors.containsKey(monitor)) 
						{
							mNeighbors.put(monitor, new Monitor(monitor));
						}
					}
					broadcast("synchronizeMonitors", new Object[]{getMonitors()});
					broadcastServer();
				}
				catch (CommunicationException e)
				{
					System.out.println("problems  contacting: " + stored);
					stored = null;
				}
			}
			if (stored == null || stored.equals(old))
			{
				Preferences preferences = Preferences.userNodeForPackage(getServerMonitorClass());
				// Stores the numeric host address, so fetchMaster can rebuild it without a name
				// lookup.
				preferences.put(MASTER, master.getAddress().getHostAddress() + ":" + master.getPort());
				preferences.flush();
			}
		}
		catch (Throwable th)
		{
			Assertion.fail("darn");
		}
	}

	/**
	 * Called remotely from storeMaster of another monitor; adds every unknown address except this
	 * monitor's own address, and never removes any.
	 */
	public synchronized Object synchronizeMonitors(ArrayList monitors)
	{
		Debug.trace(sTrace, TraceLevel.MEDIUM, "synchronizeMonitors");
		InetSocketAddress monitor;
		for (int i=0; i<monitors.size(); i++)
		{
			monitor = (InetSocketAddress)monitors.get(i);
			if (!monitor.equals(getAddress()) && !mNeighbors.containsKey(monitor)) 
			{
				mNeighbors.put(monitor, new Monitor(monitor));
			}
		}
		return null;
	}
	
	/**
	 * Asks the stored master for its monitor list, which starts with the master's own address, and
	 * registers each entry as a neighbor. It then announces itself with newNeighbor so that each
	 * of them replies with a broadcastServer. If there is no stored master, or it does not answer,
	 * this monitor tries to make itself the master.
	 */
	private void initializeNeighbors() throws CommunicationException
	{
		ArrayList monitors;
		InetSocketAddress master;
		master = fetchMaster();
		monitors = null;
		if (master!=null) {
			try
			{
				// we have a master - ask it about the neighbors
				monitors = (ArrayList)mCommunicationManager.invoke(master, "getMonitors", new Object[0]);
			}
			catch (CommunicationException e)
			{
				// the possibles master seems to be down, how sad ...
				master = null;
			}
		}
		if (master != null)
		{
			// initialize the basic structures
			InetSocketAddress monitor;
			for (int i=0; i<monitors.size(); i++)
			{
				monitor = (InetSocketAddress)monitors.get(i);
				mNeighbors.put(monitor, new Monitor(monitor));
			}
			broadcast("newNeighbor", new Object[]{getAddress()}); 
		}
		else
		{
			// we are the new master
			storeMaster(getAddress(), master);
		}
	}

	void addServerListener(ServerListener listener)
	{
		// Listeners are added, removed and copied under this list's own lock, so callers need not
		// hold the monitor lock.
		synchronized(mServerListener)
		{
			mServerListener.add(listener);
		}
	}

	void removeServerListener(ServerListener listener)
	{
		synchronized(mServerListener)
		{
			mServerListener.remove(listener);
		}
	}


	/**
	 * Looks only in the working directory; null means no configuration, and the default of no
	 * programs applies.
	 */
	File getConfigFile()
	{
		File f = new File(INI_FILE);
		if (f.canRead()) {
			return f;
		}
		return null;
	}


	void readConfiguration()
	{
		try
		{
			XMLParser           parser = new ServerMonitorConfiguration();
			File                f      = getConfigFile();

			if (f!=null) {
				InputStreamReader reader = new InputStreamReader(new FileInputStream(f));
				try {
					parser.parse(reader);
				}
				finally {
					reader.close();
				}
				// The parsed tree is walked with ConfigurationLoader, which records each program
				// element in mPrograms.
				parser.getRoot().visit(new ConfigurationLoader(this));
			}
		}
		catch (FileNotFoundException fnfe)
		{
			// do nothing, just use standard settings
		}
		catch (NoSuchMethodException nsme)
		{
			// A missing visit method ends the process with status 0, while any other unexpected
			// failure exits with status 1. A parse error only prints a message and starts with no
			// programs.
			System.exit(0);
		}
		catch (XMLException xmle)
		{
			System.out.println("error during parsing of configuration-file: " + 
							    xmle.getMessage());
		}
		catch (Throwable th)
		{
			th.printStackTrace();
			System.exit(1);
		}
	}

	InetSocketAddress getAddress()
	{
		return mCommunicationManager.getAddress();
	}

	void initialize() throws CommunicationException, UnknownHostException
	{
		ContinuationManager continuationManager;

		continuationManager = new StandardContinuationManager();
		// The adapter passes each runnable of the manager to mThreadPool and turns a failure to
		// start it into an unchecked exception.
		mCommunicationManager = new SocketCommunicationManager(null,
									new Class[]{getSocketChannelServerClass()},
									new Class[]{getStandardMessageHandlerClass()},
									continuationManager,
									new ThreadPoolAdapter() {
										public void start(Runnable r)
										{
											try
											{
												mThreadPool.start(r);
											}
											catch (Exception e)
											{
												throw new RuntimeException("Cannot start new thread due to " + e);
											}
										}
									});
		// Binds this object to the communication manager by way of MethodDispatcher, so that
		// incoming messages can reach its public methods.
		new MethodDispatcher(mCommunicationManager, this, "invoke",
		                                                  "broadcast");
		mInfo  = new Monitor(mCommunicationManager.getAddress());
		// Starts the own monitor at the current timestamp, 0, so peers, whose Monitor entries
		// start at -1, treat the first report as new.
		mInfo.mTimestamp = mTimestamp;
	}

	void startPing() throws CommunicationException
	{
		// Endless loop: every sPingInterval the ping goes to all neighbors, and broadcast drops
		// any neighbor that fails to receive it.
		while (true)
		{
			try
			{
				Thread.sleep(sPingInterval);
			}
			catch (InterruptedException e)
			{
			}
			broadcast("ping", new Object[]{} );
		}
	}

	void addServer(ServerInfo server)
	{
		// Adds the server to both indexes and to no Monitor; the ServerInfo constructor has
		// already added it to its monitor's list.
		mSortedServer.add(server);
		mServerInfo.put(server.getAddress(), server);
		synchronized (mServerListener)
		{
			// Listeners are called on a copy, so a listener may remove itself during the call, as
			// the console listener does on error, without breaking the iteration.
			Iterator         iter = new ArrayList(mServerListener).iterator();
			ServerListener    listener;
			while (iter.hasNext())
			{
				listener = (ServerListener)iter.next();
				listener.registerServer(new ServerStatus.Server(server));
			}
		}
		mSorted = false;
	}

	void removeServer(ServerInfo server)
	{
		mSortedServer.remove(server);
		mServerInfo.remove(server.getAddress());
		// Takes the server out of its Monitor's list too; without this, updateServers would keep
		// finding it under that neighbor.
		server.remove();
		synchronized (mServerListener)
		{
			Iterator          iter = new ArrayList(mServerListener).iterator();
			ServerListener    listener;
			while (iter.hasNext())
			{
				listener = (ServerListener)iter.next();
				listener.killServer(new ServerStatus.Server(server));
			}
		}
	}


	/**
	 * A failed ping removes the server at once and broadcasts the change; an error from that
	 * broadcast is ignored, and the result is still false.
	 */
	boolean checkServer(ServerInfo server)
	{
		try
		{
			mCommunicationManager.notify(server.getAddress(), "ping");
			return true;
		}
		catch (CommunicationException e)
		{
			try { killServer(server); } catch (CommunicationException ex) {};
			return false;
		}
	}

	/**
	 * Timer callback: a server that still answers is given another three-second timeout, so it
	 * keeps being polled until a ping fails.
	 */
	void serverTimeout(ServerInfo info)
	{
		Debug.trace(sTrace, TraceLevel.MEDIUM, "serverTimeout...");
		if (checkServer(info))
		{
			info.activateTimeout();
		}
	}

	/**
	 * Order matters: the pending timeout is cancelled first so it cannot fire for a removed
	 * server, and setDirty comes before broadcastServer so the broadcast carries a new timestamp.
	 */
	synchronized void killServer(ServerInfo info) throws CommunicationException
	{

		Debug.trace(sTrace, TraceLevel.MEDIUM, "killServer " + info.getAddress());
		info.cancelTimeout();
		removeServer(info);
		setDirty();
		broadcastServer();
	}


	void printServer()
	{
		System.out.println("### servers: " + new Integer(mSortedServer.size()) + 
		                                    " = " + new Integer(mServerInfo.size()));
		Iterator iter = mSortedServer.iterator();
		ServerInfo info;
		while (iter.hasNext())
		{
			info = (ServerInfo)iter.next();
			System.out.println("   " + info.getName() + " " + info.getAddress());
		}
	}


	void setDirty()
	{
		mDirty = true;
	}

	/**
	 * Raises the timestamp only once per batch of changes; e.g. with mTimestamp 4 and dirty set it
	 * returns 5 and clears the flag, and a later call without changes returns 5 again.
	 */
	int getTimestamp()
	{
		if (mDirty)
		{
			mDirty = false;
			return ++mTimestamp;
		}
		return mTimestamp;
	}


	/**
	 * Sends this monitor's own entry first, with the current timestamp, followed by its cached
	 * entry for every neighbor. A receiver can thus learn about servers of monitors it has only
	 * heard of through this sender.
	 */
	void broadcastServer() throws CommunicationException
	{
		Debug.trace(sTrace, TraceLevel.MEDIUM, "broadcastServer");
		int timestamp = getTimestamp();
		mInfo.mTimestamp = timestamp;
		Object[][] infos = new Object[mNeighbors.size()+1][];
		infos[0] = mInfo.transportInfo();
		Monitor monitor;
		int i=1;
		Iterator iter = mNeighbors.values().iterator();
		while (iter.hasNext())
		{
			monitor = (Monitor)iter.next();
			infos[i++] = monitor.transportInfo();
		}
		broadcast("updateServers", new Object[] {infos}); 
	}

	public Object ping()
	{
		return null;
	}

	/**
	 * Merges a snapshot from broadcastServer. Each entry is {monitor address, timestamp, servers},
	 * and each server is {name, address, login flag, load}. A known monitor with a higher
	 * timestamp has its servers added or its loads updated. A known monitor with an older or equal
	 * timestamp keeps its current servers. Entries for unknown monitors, including this monitor's
	 * own address, are ignored. Finally, every neighbor's server that was not kept is removed;
	 * this monitor's own servers are never removed here.
	 */
	public synchronized Object updateServers(Object[][] infos)
	{
		Debug.trace(sTrace, TraceLevel.MEDIUM, "updateServers");
		int           i;
		int           j;
		Object[]      server;
		Object[]      monitorInfo;
		InetSocketAddress address;
		InetSocketAddress monitor;
		int           timestamp;
		ServerInfo    info;
		Monitor       mon;
		String        name;
		boolean       isLoginServer;
		Load          load;
		HashSet       update;
		Object[]      servers;

		update = new HashSet();
		// Seeding with the own servers keeps the removal pass from touching them.
		for (i=0; i<mInfo.mServer.size(); i++)
		{
			update.add(mInfo.mServer.get(i));
		}

		// first find the new servers, but don't delete yet. btw. our own are first
		for (i=0; i<infos.length; i++)
		{
			monitorInfo = infos[i];
			monitor     = (InetSocketAddress)monitorInfo[0];
			timestamp   = ((Integer)monitorInfo[1]).intValue();
			mon         = (Monitor)mNeighbors.get(monitor);
			if (mon != null && mon.mTimestamp < timestamp)
			{
				// udpate neews
				mon.mTimestamp = timestamp;
				servers        = (Object[])monitorInfo[2];
				for (j=0; j<servers.length; j++)
				{
					server        = (Object[])servers[j];
					name          = (String)server[0];
					address       = (InetSocketAddress)server[1];
					isLoginServer = ((Boolean)server[2]).booleanValue();
					load          = (Load)server[3];
					// we have seen it yet ?
					info = (ServerInfo)mServerInfo.get(address);
					// An address that is already known stays under the monitor it was first
					// recorded with; only its load is updated.
					if (info == null)
					{
						addServer(info = new ServerInfo(this, mon, name, address, isLoginServer));
					}
					update.add(info);
					info.mLoad = load;
					mSorted = false;
				}
			}
			else if (mon != null)
			{
				for (j=0; j<mon.mServer.size(); j++)
				{
					update.add(mon.mServer.get(j));
				}
			}
		}
		// so what is not updated should be deleted
		Monitor    neighbor;
		ServerInfo serverInfo;
		Iterator   iter = mNeighbors.values().iterator();
		while (iter.hasNext())
		{
			neighbor = (Monitor)iter.next();  
			for (i=0; i<neighbor.mServer.size(); i++)
			{
				serverInfo = (ServerInfo)neighbor.mServer.get(i);
				if (!update.contains(serverInfo))
				{
					// removing shrinks neighbor.mServer, so stay at this index
					removeServer(serverInfo);
					i--;
				}
			}
		}
		return null;
	}

	/**
	 * The console is reached over the channel that getChannel() returns during this call, and
	 * every later server addition or removal is forwarded to it.
	 */
	public synchronized Object registerConsole() throws CommunicationException
	{
		Debug.trace(sTrace, TraceLevel.MEDIUM, "registerConsole");
		mConsole = new Console(mCommunicationManager.getChannel());
		return null;
	}

	public synchronized Object deregisterConsole() throws CommunicationException
	{
		Debug.trace(sTrace, TraceLevel.MEDIUM, "deregisterConsole");
		if (mConsole != null)
		{
			mConsole.deinstall();
			mConsole = null;
		}
		return null;
	}

	/**
	 * Registers a server with this monitor, watches its channel so that a disconnect starts the
	 * removal timeout, and broadcasts the new list at once with a new timestamp.
	 */
	public synchronized Object registerServer(String name, InetSocketAddress address,
																					boolean isLoginServer) 
		throws CommunicationException 
	{
		Debug.trace(sTrace,TraceLevel.MEDIUM, 
	                                          "registerServer("+name+", "+address+")");
		ServerInfo info;
		setDirty();
		addServer(info = new ServerInfo(this, mInfo, name, address, isLoginServer));
		// create a channel listener to handle proper 
		// disconnection of that server from the manager
		new ServerChannelListener(mCommunicationManager.getChannel(), info);
		broadcastServer();
		return null;
	}



	/**
	 * Sorts by load only when something has changed since the last sort. It then returns the first
	 * server in that order with the given name, or null if none matches.
	 */
	public synchronized InetSocketAddress getServer(String name)
	{
		Debug.trace(sTrace, TraceLevel.MEDIUM, "getServer("+name+")");
		if (!mSorted)
		{
			Collections.sort(mSortedServer);
			mSorted = true;
		}
		for (int i=0; i<mSortedServer.size(); i++)
		{
			ServerInfo info = (ServerInfo)mSortedServer.get(i);
			if (info.getName().equals(name))
			{
				return info.getAddress();
			}
		}
		Debug.trace(sTrace, TraceLevel.MEDIUM, "null???");
		return null;
	}

	/**
	 * Runs the configured program for name; names that are not in the configuration raise an
	 * exception.
	 */
	public synchronized Object startServer(String name) throws Exception
	{
		Program program;
		if ((program = findProgram(name))!=null) {
			program.start();
		}
		else {
			throw new Exception("program " + name + " is not supported");
		}
		return null;
	}

	/**
	 * Returns label/value pairs in turn. Servers of other monitors are shown with that monitor's
	 * address as a prefix, and Services lists the configured program names separated by spaces.
	 */
	public synchronized Object[] getInfo()
	{
		String name;
		ServerInfo info;
		String services = "";
		Iterator iter = mPrograms.keySet().iterator();
		while (iter.hasNext())
		{
			name = (String)iter.next();
			services += name + " ";
		}
		String servers = "";
		iter = mServerInfo.values().iterator();
		while (iter.hasNext())
		{
			info = (ServerInfo)iter.next();
			servers += " ";
			if (info.getMonitor()!=mInfo) {
				servers += info.getMonitor().mAddress.toString() + ": ";
			}
			servers += info.getName();
		}

		return new Object[]{"Host", getAddress().getAddress().toString(),
		                    "Port", new Integer(getAddress().getPort()),
		                    "Servers", servers, "Services", services};
	}

	public synchronized ArrayList getServers()
	{
		ArrayList result = new ArrayList(mSortedServer.size());
		Iterator iter = mSortedServer.iterator();
		ServerInfo sinfo;
		while (iter.hasNext())
		{
			sinfo = (ServerInfo)iter.next();
			result.add(new ServerStatus.Server(sinfo));
		}
		return result;
	}

	/**
	 * This monitor's own address always comes first, followed by every neighbor;
	 * initializeNeighbors and storeMaster of other monitors rely on this list.
	 */
	public synchronized ArrayList getMonitors()
	{
		ArrayList result = new ArrayList(mNeighbors.size() + 1);
		result.add(mInfo.getAddress());
		Iterator iter = mNeighbors.keySet().iterator();
		InetSocketAddress address;
		while (iter.hasNext())
		{
			address = (InetSocketAddress)iter.next();
			result.add(address);
		}
		return result;
	}

	public synchronized Object reportLoad(InetSocketAddress server, Load load)
												throws CommunicationException
	{
		ServerInfo info = (ServerInfo)mServerInfo.get(server);
		if (info != null)
		{
			Load oLoad = info.getLoad();
			info.setLoad(load);
			// Only a real change in load triggers re-sorting and a broadcast; reporting the same
			// load again costs nothing.
			if (oLoad.compareTo(load)!=0)
			{
				mSorted = false;
				setDirty();
				broadcastServer();
			}
		}
		return null;
	}

	/**
	 * Always broadcasts, even for a known neighbor. A new neighbor's entry for this monitor starts
	 * at timestamp -1, so it accepts the snapshot in full.
	 */
	public synchronized void newNeighbor(InetSocketAddress neighbor) throws CommunicationException
	{
		Debug.trace(sTrace, TraceLevel.MEDIUM, "new neighbor: " + neighbor);
		if (!mNeighbors.containsKey(neighbor))
		{
			mNeighbors.put(neighbor, new Monitor(neighbor));
		}
		broadcastServer();
	}

	/**
	 * Drops the neighbor and clears the server list of its Monitor; no broadcast is sent.
	 */
	public synchronized void killedNeighbor(InetSocketAddress neighbor)
	{
		Debug.trace(sTrace, TraceLevel.MEDIUM, "killed neighbor: " + neighbor);
		Monitor monitor;
		if ((monitor = (Monitor)mNeighbors.remove(neighbor))!=null) {
			monitor.remove();
		}
	}


	/**
	 * If the dead neighbor was the stored master, this monitor stores itself as the new master,
	 * passing the dead address as the expected old value.
	 */
	void removeNeighbor(InetSocketAddress neighbor) throws CommunicationException
	{
		killedNeighbor(neighbor);
		broadcast("killedNeighbor", new Object[]{neighbor});
		InetSocketAddress master;
		if (neighbor.equals(master = fetchMaster()))
		{
			storeMaster(getAddress(), neighbor);
		}
	}


	void broadcast(String method, Object[] parameter) throws CommunicationException
	{
		InetSocketAddress[] receivers;
		synchronized (this)
		{
			// The receiver set is copied under the lock, so the sending below runs without holding
			// the monitor lock.
			receivers = (InetSocketAddress[])mNeighbors.keySet().
					     								toArray(new InetSocketAddress[mNeighbors.size()]);
		}
		if (receivers.length > 0)
		{
			BroadcastMessage message;
			message = new BroadcastMessage(receivers, method, parameter);
			while (true)
			{
				try
				{
					mCommunicationManager.broadcast(message);
					break;
				}
				catch (BroadcastException e)
				{
					// Each failed receiver is removed, which itself broadcasts killedNeighbor and
					// may replace the master, and then the same message is sent again.
					removeNeighbor(message.getReceiver());
				}
			}
		}
	}




	/**
	 * Client-side lookup: asks the stored master for a server by name, and returns null if there
	 * is no master or the call fails.
	 */
	public static InetSocketAddress getServer(SocketCommunicationManager manager, String name)
	{
		InetSocketAddress monitor;
		if ((monitor = fetchMaster())!=null)
		{
			try
			{
				return (InetSocketAddress)manager.invoke(monitor, "getServer", 
															 new Object[]{name});
			}
			catch (CommunicationException e)
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}


	/**
	 * Full tracing of the communication package is turned on before construction; the constructor
	 * does not return, because startPing loops.
	 */
	public static void main(String[] args)
	{
		Debug.setTraceLevel("com.raltetro.quasar.communication", TraceLevel.FULL);
		try
		{
			new ServerMonitor();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * A program that startServer can launch; ConfigurationLoader builds it with the three-argument
	 * constructor, which sets both the single argument string and the working directory.
	 */
	static class Program
	{
		String   mName;
		String[] mArguments;
		File     mDirectory;
		Program(String name, String[] arguments)
		{
			mName = name;
			mArguments = arguments;
		}
		Program(String name, String arguments, File directory)
		{
			mName = name;
			mArguments = new String[] {arguments};
			mDirectory = directory;
		}

		void start() throws IOException
		{

			System.out.println(mName + ", args: " + mArguments[0] + " in " + mDirectory.getAbsolutePath());
			// Runs the executable and its argument string as one command line in mDirectory,
			// inheriting this process's environment.
			Process process = Runtime.getRuntime().exec(mName + " " + mArguments[0], null, mDirectory);
			// Standard input is closed, and both output streams are read to the end on daemon
			// threads, so the child never blocks on a full pipe.
			process.getOutputStream().close();
			drain(process.getInputStream());
			drain(process.getErrorStream());
		}

		private static void drain(final InputStream in)
		{
			Thread t = new Thread() {
				public void run()
				{
					byte[] buffer = new byte[1024];
					try {
						while (in.read(buffer) != -1) {
						}
					}
					catch (IOException e) {
					}
					finally {
						try { in.close(); } catch (IOException e) {}
					}
				}
			};
			t.setDaemon(true);
			t.start();
		}
	}


	/**
	 * A server as this monitor knows it: the monitor that reported it, its last load, and the
	 * timeout task that starts a liveness check after its channel closes. Instances are ordered by
	 * load for getServer.
	 */
	static class ServerInfo extends ServerStatus.Server implements java.lang.Comparable
	{
		Monitor           mMonitor;
		Load              mLoad;
		TimerTask         mTimeout;
		private final ServerMonitor mServerMonitor;

		static class ServerTimeout extends TimerTask
		{
			private final ServerInfo mServerInfo;
			ServerTimeout(ServerInfo serverInfo)
			{
				this.mServerInfo = serverInfo;
			}

			/**
			 * Exceptions are swallowed, because a TimerTask that throws cancels the whole shared
			 * timer and stops all other timeouts.
			 */
			public void run()
			{
				try
				{
					mServerInfo.mServerMonitor.serverTimeout(mServerInfo);
				} 
				catch (Exception ex){}
			}
		}

		ServerInfo(ServerMonitor serverMonitor, Monitor monitor, String name,
																		 InetSocketAddress address, 
																		 boolean loginServer)
		{
			super(name, address, loginServer);
			this.mServerMonitor = serverMonitor;
			mLoad = new Load(0);
			mMonitor = monitor;
			// Creating a ServerInfo also adds it to the server list of the given monitor.
			mMonitor.addServer(this);
			mTimeout = new ServerTimeout(this);
		}

		public int compareTo(Object o)
		{
			return mLoad.compareTo(((ServerInfo)o).mLoad);
		}

		void cancelTimeout()
		{
			if (mTimeout!=null)
			{
				mTimeout.cancel();
			}
		}

		/**
		 * A fresh task is created each time because a TimerTask cannot be scheduled again once it
		 * has been scheduled or cancelled.
		 */
		void activateTimeout()
		{
			cancelTimeout();
			mServerMonitor.mTimer.schedule(mTimeout = new ServerTimeout(this), 3000L);
		}

		void remove()
		{
			mMonitor.removeServer(this);
		}

		Monitor getMonitor()
		{
			return mMonitor;
		}
		
		TimerTask getTimeout()
		{
			return mTimeout;
		}
		
		void setLoad(Load load) 
		{
			mLoad = load;
		}
		
		Load getLoad()
		{
			return mLoad;
		}

		/**
		 * The field order here must match the indexes that updateServers reads: name, address,
		 * login flag, load.
		 */
		Object[] transportInfo()
		{
			return new Object[] {
									   getName(),
									   getAddress(),
									   new Boolean(isLoginServer()),
									   getLoad()
									} ;
		}
		
	}



	/**
	 * Walks the parsed configuration tree, recursing into every node and recording each program
	 * element under its name.
	 */
	public static class ConfigurationLoader extends Visitor
	{
		private final ServerMonitor mServerMonitor;

		public ConfigurationLoader(ServerMonitor serverMonitor)
		{
			this.mServerMonitor = serverMonitor;
		}
		

		public Object visit(Node n) throws Throwable
		{
			n.visitChildren(this);
			return null;
		}

		public Object visit(ServerMonitorConfiguration.Program program)
		{
			mServerMonitor.mPrograms.put(program.getName(), 
										 new Program(program.getExecutable(), 
										 program.getArguments(), 
										 new File(program.getDirectory())));
			return null;
		}
	}

	/**
	 * Base listener whose callbacks do nothing; subclasses override the events they need.
	 */
	class ServerListener
	{
		void registerServer(ServerStatus.Server info)
		{
		}
		void killServer(ServerStatus.Server info)
		{
		}
	}


	/**
	 * Forwards server additions and removals to a console connected over a channel. It registers
	 * its listener when created, and deinstall must be called to unregister it.
	 */
	class Console extends ChannelCaller
	{
		ServerListener                 mListener;

		class ConsoleServerListener extends ServerListener
		{
			void registerServer(ServerStatus.Server info)
			{
				try
				{
					invoke("registerServer", new Object[]{info});
				}
				catch (CommunicationException e)
				{
					// A console that cannot be reached is detached, so later events are no longer
					// sent to it.
					deinstall();
					mConsole = null;
				}
			}

			void killServer(ServerStatus.Server info)
			{
				try
				{
					invoke("killedServer", new Object[]{info});
				}
				catch (CommunicationException e)
				{
					deinstall();
					mConsole = null;
				}
			}
		}

		Console(Channel channel)
		{
			super(channel);
			addServerListener(mListener = new ConsoleServerListener());
		}

		void deinstall()
		{
			removeServerListener(mListener);
		}
	}


	/**
	 * Attaches itself to the server's channel when constructed; on close it starts the
	 * three-second timeout that leads to serverTimeout.
	 */
	class ServerChannelListener implements ChannelListener
	{
		ServerInfo mServer;

		ServerChannelListener(Channel channel, ServerInfo server)
		{
			mServer = server;
			channel.addChannelListener(this);
		}

		public void channelOpened(ChannelEvent evt) 
		{
		}

		public void channelClosed(ChannelEvent evt)
		{
			mServer.activateTimeout();
		}
	}


	/**
	 * A monitor's address, the last timestamp accepted from it, and the servers it reported; used
	 * both for this monitor itself and for each neighbor.
	 */
	class Monitor
	{
		InetSocketAddress mAddress;
		int               mTimestamp;
		ArrayList         mServer;

		public Monitor(InetSocketAddress monitor)
		{
			Assertion.checkNotNull(monitor, "address");
			mAddress = monitor;
			// -1 lies below any timestamp that a monitor can send, which starts at 0, so the first
			// snapshot from a neighbor is always accepted.
			mTimestamp = -1;
			mServer = new ArrayList();
		}

		InetSocketAddress getAddress()
		{
			return mAddress;
		}

		void addServer(ServerInfo server)
		{
			mServer.add(server);
		}

		void removeServer(ServerInfo server)
		{
			mServer.remove(server);
		}

		/**
		 * Clears only this monitor's own list, one entry at a time from the front, until it is
		 * empty.
		 */
		void remove()
		{
			while (!mServer.isEmpty())
			{
				removeServer((ServerInfo)mServer.get(0));
			}
		}

		/**
		 * Produces the {address, timestamp, servers} entry that updateServers expects, with each
		 * server encoded by ServerInfo.transportInfo.
		 */
		Object[] transportInfo()
		{
			ServerInfo info;
			Object[]   monitorInfo = new Object[3];
			monitorInfo[0] = mAddress;
			monitorInfo[1] = new Integer(mTimestamp);
			Object[]   serverInfo;
			monitorInfo[2] = serverInfo = new Object[mServer.size()];
			for (int i=0; i<mServer.size(); i++)
			{
				info = (ServerInfo)mServer.get(i);
				serverInfo[i] = info.transportInfo();
			}
			return monitorInfo;
		}
	}


	
	//##//////////////////////////////////////////////////////////////////////////////
	//##  Class access methods
	//##//////////////////////////////////////////////////////////////////////////////
	
	static Class getServerMonitorClass() { return ServerMonitor.class; }

	/**
	 * Passed to SocketCommunicationManager in initialize as the only channel server class.
	 */
	static Class getSocketChannelServerClass() { return SocketChannelServer.class; }

	static Class getStandardMessageHandlerClass() { return StandardMessageHandler.class; }


//##//////////////////////////////////////////////////////////////////////////
//##  End of Class
//##//////////////////////////////////////////////////////////////////////////
	
		
}
