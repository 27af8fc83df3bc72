package com.raltetro.quasar.view;

import com.raltetro.quasar.component.AbstractObjectComponent;
import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.CommandController;
import com.raltetro.quasar.component.Component;
import com.raltetro.quasar.component.ComponentContainer;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.ComponentInternalException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.misc.customize.CustomizeProperties;
import com.raltetro.quasar.util.Arrays;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;
import com.raltetro.quasar.view.server.AbstractViewServer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The base of every view.  A view is a tree of views (<tt>buildStructure</tt>), offers
 * commands (<tt>buildCommands</tt>, <tt>updateCommandSetup</tt>), is shown by a visualizer
 * whose class <tt>computeVisualizerClassName</tt> names (or by itself, see
 * <tt>SwingView</tt>) and shows a bound object.
 * <p>
 * Keywords read at creation (they are removed from the arguments, so the child views made
 * with the same arguments do not inherit them):
 * <dl>
 * <dt>root</dt><dd>Boolean.TRUE for a view opened by the view manager: its visualizer is
 *   built at startup.</dd>
 * <dt>object</dt><dd>the object bound at startup.</dd>
 * <dt>serverClass</dt><dd>the class name of the view server of this view.</dd>
 * <dt>server</dt><dd>the view server, or its ID.</dd>
 * <dt>feedback</dt><dd>Boolean.TRUE to tell the view server which view it serves.</dd>
 * <dt>visualizer</dt><dd>a visualizer already made for this view.</dd>
 * </dl>
 * When the view is installed in a view container it builds its menus, tools and local
 * controls, registers them with the container and fires <tt>opening</tt> and
 * <tt>opened</tt>, for its child views too; when it is removed, it shuts down.
 */
public abstract class AbstractView extends AbstractObjectComponent implements View {
	/**
	 * Marks an absent "object" keyword.
	 */
	private static final Object NO_OBJECT = new Object();

	/**
	 * The kinds of life cycle events.
	 */
	private static final int STARTING_UP = 0;
	private static final int STARTED_UP = 1;
	private static final int SHUTTING_DOWN = 2;
	private static final int SHUT_DOWN = 3;
	private static final int OPENING = 4;
	private static final int OPENED = 5;
	private static final int CLOSING = 6;
	private static final int CLOSED = 7;
	private static final int ACTIVATING = 8;
	private static final int ACTIVATED = 9;
	private static final int DEACTIVATING = 10;
	private static final int DEACTIVATED = 11;

	private boolean isRoot;
	private Keywords startupState;
	private String viewServerClass;
	private CommandController viewServer;
	private Symbol[] viewServerCommands;
	private ViewVisualizer viewVisualizer;
	private List lifeCycleListeners;
	private Object[] menus;
	private Object[] tools;
	private Object[] localControls;
	private Collection commandActivators;
	private HashMap commandActivatorsMap;
	private boolean isActive;
	private boolean isBlocked;
	private Object lock;
	private int lockLevel;
	private ViewTransaction lockTransaction;
	private Object returnValue;

	public AbstractView() throws ComponentException {
		this(new Keywords());
	}

	public AbstractView(Keywords arguments) throws ComponentException {
		super(arguments);
	}

