package com.raltetro.quasar.client.core.dialogsupport.features;

import com.raltetro.quasar.client.core.commands.Command;
import com.raltetro.quasar.client.core.commands.CommandManager;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.util.ArgumentChecker;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;

/**
 * Use a CommandManager within a dialog. All calls are delegated to the
 * CommandManager set by {@link #setCommandManager(CommandManager)}.
 */
public class CommandManagerFeature extends AbstractFeature implements CommandManager {
	/**
	 * Stays null until setCommandManager is called. The setter rejects null, so once set it can be
	 * replaced but never cleared.
	 */
	private CommandManager commandManager;

	protected void init() {
		// nothing to initialize yet
	}

	protected void dispose() throws DisposeException {
		// nothing to dispose yet
	}

	/**
	 * Set the CommandManager to be used within the dialog
	 *
	 * @param commandManager must be not null
	 */
	public void setCommandManager(CommandManager commandManager) {
		ArgumentChecker.checkNotNull(commandManager, "CommandManager");
		this.commandManager = commandManager;
	}

	/**
	 * Every delegating method goes through this check. Use before setCommandManager therefore
	 * fails with IllegalStateException instead of a NullPointerException.
	 */
	private CommandManager getCommandManager() {
		if (commandManager == null)
			throw new IllegalStateException("A CommandManager must be set first!");
		return commandManager;
	}

	/**
	 * Check if the CommandManager currently managed by this feature supports a command with the given
	 * command id. If so, {@link #getCommand(String)} returns the Command object associated with the
	 * given command ID.
	 *
	 * @param commandId the command id to check
	 *
	 * @return true if there is a command with the given id
	 */
	public boolean hasCommand(String commandId) {
		return getCommandManager().hasCommand(commandId);
	}

	/**
	 * Return a Command object associated with the given command ID within the CommandManager managed
	 * by this feature.
	 *
	 * @param commandId the command id to return a Command object for
	 *
	 * @return a Command object associated with the given command ID.
	 */
	public Command getCommand(String commandId) {
		return getCommandManager().getCommand(commandId);
	}
}
