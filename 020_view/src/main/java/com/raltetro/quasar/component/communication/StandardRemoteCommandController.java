package com.raltetro.quasar.component.communication;

import com.raltetro.quasar.component.AbstractComponent;
import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;

import java.io.Serializable;

/**
 * The standard remote command controller, made by a
 * <tt>StandardCommunicationCommandControllerManager</tt> (its manager) with the keywords
 * <tt>"originalController"</tt> (the ID on the other side) and <tt>"commands"</tt> (the
 * <tt>Symbol[]</tt> of commands known here, which are enabled).  Any command is performed on
 * the other side; shutting down shuts the original controller down.
 */
public class StandardRemoteCommandController extends AbstractComponent implements RemoteCommandController {
	private Serializable originalController;
	private Symbol[] commandNames;

	public StandardRemoteCommandController(Keywords arguments) throws ComponentException {
		super(arguments);
	}

	protected void initialize(Keywords arguments) {
		super.initialize(arguments);
		originalController = (Serializable)arguments.getValue("originalController");
		commandNames = (Symbol[])arguments.getValue("commands");
	}

	public Serializable getOriginalCommandController() {
		return originalController;
	}

	private StandardCommunicationCommandControllerManager getCommunicationManager() {
		return (StandardCommunicationCommandControllerManager)getCommandControllerManager();
	}

	protected void buildCommands() {
		super.buildCommands();
		for (int i = 0; commandNames != null && i < commandNames.length; i++) {
			Command command = new Command(commandNames[i]) {
				protected Object perform(Keywords arguments) throws ComponentException {
					return performCommand(getName(), arguments);
				}
			};
			addCommand(command);
			setCommandEnabled(command, true);
		}
	}

	/**
	 * The command is performed by the original controller, with a copy of the arguments.
	 */
	public Object performCommand(Symbol name, Keywords arguments) throws ComponentException {
		return getCommunicationManager().performRemoteCommand(originalController, name, new Keywords(arguments));
	}

	protected void doShutdown(Keywords arguments) throws ComponentException {
		super.doShutdown(arguments);
		getCommunicationManager().stopRemoteCommandController(originalController, new Keywords(arguments));
	}
}