	/**
	 * Subclasses may add keywords (such as "serverClass") before calling this.
	 */
	protected void initialize(Keywords arguments) {
		super.initialize(arguments);
		lifeCycleListeners = new ArrayList();
		commandActivators = new ArrayList();
		commandActivatorsMap = new HashMap(19);
		lock = new Object();
		menus = new Object[0];
		tools = new Object[0];
		localControls = new Object[0];

		isRoot = Boolean.TRUE.equals(arguments.getValue("root"));
		viewServerClass = (String)arguments.getValue("serverClass");
		startupState = new Keywords(
			"server", arguments.getValue("server"),
			"feedback", arguments.getValue("feedback"),
			"object", arguments.getValue("object", NO_OBJECT));
		ViewVisualizer visualizer = (ViewVisualizer)arguments.getValue("visualizer");
		arguments.removeValue("root");
		arguments.removeValue("serverClass");
		arguments.removeValue("server");
		arguments.removeValue("feedback");
		arguments.removeValue("object");
		arguments.removeValue("visualizer");
		if (visualizer != null) {
			setViewVisualizer(visualizer);
		}
	}

///////////////////////////////////////////////////////////////////////////////
// Life cycle //
//////////////
	/**
	 * Start up: the structure and the commands are built, then the visualizer of a root view,
	 * then the view server and the object given at creation are taken over.
	 */
	public void startup(Keywords arguments) throws ComponentException {
		if (isRunning()) {
			return;
		}
		fireViewLifeCycleEvent(STARTING_UP, null, arguments);
		super.startup(arguments);
		if (isRoot && !hasViewVisualizer()) {
			ViewVisualizer visualizer = buildViewVisualizer(arguments);
			if (visualizer != null) {
				visualizer.buildVisualizerStructure(arguments);
			}
		}
		Keywords state = startupState == null ? new Keywords() : startupState;
		startupState = null;
		if (state.getValue("object") == NO_OBJECT) {
			state.removeValue("object");
		}
		updateState(state);
		startupFinished();
	}

	protected void doStartup(Keywords arguments) throws ComponentException {
		buildStructure(arguments);
		super.doStartup(arguments);
	}

	/**
	 * Build the child views; this implementation builds none.
	 */
	protected void buildStructure(Keywords arguments) throws ComponentException {
	}

	public void startupFinished() {
		fireViewLifeCycleEvent(STARTED_UP, null, new Keywords());
	}

	protected void doShutdown(Keywords arguments) throws ComponentException {
		fireViewLifeCycleEvent(SHUTTING_DOWN, null, arguments);
		super.doShutdown(arguments);
		if (hasViewServer()) {
			stopViewServer(arguments);
		}
	}

	public void shutdown(Keywords arguments) throws ComponentException {
		boolean wasRunning = isRunning();
		super.shutdown(arguments);
		if (wasRunning) {
			shutdownFinished();
		}
	}

	public void shutdownFinished() {
		fireViewLifeCycleEvent(SHUT_DOWN, null, new Keywords());
	}

	/**
	 * Take over the keywords "server" (the view server or its ID), "feedback" (tell the view
	 * server about this view) and "object" (bind it).
	 */
	public void updateState(Keywords arguments) throws ComponentException {
		super.updateState(arguments);
		Object server = arguments.getValue("server");
		if (server instanceof CommandController) {
			viewServer = (CommandController)server;
		} else if (server != null) {
			viewServer = getViewManager().getViewServer(this, (Serializable)server);
		}
		if (Boolean.TRUE.equals(arguments.getValue("feedback")) && viewServer != null) {
			viewServer.performCommand(AbstractViewServer.FEEDBACK, new Keywords("view", getID()));
		}
		Object object = arguments.getValue("object", NO_OBJECT);
		if (object != NO_OBJECT) {
			bindObject(object, new Keywords());
		}
	}

	public ViewManager getViewManager() {
		return (ViewManager)getCommandControllerManager();
	}

///////////////////////////////////////////////////////////////////////////////
// Opening and closing //
///////////////////////
	/**
	 * Installed in a container: the view tree opens.
	 */
	protected void installed(ComponentContainer container, Keywords arguments) {
		super.installed(container, arguments);
		if (isRootComponent() && !hasViewVisualizer()) {
			ViewVisualizer visualizer = buildViewVisualizer(arguments);
			if (visualizer != null) {
				visualizer.buildVisualizerStructure(arguments);
			}
		}
		openView((ViewContainer)container, arguments);
		if (isRootComponent() && getCustomizerManager() != null) {
			customize(null, false);
		}
	}

