/*
 * Runs a component that binds to an object, hooks itself under a parent server and to a view
 * controller, and forwards chosen commands to that view. At startup, doStartup passes the
 * arguments to updateState, which takes the "parent", "object" and "view" keys out of them and
 * uses each one. The FEEDBACK, BIND_SERVER_OBJECT and UNBIND_SERVER_OBJECT commands rerun
 * updateState, bind a new object and unbind it. Each name passed to useViewCommand becomes a
 * ViewCommand that hands the call to the view. A lock that one transaction ID may take again and
 * again guards the server, and shutdown releases the view and detaches it from its parent.
 */
package com.raltetro.quasar.view.server;

import com.raltetro.quasar.component.AbstractObjectComponent;
import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.CommandController;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.misc.customize.CustomizeProperties;
import com.raltetro.quasar.util.Arrays;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.view.ViewTransaction;

import java.io.Serializable;

/**
 * Implementation of component to execute commands.
 */
public abstract class AbstractViewServer extends AbstractObjectComponent
	implements ViewServer {
	public final static Symbol FEEDBACK = Symbol.forName("feedback");
	public final static Symbol BIND_SERVER_OBJECT = Symbol
		.forName("bindServerObject");
	public final static Symbol UNBIND_SERVER_OBJECT = Symbol
		.forName("unbindServerObject");
	/**
	 * How many times the owning transaction has locked without unlocking yet; 0 means the server
	 * is free.
	 */
	private int lockLevel;
	/**
	 * The transaction whose TID owns the lock; null while lockLevel is 0.
	 */
	private ViewTransaction lockTransaction;
	/**
	 * Monitor guarding lockLevel and lockTransaction, and the object that waiting lockers wait on.
	 */
	private Object lock;
	private CommandController view;
	/**
	 * Names forwarded to the view; stays null until the first useViewCommand call.
	 */
	private Symbol[] viewCommands;

	/**
	 * Creates a new ViewServer component with given arguments.
	 * 
	 * @param arguments Keywords corresponding to supported
	 * arguments and their values.
	 * 
	 * @exception ComponentException thrown if component
	 * cannot be initialized
	 */
	public AbstractViewServer(Keywords arguments) throws ComponentException {
		super(arguments);
	}

	/**
	 * Initialize this ViewServer component with given arguments.
	 * 
	 * @param arguments Keywords corresponding to supported
	 * arguments and their values.
	 */
	protected void initialize(Keywords arguments) {
		super.initialize(arguments);
		viewCommands = null;
		// A fresh monitor and lock state for each initialization, so the server starts unlocked
		// with no view commands.
		lock = new Object();
		lockTransaction = null;
		lockLevel = 0;
	}

	/**
	 * Start up this ViewServer component with given arguments.
	 * 
	 * @param arguments Keywords passed on to the superclass.
	 * 
	 * @exception ComponentException thrown if component
	 * cannot be started up
	 */
	public void startup(Keywords arguments) throws ComponentException {
		super.startup(arguments);
	}

	/**
	 * Start up this ViewServer component with given arguments and
	 * update its state from them.
	 * 
	 * @param arguments Keywords passed on to updateState(Keywords).
	 * 
	 * @exception ComponentException thrown if component
	 * cannot be started up
	 */
	protected void doStartup(Keywords arguments) throws ComponentException {
		super.doStartup(arguments);
		// Runs after the superclass startup, so parent, object and view are applied only once the
		// base component is started.
		updateState(arguments);
	}

	public ViewServerManager getViewServerManager() {
		// The cast requires the manager of this component to be a ViewServerManager.
		return (ViewServerManager) getCommandControllerManager();
	}

	/**
	 * Hook for turning the incoming object into the one to bind; by default it binds the object
	 * unchanged.
	 */
	protected Object computeServerObject(Object object, Keywords arguments) {
		return object;
	}

	public Object computeViewObject() throws ComponentException {
		return getObject();
	}

	public Object computeReturnValue(Object viewResult)
		throws ComponentException {
		return viewResult;
	}

	public Keywords computeRemoteArguments(Keywords arguments)
		throws ComponentException {
		ViewTransaction viewTransaction = (ViewTransaction) arguments
			.getValue("viewTransaction");
		Keywords viewArguments = super.computeRemoteArguments(arguments);
		viewArguments.addValue("server", getID());
		// The "feedback" flag is sent only while no view controller is attached; the FEEDBACK
		// command runs updateState, which can attach one from a "view" argument.
		if (view == null)
			viewArguments.addValue("feedback", Boolean.TRUE);
		// The object is sent only when one is bound, and computeViewObject decides which value
		// goes out.
		if (isBound())
			viewArguments.addValue("object", computeViewObject());
		if (viewTransaction != null)
			viewArguments.addValue("viewTransaction", viewTransaction);
		return viewArguments;
	}

	public void updateState(Keywords arguments) throws ComponentException {
		super.updateState(arguments);
		Object parent = arguments.getValue("parent");
		// This is the default for a missing "object" key, so the check below skips binding when no
		// object was given.
		Object object = arguments.getValue("object", this);
		Object view = arguments.getValue("view");
		// Removing the three keys means the same Keywords passed on to computeServerObject and
		// bindObject no longer carries them.
		arguments.removeValue("parent");
		arguments.removeValue("object");
		arguments.removeValue("view");
		if (parent != null) {
			ViewServer parentServer;
			// A Serializable parent is taken as an ID and resolved through the manager; any other
			// value must itself be a ViewServer.
			if (parent instanceof Serializable)
				parentServer = getViewServerManager().getViewServer(
					(Serializable) parent);
			else
				parentServer = (ViewServer) parent;
			parentServer.addChildComponent(this);
		}
		if (object != this)
			bindObject(computeServerObject(object, arguments), arguments);
		// The view is set once only; a later "view" value is ignored while a controller is held. A
		// value that is not a CommandController is treated as a Serializable ID and resolved
		// through the manager.
		if (view != null && this.view == null)
			if (view instanceof CommandController)
				this.view = (CommandController) view;
			else
				this.view = getViewServerManager().getView(this,
					(Serializable) view);
	}

	public void bindChildObjects(Object object, Keywords arguments)
		throws ComponentException {
	}

	public void unbindChildObjects(Keywords arguments) {
	}

	public final boolean isViewServerLocked() {
		return lockLevel > 0;
	}

	public final ViewTransaction getLockTransaction() {
		return lockTransaction;
	}

	/**
	 * The same TID may lock again, and each call raises lockLevel by one. Example: T1 locks twice,
	 * so the level is 2. T2 then waits until T1 has unlocked twice, and then it owns the lock with
	 * level 1.
	 */
	public void lockViewServer(ViewTransaction transaction) {
		Object tid = transaction.getTID();
		synchronized (lock) {
			if (lockLevel == 0) {
				lockLevel = 1;
				lockTransaction = transaction;
			} else if (!lockTransaction.getTID().equals(tid)) {
				// The loop checks again after each wakeup, because notifyAll wakes every waiter
				// and only one can take the lock. An interrupt is recorded on the thread again and
				// the wait goes on, so this call returns only once it holds the lock.
				while (lockLevel > 0) {
					try {
						lock.wait();
					} catch (InterruptedException ie) {
						Thread.currentThread().interrupt();
					}
				}
				lockLevel = 1;
				lockTransaction = transaction;
			} else
				lockLevel++;
		}
	}

	public void unlockViewServer(ViewTransaction transaction) {
		Object tid = transaction.getTID();
		synchronized (lock) {
			// The caller must hold the lock under the same TID, and the check runs before the
			// count is lowered.
			Assertion.check(lockLevel > 0, "lockLevel > 0");
			Assertion.check(tid.equals(lockTransaction.getTID()),
				"tid.equals(lockTransaction.getTID())");
			// Only the last unlock frees the server. Example: at level 2 an unlock leaves 1 and
			// wakes no one; the next one reaches 0, clears the owner and wakes all waiters.
			if (--lockLevel == 0) {
				lockTransaction = null;
				lock.notifyAll();
			}
		}
	}

	public CommandController getView() {
		return view;
	}

	public boolean isViewCommand(Symbol command) {
		// A linear search by equals; it gives false when no view command has been registered.
		if (viewCommands == null || viewCommands.length == 0)
			return false;
		boolean isServerCommand = false;
		for (int i = 0; i < viewCommands.length; i++)
			if (command.equals(viewCommands[i])) {
				isServerCommand = true;
				break;
			}
		return isServerCommand;
	}

	public Symbol[] getViewCommands() {
		return viewCommands;
	}

	public boolean isViewCommand(String command) {
		return isViewCommand(Symbol.forName(command));
	}

	/**
	 * Appends the name through Arrays.add, then registers a ViewCommand under it and enables it at
	 * once.
	 */
	protected synchronized void useViewCommand(Symbol command) {
		if (viewCommands == null)
			viewCommands = new Symbol[]{command};
		else
			viewCommands = (Symbol[]) Arrays.add(Symbol.class,
				viewCommands, command);
		ViewCommand viewCommand = new ViewCommand(this, command);
		addCommand(viewCommand);
		setCommandEnabled(viewCommand, true);
	}

	protected void useViewCommand(String command) {
		useViewCommand(Symbol.forName(command));
	}

	/**
	 * FEEDBACK rerun updateState with the command's arguments, BIND_SERVER_OBJECT binds the
	 * "object" value and returns fresh remote arguments for it, and UNBIND_SERVER_OBJECT unbinds.
	 */
	protected void buildCommands() {
		addCommand(new Command(FEEDBACK) {
			public Object perform(Keywords arguments)
				throws ComponentException {
				updateState(arguments);
				return null;
			}
		});
		addCommand(new Command(BIND_SERVER_OBJECT) {
			public Object perform(Keywords arguments)
				throws ComponentException {
				bindObject(computeServerObject(arguments.getValue("object"),
					arguments), arguments);
				return computeRemoteArguments(arguments);
			}
		});
		addCommand(new Command(UNBIND_SERVER_OBJECT) {
			public Object perform(Keywords arguments)
				throws ComponentException {
				unbindObject(arguments);
				return null;
			}
		});
	}

	protected void updateCommandSetup() {
		super.updateCommandSetup();
		try {
			setCommandEnabled(FEEDBACK, true);
			setCommandEnabled(BIND_SERVER_OBJECT, true);
			setCommandEnabled(UNBIND_SERVER_OBJECT, true);
		} catch (NoSuchCommandException nsce) {
			// All three commands are added in buildCommands, so a missing one fails an assertion
			// and is not passed on.
			Assertion.fail("Internal error detected");
		}
	}

	/**
	 * Shutdown this ViewServer component with given arguments, release
	 * its view and detach it from its parent.
	 * 
	 * @param arguments Keywords passed on to the parent when removing
	 * this component.
	 * 
	 * @exception ComponentException thrown if component
	 * cannot be shutdown
	 */
	protected void doShutdown(Keywords arguments) throws ComponentException {
		super.doShutdown(arguments);
		CommandController view = getView();
		// The view is released through the manager before the server detaches from its parent, and
		// the same shutdown arguments go to the parent.
		if (view != null)
			getViewServerManager().releaseView(this, view);
		ViewServer parent = (ViewServer) getParentComponent();
		if (parent != null)
			parent.removeChildComponent(this, arguments);
	}

	public void performCustomizing(CustomizeProperties superCustomizeProperties,
		boolean force) {
	}

	/**
	 * Forwards a command under its own name to the view controller of its server. With no
	 * controller it throws NoSuchCommandException rather than doing nothing.
	 */
	protected static class ViewCommand extends Command {
		private final AbstractViewServer viewServer;

		public ViewCommand(AbstractViewServer viewServer, Symbol name) {
			super(name, true);
			this.viewServer = viewServer;
		}

		protected Object perform(Keywords arguments)
			throws ComponentException {
			if (viewServer.view != null)
				return viewServer.view.performCommand(getName(), arguments);
			else {
				Symbol name = getName();
				throw new NoSuchCommandException(name,
					"Cannot perform View command \"" + name
						+ "\", View is unknown");
			}
		}
	}
}
