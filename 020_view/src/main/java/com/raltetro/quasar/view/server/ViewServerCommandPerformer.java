package com.raltetro.quasar.view.server;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.CommandController;
import com.raltetro.quasar.component.CommandPerformer;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.DisabledCommandException;
import com.raltetro.quasar.component.SynchronousCommandPerformer;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;
import com.raltetro.quasar.view.ViewTransaction;

/**
 * A ViewServerCommandPerformer. A ViewServerCommandPerformer performs command
 * for ViewServers. Each command is performed within a ViewTransaction while
 * the view server is locked; the actual work is done by a delegate performer.
 * 
 */
public class ViewServerCommandPerformer extends SynchronousCommandPerformer {
	private final CommandPerformer delegatePerformer;

	/**
	 * Constructor.
	 */
	public ViewServerCommandPerformer() {
		// The delegate is built from the constructor, so an override of makeDelegatePerformer runs
		// before the subclass's own fields are initialized.
		this.delegatePerformer = makeDelegatePerformer();
	}

	/**
	 * Constructor with specified delegate.
	 */
	public ViewServerCommandPerformer(CommandPerformer delegate) {
		Assertion.checkNotNull(delegate, "delegate");
		this.delegatePerformer = delegate;
	}

	/**
	 * Get the delegate performer.
	 */
	protected CommandPerformer getDelegatePerformer() {
		return this.delegatePerformer;
	}

	/**
	 * Make a CommandPerformer to delegate to for the purpose of actually
	 * performing the command. This implementation creates a
	 * SynchronousCommandPerformer.
	 */
	protected CommandPerformer makeDelegatePerformer() {
		return new SynchronousCommandPerformer();
	}

	/**
	 * @see CommandPerformer#performCommand(CommandController, Command,
	 *      Keywords)
	 */
	public Object performCommand(CommandController controller,
			Command command, Keywords arguments) throws DisabledCommandException,
			ComponentException {
		// The controller must be a ViewServer; any other controller fails here with a
		// ClassCastException before anything is locked.
		ViewServer viewServer = (ViewServer) controller;
		ViewTransaction transaction = (ViewTransaction) arguments.getValue("viewTransaction");
		ViewServerManager viewServerManager = viewServer.getViewServerManager();

		/*
		 * If a ViewTransaction was not supplied in the arguments, then create a
		 * new one, which is committed or rolled back here when the command is
		 * finished.
		 */
		Object result = null;
		// True only when this call began the transaction itself. A transaction passed in under
		// "viewTransaction" is never committed or rolled back here; its owner ends it.
		boolean endTransaction = false;
		boolean done = false;
		if (transaction == null) {
			transaction = viewServerManager.beginTransaction();
			endTransaction = true;
			if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM))
				Debug.trace("com.raltetro.quasar.view", "Created new " + transaction
						+ " in performCommand(" + command.getName() + ", "
						+ arguments + ")");
		} else {
			if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM))
				Debug.trace("com.raltetro.quasar.view", "Used existing " + transaction
						+ " in performCommand(" + command.getName() + ", "
						+ arguments + ")");
		}

		/*
		 * Make sure the command is performed while the view server is locked.
		 */
		viewServer.lockViewServer(transaction);
		try {
			result = delegatePerformer.performCommand(controller, command, arguments);
			// Reached only when the delegate returns normally, so any exception leaves done false
			// and the finally block rolls back.
			done = true;
		} finally {
			// Runs even when the delegate throws. The server is unlocked before setupCommands and
			// before the transaction ends, and setupCommands runs on failure as well.
			viewServer.unlockViewServer(transaction);
			if (command.isAffectingSetup())
				viewServer.setupCommands();
			if (endTransaction) {
				if (done)
					viewServerManager.commitTransaction(transaction);
				else
					viewServerManager.rollbackTransaction(transaction);
			}
		}
		return (result);
	}
}