	/**
	 * Open this view and its child views in the container: fire <tt>opening</tt>, build and
	 * register menus, tools, local controls and command activators, fire <tt>opened</tt>.
	 */
	private void openView(ViewContainer container, Keywords arguments) {
		opening(new ViewLifeCycleEvent(this, container, arguments));
		menus = buildMenus().toArray();
		tools = buildTools().toArray();
		localControls = buildLocalControls().toArray();
		registerWithContainer(container, ViewContainer.REGISTER_VIEW_MENUS, "menus", menus);
		registerWithContainer(container, ViewContainer.REGISTER_VIEW_TOOLS, "tools", tools);
		installCommandActivators(container, arguments);
		registerCommandActivators();
		Component[] children = getChildComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof AbstractView) {
				((AbstractView)children[i]).openView(container, arguments);
			}
		}
		setupCommands();
		fireViewLifeCycleEvent(OPENED, container, arguments);
	}

	private void registerWithContainer(ViewContainer container, Symbol command, String key, Object[] elements) {
		if (elements.length > 0 && container.hasCommand(command)) {
			List list = new ArrayList(elements.length);
			for (int i = 0; i < elements.length; i++) {
				list.add(elements[i]);
			}
			try {
				container.performCommand(command,
					new Keywords("view", this, "rootView", getRootComponent(), key, list));
			} catch (ComponentException e) {
				throw new RuntimeException("Unable to perform " + command + " due to " + e);
			}
		}
	}

	private void unregisterWithContainer(ViewContainer container, Symbol command, Object[] elements) {
		if (elements.length > 0 && container.hasCommand(command)) {
			try {
				container.performCommand(command, new Keywords("view", this, "rootView", getRootComponent()));
			} catch (ComponentException e) {
				throw new RuntimeException("Unable to perform " + command + " due to " + e);
			}
		}
	}

	/**
	 * Called when this view opens in a container; fires the event to the life cycle
	 * listeners.  Subclasses overriding this call it first.
	 */
	public void opening(ViewLifeCycleEvent event) {
		fireViewLifeCycleEvent(OPENING, event);
	}

	/**
	 * Removed from its container: the view tree is closed and a root view shuts down.
	 */
	protected void uninstalled(ComponentContainer container, Keywords arguments) {
		closeView((ViewContainer)container, arguments);
		super.uninstalled(container, arguments);
		if (isRootComponent()) {
			try {
				shutdown(arguments);
			} catch (ComponentException e) {
				if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.LOW)) {
					e.printStackTrace(Debug.getPrintStream());
				}
			}
		}
	}

	/**
	 * Close this view and its child views in the container: their menus and tools are
	 * unregistered and <tt>closed</tt> is fired.
	 */
	private void closeView(ViewContainer container, Keywords arguments) {
		Component[] children = getChildComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof AbstractView) {
				((AbstractView)children[i]).closeView(container, arguments);
			}
		}
		unregisterWithContainer(container, ViewContainer.UNREGISTER_VIEW_MENUS, menus);
		unregisterWithContainer(container, ViewContainer.UNREGISTER_VIEW_TOOLS, tools);
		fireViewLifeCycleEvent(CLOSED, container, arguments);
	}

	/**
	 * The view agrees to close; unless "cancel" is Boolean.TRUE, its return value is the bound
	 * object.
	 */
	public boolean close(Keywords arguments) {
		returnValue = Boolean.TRUE.equals(arguments.getValue("cancel")) ? null : getObject();
		fireViewLifeCycleEvent(CLOSING, (ViewContainer)getContainer(), arguments);
		return true;
	}

	public Object getReturnValue() {
		return returnValue;
	}

	public void activate(Keywords arguments) {
		fireViewLifeCycleEvent(ACTIVATING, (ViewContainer)getContainer(), arguments);
		isActive = true;
		fireViewLifeCycleEvent(ACTIVATED, (ViewContainer)getContainer(), arguments);
	}

	public void deactivate(Keywords arguments) {
		fireViewLifeCycleEvent(DEACTIVATING, (ViewContainer)getContainer(), arguments);
		isActive = false;
		fireViewLifeCycleEvent(DEACTIVATED, (ViewContainer)getContainer(), arguments);
	}

	public boolean isActive() {
		return isActive;
	}

