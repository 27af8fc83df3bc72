package com.raltetro.quasar.client.jsf.commands.adapters;

import com.raltetro.quasar.client.core.commands.Command;
import com.raltetro.quasar.client.core.commands.CommandManager;
import com.raltetro.quasar.client.core.common.util.ArgumentChecker;
import com.raltetro.quasar.client.jsf.binding.ActionResolver;
import com.raltetro.quasar.client.jsf.binding.KeywordResolver;

/**
 * A KeywordResolver for {@link com.raltetro.quasar.client.core.commands.Command}
 * instances. Action names of type <code>String</code> represent the keys
 * under which Commands are registered in the CommandManager. A
 * resolved command is represented by a {@link ActionResolver.Action}.
 */
public class CommandManagerResolver implements KeywordResolver {

	/**
	 * Unique reference to the CommandResolver, which is registered by this
	 * instance.
	 */
	private CommandResolver commandResolver;
	/**
	 * Compared by canResolve; the constructor rejects null, so this is never null and a null
	 * argument to canResolve just yields false.
	 */
	private String keyword;

	/**
	 * Creates a KeywordResolver for {@link Command} instances offering actions.
	 * 
	 * @param keyword
	 *            the keyword this resolver is registered with.
	 * @param commandManager
	 *            a CommandManager holding the <code>Command</code> instances
	 *            to resolve.
	 */
	public CommandManagerResolver(String keyword, CommandManager commandManager) {
		ArgumentChecker.checkNotNull(keyword, "keyword");
		ArgumentChecker.checkNotNull(commandManager, "Command Manager");
		// One CommandResolver per instance; every call to resolve returns this same object.
		commandResolver = new CommandResolver(commandManager);
		this.keyword = keyword;
	}

	/**
	 * Indicates if the passed keyword is the keyword of this resolver.
	 * 
	 * @param keyword
	 *            the keyword to check.
	 * @return true if the passed keyword equals the configured keyword
	 */
	public boolean canResolve(String keyword) {
		return this.keyword.equals(keyword);
	}

	/**
	 * The keyword argument is ignored.
	 */
	public Class getResolvedType(String keyword) {
		return CommandResolver.class;
	}

	/**
	 * Returns a CommandResolver object. The method does not check the passed
	 * keyword. Therefore the usage of method
	 * {@link #canResolve(String)} is required.
	 */
	public Object resolve(String keyword) {
		return commandResolver;
	}

	/**
	 * An ActionResolver for {@link Command}
	 */
	class CommandResolver implements ActionResolver {

		private CommandManager commandManager;

		public CommandResolver(CommandManager commandManager) {
			this.commandManager = commandManager;
		}

		/**
		 * Checks if a Command is registered in the CommandManager.
		 * 
		 * @param actionName
		 *            a <code>String</code> to resolve a Command
		 * @return true if a Command is found, otherwise false.
		 */
		public boolean hasAction(String actionName) {
			return commandManager.hasCommand(actionName);
		}

		/**
		 * Returns a {@link Command} wrapped by an Action object.
		 */
		public Action getAction(String actionName) {

			// Unknown names are an error here, not a null result; callers are expected to ask
			// hasAction first.
			if (!hasAction(actionName)) {
				throw new IllegalArgumentException(
						"Unable to resolve action with name \"" + actionName
								+ "\"");
			}

			return new CommandManagerAction(commandManager
					.getCommand(actionName));
		}

	}

	/**
	 * A CommandManagerAction represents a {@link Command}
	 * instance.
	 */
	public class CommandManagerAction implements ActionResolver.Action {

		private Command command;

		/**
		 * The command parameter represents the wrapped instance.
		 * 
		 * @param command
		 *            the Command which is represented by this action.
		 */
		public CommandManagerAction(Command command) {
			this.command = command;
		}

		/**
		 * Indicates if the represented Command is enabled.
		 */
		public boolean isEnabled() {
			return command.getEnabledBooleanState().isValueTrue();
		}

		/**
		 * Executes the represented {@link Command}.
		 */
		public Object perform() {
			command.execute();

			// Commands yield no result, so perform always returns null after execute.
			return null;
		}
	}
}
