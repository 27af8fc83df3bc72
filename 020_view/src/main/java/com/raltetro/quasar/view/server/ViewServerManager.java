/*
 * Opens views and dialogs for view servers and keeps them registered, handing most of the work to
 * three collaborators read from the initialization arguments. Registration, lookup, ID generation
 * and singletons go to a delegate CommandControllerManager; views are fetched and released through
 * a ViewGetter; views and dialogs are shown through a ServerViewOpener. Each view-opening path can
 * first create a view server, let it rewrite the arguments, and pass it on under the "server" key.
 * The collaborators and the static singleton are only set in initialize, so every other method
 * depends on it having run first.
 */
package com.raltetro.quasar.view.server;

import com.raltetro.quasar.component.CommandController;
import com.raltetro.quasar.component.CommandControllerManager;
import com.raltetro.quasar.component.CommandControllerNotFoundException;
import com.raltetro.quasar.component.CommandPerformer;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.ComponentInternalException;
import com.raltetro.quasar.component.StandardCommandControllerManager;
import com.raltetro.quasar.component.SynchronousCommandPerformer;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.view.ResultProcessor;
import com.raltetro.quasar.view.ViewTransaction;

import java.io.Serializable;

/**
 * The ViewServerManager manages the lifecycles of the ViewServers.
 * 
 */
public class ViewServerManager extends StandardCommandControllerManager {
	/**
	 * Constants for unknown button.
	 */
	public static final int UNKNOWN = -1;

	/**
	 * Constants for positive button.
	 */
	public static final int YES = 0;

	/**
	 * Constants for negative button.
	 */
	public static final int NO = 1;

	/**
	 * Constants for canceling button.
	 */
	public static final int CANCEL = 2;

	/**
	 * The singleton ViewServerManager.
	 */
	private static ViewServerManager viewServerManager = null;

	/**
	 * Delegate. The underlying CommandControllerManager.
	 */
	private CommandControllerManager delegate;

	/**
	 * The current ID of the next ViewTransaction.
	 */
	private long nextTransactionID = 0;

	/**
	 * The ViewGetter that is responsible for retrieving and releasing the
	 * views of a view server.
	 */
	private ViewGetter viewGetter;

	/**
	 * The ServerViewOpener used for opening views and dialogs.
	 */
	private ServerViewOpener viewOpener;

	/**
	 * Constructor.
	 */
	public ViewServerManager(Keywords arguments) {
		super(arguments);
	}

	/**
	 * Initialize the ViewServerManager.
	 */
	protected void initialize(Keywords arguments) {
		// The superclass initializes first; after that the three collaborators are read from the
		// same Keywords under the keys "delegate", "viewGetter" and "viewOpener".
		super.initialize(arguments);

		this.delegate = (CommandControllerManager) arguments.getValue("delegate");
		this.viewGetter = (ViewGetter) arguments.getValue("viewGetter");
		this.viewOpener = (ServerViewOpener) arguments.getValue("viewOpener");
		// All three values are read before any is checked, so the first missing key fails the
		// assertion and this instance never becomes the singleton.
		Assertion.checkNotNull(this.delegate, "delegate");
		Assertion.checkNotNull(viewGetter, "viewGetter");
		Assertion.checkNotNull(viewOpener, "viewOpener");
		// Gives the delegate a back reference to this manager under the key "manager".
		this.delegate.updateState(new Keywords("manager", this));
		// The most recently initialized instance becomes the singleton, replacing any earlier one.
		viewServerManager = this;
	}

	/**
	 * Get the singleton ViewServerManager.
	 */
	public static final ViewServerManager getViewServerManager() {
		// Returns null until some instance has finished initialize.
		return (viewServerManager);
	}

	public synchronized ViewServer getViewServer(Serializable viewServerID) throws ViewServerNotFoundException {
		try {
			// Only the not-found case is translated; a controller registered under this ID that is
			// not a ViewServer fails the cast instead.
			return ((ViewServer) getCommandController(viewServerID));
		} catch (CommandControllerNotFoundException exception) {
			throw new ViewServerNotFoundException("View server with ID " + viewServerID + " not found");
		}
	}

	public final CommandControllerManager getDelegate() {
		return (this.delegate);
	}

	public final ViewGetter getViewGetter() {
		return (this.viewGetter);
	}

	public final ServerViewOpener getViewOpener() {
		return (this.viewOpener);
	}