///////////////////////////////////////////////////////////////////////////////
// Life cycle listeners //
////////////////////////
	public synchronized void addViewLifeCycleListener(ViewLifeCycleListener listener) {
		lifeCycleListeners.add(listener);
	}

	public synchronized void removeViewLifeCycleListener(ViewLifeCycleListener listener) {
		lifeCycleListeners.remove(listener);
	}

	private void fireViewLifeCycleEvent(int kind, ViewContainer container, Keywords arguments) {
		fireViewLifeCycleEvent(kind, new ViewLifeCycleEvent(this, container, arguments));
	}

	private void fireViewLifeCycleEvent(int kind, ViewLifeCycleEvent event) {
		Object[] listeners;
		synchronized (this) {
			listeners = lifeCycleListeners.toArray();
		}
		for (int i = 0; i < listeners.length; i++) {
			ViewLifeCycleListener listener = (ViewLifeCycleListener)listeners[i];
			if (kind == STARTING_UP) {
				listener.startingUp(event);
			} else if (kind == STARTED_UP) {
				listener.startedUp(event);
			} else if (kind == SHUTTING_DOWN) {
				listener.shuttingDown(event);
			} else if (kind == SHUT_DOWN) {
				listener.shutDown(event);
			} else if (kind == OPENING) {
				listener.opening(event);
			} else if (kind == OPENED) {
				listener.opened(event);
			} else if (kind == CLOSING) {
				listener.closing(event);
			} else if (kind == CLOSED) {
				listener.closed(event);
			} else if (kind == ACTIVATING) {
				listener.activating(event);
			} else if (kind == ACTIVATED) {
				listener.activated(event);
			} else if (kind == DEACTIVATING) {
				listener.deactivating(event);
			} else if (kind == DEACTIVATED) {
				listener.deactivated(event);
			}
		}
	}

