package com.raltetro.quasar.component;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;

import java.io.Serializable;
import java.util.Collection;

/**
 * An object offering named commands.  A command is looked up by its name, performed with
 * keyword arguments, and may be enabled or disabled depending on the state of the
 * controller.  Controllers are made, enlisted and found by a
 * <tt>CommandControllerManager</tt>.
 */
public interface CommandController {

	/**
	 * @return the ID under which the manager of this controller knows it.
	 */
	public Serializable getID();

	/**
	 * @return the manager that made this controller, or null.
	 */
	public CommandControllerManager getCommandControllerManager();

	/**
	 * Perform a command of this controller.
	 *
	 * @param command the name of the command.
	 * @param arguments the arguments of the command.
	 * @return the result of the command.
	 * @throws NoSuchCommandException if this controller has no such command.
	 * @throws DisabledCommandException if the command is disabled.
	 * @throws ComponentException if the command fails.
	 */
	public Object performCommand(Symbol command, Keywords arguments)
		throws ComponentException;

	/**
	 * Same as <tt>performCommand(Symbol.forName(command), arguments)</tt>.
	 */
	public Object performCommand(String command, Keywords arguments)
		throws ComponentException;

	/**
	 * @return the command of the given name.
	 * @throws NoSuchCommandException if this controller has no such command.
	 */
	public Command lookupCommand(Symbol command) throws NoSuchCommandException;

	public Command lookupCommand(String command) throws NoSuchCommandException;

	/**
	 * @return true if this controller has a command of the given name.
	 */
	public boolean hasCommand(Symbol command);

	public boolean hasCommand(String command);

	/**
	 * @return all commands of this controller.
	 */
	public Collection getCommands();

	/**
	 * @return true if the command of the given name is enabled.
	 * @throws NoSuchCommandException if this controller has no such command.
	 */
	public boolean isCommandEnabled(Symbol command) throws NoSuchCommandException;

	public boolean isCommandEnabled(String command) throws NoSuchCommandException;

	/**
	 * Recompute which commands are enabled.
	 */
	public void setupCommands();

	/**
	 * Take over state given as keyword arguments.
	 */
	public void updateState(Keywords arguments) throws ComponentException;

	/**
	 * Start this controller: its commands are built and set up.
	 */
	public void startup(Keywords arguments) throws ComponentException;

	/**
	 * Shut this controller down.
	 */
	public void shutdown(Keywords arguments) throws ComponentException;

	/**
	 * @return true between startup and shutdown.
	 */
	public boolean isRunning();
}