	public void openView(String viewClassName, Keywords arguments) throws ComponentException {
		/*
		 * Make a view server if one is requested in the arguments.
		 */
		try {
			// A "serverClass" value asks for a new view server of that class before the view is
			// opened; without it the arguments go to the opener as given.
			String serverClassName = (String) arguments.getValue("serverClass");
			if (serverClassName != null) {
				ViewServer viewServer = makeViewServer(serverClassName, arguments);
				// The class name is removed before computeRemoteArguments runs, and the Keywords
				// it returns replace the local arguments, so "server" is added to the returned
				// object rather than to the caller's original.
				arguments.removeValue("serverClass");
				arguments = viewServer.computeRemoteArguments(arguments);
				arguments.addValue("server", viewServer);
			}
			this.viewOpener.openView(viewClassName, arguments);
		} catch (ComponentException exception) {
			// ComponentExceptions pass through unchanged; any other exception, including runtime
			// ones, is wrapped in a ComponentInternalException.
			throw (exception);
		} catch (Exception exception) {
			throw new ComponentInternalException(exception);
		}
	}

	public void openView(String viewClassName, Keywords arguments, ResultProcessor processor)
			throws ComponentException {
		// Adds the processor to the caller's own Keywords under "resultProcessor" before
		// delegating.
		arguments.addValue("resultProcessor", processor);
		openView(viewClassName, arguments);
	}

	public Object openViewAndWait(String className, Keywords arguments) throws ComponentException {
		try {
			// Same server-creation steps as the string-based openView; the difference is that the
			// opener's result is returned to the caller.
			String serverClassName = (String) arguments.getValue("serverClass");
			if (serverClassName != null) {
				ViewServer viewServer = makeViewServer(serverClassName, arguments);
				arguments.removeValue("serverClass");
				arguments = viewServer.computeRemoteArguments(arguments);
				arguments.addValue("server", viewServer);
			}
			return (this.viewOpener.openViewAndWait(className, arguments));
		} catch (ComponentException exception) {
			throw (exception);
		} catch (Exception exception) {
			throw new ComponentInternalException(exception);
		}
	}

	public void openView(ViewDescription description, Keywords arguments) throws ComponentException {
		/*
		 * Make a view server if the description has one.
		 */
		try {
			// Here the server class comes from the description, so no "serverClass" key is read or
			// removed from the arguments.
			if (description.hasViewServer()) {
				ViewServer viewServer = null;
				viewServer = makeViewServer(description, arguments);
				arguments = viewServer.computeRemoteArguments(arguments);
				arguments.addValue("server", viewServer);
			}
			this.viewOpener.openView(description.getViewClassName(), arguments);
		} catch (ComponentException exception) {
			throw (exception);
		} catch (Exception exception) {
			throw new ComponentInternalException(exception);
		}
	}

	public void openView(ViewDescription description, Keywords arguments, ResultProcessor processor)
			throws ComponentException {
		arguments.addValue("resultProcessor", processor);
		openView(description, arguments);
	}

	public void openView(ViewDescription description, Object targetObject, Keywords arguments)
			throws ComponentException {
		// The target object travels under the key "object" in the caller's Keywords.
		arguments.addValue("object", targetObject);
		openView(description, arguments);
	}

	public void openView(ViewDescription description, Object targetObject, Keywords arguments,
			ResultProcessor processor) throws ComponentException {
		arguments.addValue("object", targetObject);
		openView(description, arguments, processor);
	}

	public Object openViewAndWait(ViewDescription description, Keywords arguments) throws ComponentException {
		try {
			ViewServer viewServer = null;
			if (description.hasViewServer()) {
				viewServer = makeViewServer(description, arguments);
				arguments = viewServer.computeRemoteArguments(arguments);
				arguments.addValue("server", viewServer);
			}
			return (this.viewOpener.openViewAndWait(description.getViewClassName(), arguments));
		} catch (ComponentException exception) {
			throw (exception);
		} catch (Exception exception) {
			throw new ComponentInternalException(exception);
		}
	}

	public Object openViewAndWait(ViewDescription description, Object targetObject, Keywords arguments)
			throws ComponentException {
		arguments.addValue("object", targetObject);
		return (openViewAndWait(description, arguments));
	}

	/**
	 * The dialog methods forward straight to the opener, with no view server created and no
	 * argument rewriting; the overloads taking a ResultProcessor declare no checked exception.
	 */
	public void openAlertDialog(String message, boolean isError) throws ComponentException {
		getViewOpener().openAlertDialog(message, isError);
	}

	public void openAlertDialog(String message, boolean isError, ResultProcessor processor) {
		getViewOpener().openAlertDialog(message, isError, processor);
	}

	public String openInputDialog(String message) throws ComponentException {
		return (getViewOpener().openInputDialog(message));
	}

	public void openInputDialog(String message, ResultProcessor processor) {
		getViewOpener().openInputDialog(message, processor);
	}

	public int openConfirmDialog(String message, boolean cancel) throws ComponentException {
		return (getViewOpener().openConfirmDialog(message, cancel));
	}