///////////////////////////////////////////////////////////////////////////////
// Visualizer //
//////////////
	public ViewVisualizer getViewVisualizer() {
		return viewVisualizer;
	}

	public boolean hasViewVisualizer() {
		return viewVisualizer != null;
	}

	protected void setViewVisualizer(ViewVisualizer visualizer) {
		viewVisualizer = visualizer;
		if (visualizer.getView() != this) {
			visualizer.setView(this);
		}
	}

	/**
	 * Make the visualizer of this view and start it up with the arguments and
	 * <tt>"view"</tt>.
	 *
	 * @return the visualizer, or null if this view has none.
	 */
	public ViewVisualizer buildViewVisualizer(Keywords arguments) {
		ViewVisualizer visualizer = makeViewVisualizer(arguments);
		if (visualizer != null) {
			setViewVisualizer(visualizer);
			visualizer.startup(new Keywords(arguments, "view", this));
		}
		return visualizer;
	}

	/**
	 * Make the visualizer of the class <tt>computeVisualizerClassName</tt> names with its
	 * <tt>(Keywords)</tt> constructor.
	 */
	public ViewVisualizer makeViewVisualizer(Keywords arguments) {
		String className = computeVisualizerClassName(arguments);
		if (className == null) {
			return null;
		}
		try {
			return (ViewVisualizer)Class.forName(className)
				.getConstructor(new Class[] {Keywords.class})
				.newInstance(new Object[] {arguments});
		} catch (Exception e) {
			throw new RuntimeException("Cannot make visualizer " + className + " for " + this + ": " + e);
		}
	}

	/**
	 * @return the class name of the visualizer of this view, or null if it has none.
	 */
	public String computeVisualizerClassName(Keywords arguments) {
		return null;
	}

	public Object getVisualRepresentation() {
		return viewVisualizer == null ? null : viewVisualizer.getVisualRepresentation();
	}

	public Object makeVisualRepresentation() {
		return null;
	}

	public Collection getUserInterfaceElements() {
		return viewVisualizer == null ? new ArrayList(0) : viewVisualizer.getUserInterfaceElements();
	}

	public Collection getUserInterfaceElementChildren(Object element) {
		return viewVisualizer == null ? null : viewVisualizer.getUserInterfaceElementChildren(element);
	}

	/**
	 * A child added while this view is open in a container opens there too.
	 */
	public void addChildComponent(Component child) {
		super.addChildComponent(child);
		if (viewVisualizer != null) {
			viewVisualizer.addChildView((View)child, new Keywords());
		}
		if (getContainer() != null && child instanceof AbstractView) {
			((AbstractView)child).openView((ViewContainer)getContainer(), new Keywords());
		}
	}

	public void removeChildComponent(Component child, Keywords arguments) throws ComponentException {
		if (getContainer() != null && child instanceof AbstractView) {
			((AbstractView)child).closeView((ViewContainer)getContainer(), arguments);
		}
		if (viewVisualizer != null) {
			viewVisualizer.removeChildView((View)child, arguments);
		}
		super.removeChildComponent(child, arguments);
	}

	protected List buildMenus() {
		return viewVisualizer == null ? new ArrayList(0) : viewVisualizer.buildMenus();
	}

	protected List buildTools() {
		return viewVisualizer == null ? new ArrayList(0) : viewVisualizer.buildTools();
	}

	protected List buildLocalControls() {
		return viewVisualizer == null ? new ArrayList(0) : viewVisualizer.buildLocalControls();
	}

	public Object[] getMenus() {
		return menus;
	}

	public Object[] getTools() {
		return tools;
	}

	public Object[] getLocalControls() {
		return localControls;
	}

	/**
	 * Prepare the command activators when the view opens in the container; this
	 * implementation does nothing.
	 */
	protected void installCommandActivators(ViewContainer container, Keywords arguments) {
	}

	/**
	 * Register the command activators of the menus, tools and local controls.
	 */
	protected void registerCommandActivators() {
		if (viewVisualizer != null) {
			viewVisualizer.registerCommandActivators();
		}
	}

	public void customize(CustomizeProperties superCustomizeProperties, boolean force) {
		super.customize(superCustomizeProperties, force);
		if (viewVisualizer != null) {
			viewVisualizer.customize(superCustomizeProperties, force);
		}
	}

///////////////////////////////////////////////////////////////////////////////
// Binding //
///////////
	/**
	 * A server object (see <tt>isServerObject</tt>) of a view with a view server (or a view
	 * server class; the server is then started) is bound through the server; any other object
	 * is bound to this view, its child views and its visualizer.
	 */
	public void bindObject(Object object, Keywords arguments) throws ComponentException {
		if ((hasViewServer() || viewServerClass != null) && isServerObject(object, arguments)) {
			if (!hasViewServer()) {
				updateState(startViewServer(arguments));
			}
			bindServerObject(object, arguments);
		} else {
			super.bindObject(object, arguments);
			bindViewObject(object, arguments);
		}
	}

	public void unbindObject(Keywords arguments) {
		super.unbindObject(arguments);
		unbindViewObject(arguments);
	}

	/**
	 * @return true if the object is bound through the view server; this implementation
	 * returns false.
	 */
	public boolean isServerObject(Object object, Keywords arguments) {
		return false;
	}

	public void bindViewObject(Object object, Keywords arguments) {
		if (viewVisualizer != null) {
			viewVisualizer.bindObject(object, arguments);
		}
	}

	public void unbindViewObject(Keywords arguments) {
		if (viewVisualizer != null) {
			viewVisualizer.unbindObject(arguments);
		}
	}

	/**
	 * The view server binds the object and returns the arguments holding the object this
	 * view shows.
	 */
	public void bindServerObject(Object object, Keywords arguments) throws ComponentException {
		Keywords result = (Keywords)viewServer.performCommand(AbstractViewServer.BIND_SERVER_OBJECT,
			new Keywords(arguments, "object", object));
		Object viewObject = result == null ? null : result.getValue("object");
		super.bindObject(viewObject, arguments);
		bindViewObject(viewObject, arguments);
	}

	public void unbindServerObject(Keywords arguments) throws ComponentException {
		viewServer.performCommand(AbstractViewServer.UNBIND_SERVER_OBJECT, new Keywords(arguments));
		unbindObject(arguments);
	}

	public void updateObject(Keywords arguments) throws ViewObjectException {
		if (viewVisualizer != null) {
			viewVisualizer.updateObject(arguments);
		}
	}

