package com.raltetro.quasar.component;

/**
 * Thrown when a command controller is asked for a command it does not have.
 */
public class NoSuchCommandException extends ComponentException {
	private final Object command;

	public NoSuchCommandException(Object command, String message) {
		super(message);
		this.command = command;
	}

	/**
	 * @return the name of the unknown command.
	 */
	public Object getCommandIdentifier() {
		return command;
	}
}