	public void openConfirmDialog(String message, boolean cancel, ResultProcessor processor) {
		getViewOpener().openConfirmDialog(message, cancel, processor);
	}

	public String openChoiceDialog(String message, String[] choices, String initialChoice) throws ComponentException {
		return (getViewOpener().openChoiceDialog(message, choices, initialChoice));
	}

	public void openChoiceDialog(String message, String[] choices, String initialChoice, ResultProcessor processor) {
		getViewOpener().openChoiceDialog(message, choices, initialChoice, processor);
	}

	public ViewServer makeViewServer(ViewDescription description, Keywords arguments) throws ComponentException {
		// Resolves the class name from the description and reuses the string-based factory.
		return (makeViewServer(description.getViewServerClassName(), arguments));
	}

	public ViewServer makeViewServer(String viewServerClassName, Keywords arguments) throws ComponentException {
		try {
			// A ComponentInternalException from the superclass factory is re-thrown as a
			// ViewServerInternalException with the same inner exception and message; other
			// ComponentExceptions pass through.
			return ((ViewServer) makeCommandController(viewServerClassName, arguments));
		} catch (ComponentInternalException exception) {
			throw new ViewServerInternalException(exception.getInternalException(), exception.getMessage());
		}
	}

	public ViewServer makeViewServer(Class viewServerClass, Keywords arguments) throws ComponentException {
		try {
			// Same translation as the name-based factory, for a Class given directly.
			return ((ViewServer) makeCommandController(viewServerClass, arguments));
		} catch (ComponentInternalException exception) {
			throw new ViewServerInternalException(exception.getInternalException(), exception.getMessage());
		}
	}

	/**
	 * Goes through the overridden enlistCommandController, so the server ends up registered in the
	 * delegate.
	 */
	public synchronized void enlistViewServer(ViewServer viewServer) {
		enlistCommandController(viewServer);
	}

	public synchronized void delistViewServer(ViewServer viewServer) {
		delistCommandController(viewServer);
	}

	public synchronized ViewTransaction beginTransaction() {
		// Pre-increment makes the first ID "VS1", then "VS2" and so on; synchronization gives
		// concurrent callers distinct IDs, and the counter is per manager instance.
		return (new ViewTransaction("VS" + (++this.nextTransactionID)));
	}

	/**
	 * Commit a ViewTransaction. This implementation does nothing.
	 */
	public void commitTransaction(ViewTransaction transaction) {
	}

	/**
	 * Roll back a ViewTransaction. This implementation does nothing.
	 */
	public void rollbackTransaction(ViewTransaction transaction) {
	}

	/**
	 * Plain synchronous performer, with no transaction or locking.
	 */
	protected CommandPerformer makeDefaultCommandPerformer() {
		return (new SynchronousCommandPerformer());
	}

	/**
	 * Each command run by this performer is wrapped in a ViewTransaction, from the arguments or
	 * new, and runs while the view server is locked.
	 */
	protected CommandPerformer makeViewServerCommandPerformer() {
		return (new ViewServerCommandPerformer());
	}

	/**
	 * The ViewGetter decides how a view is found for a server and ID.
	 */
	public CommandController getView(ViewServer viewServer, Serializable viewId) {
		return (this.viewGetter.getView(viewServer, viewId));
	}

	public void releaseView(ViewServer viewServer, CommandController view) {
		this.viewGetter.releaseView(viewServer, view);
	}

	/**
	 * Registration is held by the delegate, not by the superclass, so getViewServer and
	 * getCommandControllers see exactly what was enlisted here.
	 */
	public synchronized void enlistCommandController(CommandController admin) {
		delegate.enlistCommandController(admin);
	}

	public synchronized void delistCommandController(CommandController admin) {
		delegate.delistCommandController(admin);
	}

	/**
	 * Throws CommandControllerNotFoundException for an unknown ID, which getViewServer turns into
	 * ViewServerNotFoundException.
	 */
	public CommandController getCommandController(Serializable id) throws CommandControllerNotFoundException {
		return (delegate.getCommandController(id));
	}

	public CommandController[] getCommandControllers() {
		return (delegate.getCommandControllers());
	}

	/**
	 * IDs come from the delegate, keeping them consistent with its registry.
	 */
	public Serializable generateCommandControllerID() {
		return (delegate.generateCommandControllerID());
	}

	/**
	 * Singletons are stored in the delegate, so they are shared with anything else that uses that
	 * delegate.
	 */
	public void registerSingleton(Class singletonClass, Object singleton) {
		delegate.registerSingleton(singletonClass, singleton);
	}

	public Object getSingleton(Class singletonClass) {
		return (delegate.getSingleton(singletonClass));
	}
}