///////////////////////////////////////////////////////////////////////////////
// Commands and activators //
///////////////////////////
	/**
	 * Set up the commands, then show their enabled state in the activators.
	 */
	public void setupCommands() {
		updateCommandSetup();
		commitCommandSetup();
	}

	/**
	 * Show the enabled state of the commands in the activators.
	 */
	protected void commitCommandSetup() {
		if (viewVisualizer != null) {
			viewVisualizer.commitCommandSetup();
		} else {
			CommandActivator[] activators = getCommandActivators();
			for (int i = 0; i < activators.length; i++) {
				activators[i].updateEnabledState();
			}
		}
	}

	public void setCommandEnabled(Command command, boolean isEnabled) {
		super.setCommandEnabled(command, isEnabled);
		CommandActivator[] activators = getCommandActivators(command);
		for (int i = 0; i < activators.length; i++) {
			activators[i].requestEnable(isEnabled, this);
		}
	}

	public synchronized void addCommandActivator(CommandActivator activator) throws NoSuchCommandException {
		Command command = lookupCommand(activator.getCommand());
		commandActivators.add(activator);
		Collection activators = (Collection)commandActivatorsMap.get(command);
		if (activators == null) {
			activators = new ArrayList();
			commandActivatorsMap.put(command, activators);
		}
		activators.add(activator);
	}

	public synchronized void removeCommandActivator(CommandActivator activator) throws NoSuchCommandException {
		Command command = lookupCommand(activator.getCommand());
		commandActivators.remove(activator);
		Collection activators = (Collection)commandActivatorsMap.get(command);
		if (activators != null) {
			activators.remove(activator);
			if (activators.isEmpty()) {
				commandActivatorsMap.remove(command);
			}
		}
	}

	public synchronized CommandActivator[] getCommandActivators() {
		return (CommandActivator[])commandActivators.toArray(new CommandActivator[commandActivators.size()]);
	}

	public synchronized CommandActivator[] getCommandActivators(Command command) {
		Collection activators = (Collection)commandActivatorsMap.get(command);
		if (activators == null) {
			return new CommandActivator[0];
		}
		return (CommandActivator[])activators.toArray(new CommandActivator[activators.size()]);
	}

	public CommandActivator[] getCommandActivators(Symbol command) throws NoSuchCommandException {
		return getCommandActivators(lookupCommand(command));
	}

	public CommandActivator[] getCommandActivators(String command) throws NoSuchCommandException {
		return getCommandActivators(Symbol.forName(command));
	}

///////////////////////////////////////////////////////////////////////////////
// Blocking, focus, showing //
////////////////////////////
	public boolean isBlocked() {
		return isBlocked;
	}

	public void blockView() {
		isBlocked = true;
		doBlockView();
	}

	public void unblockView() {
		isBlocked = false;
		doUnblockView();
	}

	protected void doBlockView() {
		if (viewVisualizer != null) {
			viewVisualizer.blockView();
		}
	}

	protected void doUnblockView() {
		if (viewVisualizer != null) {
			viewVisualizer.unblockView();
		}
	}

	public boolean hasFocus() {
		return viewVisualizer != null && viewVisualizer.hasFocus();
	}

	public void storeFocus() {
		if (viewVisualizer != null) {
			viewVisualizer.storeFocus();
		}
	}

	public void restoreFocus() {
		if (viewVisualizer != null) {
			viewVisualizer.restoreFocus();
		}
	}

	public void hideView() {
		if (viewVisualizer != null) {
			viewVisualizer.hideView();
		}
	}

	public void showView() {
		if (viewVisualizer != null) {
			viewVisualizer.showView();
		}
	}

///////////////////////////////////////////////////////////////////////////////
// Locking //
///////////
	/**
	 * Re-entrant per transaction ID: another transaction waits until the lock is released.
	 */
	public void lockView(ViewTransaction transaction) {
		Object tid = transaction.getTID();
		boolean interrupted = false;
		synchronized (lock) {
			while (lockLevel > 0 && !lockTransaction.getTID().equals(tid)) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
			lockTransaction = transaction;
			lockLevel++;
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}

	public void unlockView(ViewTransaction transaction) {
		synchronized (lock) {
			Assertion.check(lockLevel > 0, "lockLevel > 0");
			Assertion.check(transaction.getTID().equals(lockTransaction.getTID()),
				"transaction.getTID().equals(lockTransaction.getTID())");
			if (--lockLevel == 0) {
				lockTransaction = null;
				lock.notifyAll();
			}
		}
	}

	public boolean isLocked() {
		synchronized (lock) {
			return lockLevel > 0;
		}
	}

	public ViewTransaction getLockTransaction() {
		synchronized (lock) {
			return lockTransaction;
		}
	}

///////////////////////////////////////////////////////////////////////////////
// View server //
///////////////
	public String getViewServerClass() {
		return viewServerClass;
	}

	public CommandController getViewServer() {
		return viewServer;
	}

	public boolean hasViewServer() {
		return viewServer != null;
	}

	public Symbol[] getViewServerCommands() {
		return viewServerCommands == null ? new Symbol[0] : viewServerCommands;
	}

	public boolean isViewServerCommand(Symbol command) {
		if (viewServerCommands != null) {
			for (int i = 0; i < viewServerCommands.length; i++) {
				if (viewServerCommands[i] == command) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isViewServerCommand(String command) {
		return isViewServerCommand(Symbol.forName(command));
	}

	/**
	 * Add a command of this view that the view server performs.  The view server is started
	 * when the command is first performed.
	 */
	protected synchronized void useViewServerCommand(final Symbol command) {
		viewServerCommands = viewServerCommands == null ? new Symbol[] {command}
			: (Symbol[])Arrays.add(Symbol.class, viewServerCommands, command);
		addCommand(new Command(command, true) {
			protected Object perform(Keywords arguments) throws ComponentException {
				if (viewServer == null) {
					throw new NoSuchCommandException(command, "View server of " + AbstractView.this + " is not started");
				}
				return viewServer.performCommand(command, arguments);
			}
		});
	}

	protected void useViewServerCommand(String command) {
		useViewServerCommand(Symbol.forName(command));
	}

	/**
	 * Start the view server of the class <tt>getViewServerClass</tt> names.
	 *
	 * @return the arguments to update the state of this view with, holding "server".
	 */
	public Keywords startViewServer(Keywords commandArguments) throws ComponentException {
		if (viewServerClass == null) {
			throw new ComponentInternalException(new IllegalStateException(), this + " has no view server class");
		}
		return getViewManager().startViewServer(this,
			new Keywords(commandArguments, "serverClass", viewServerClass));
	}

	public void stopViewServer(Keywords commandArguments) throws ComponentException {
		getViewManager().stopViewServer(this, commandArguments);
		viewServer = null;
	}
}
