package com.raltetro.quasar.component;

/**
 * Thrown when a command is performed while it is disabled.
 */
public class DisabledCommandException extends ComponentException {
	private final Object commandIdentifier;

	public DisabledCommandException(Object commandIdentifier, String message) {
		super(message);
		this.commandIdentifier = commandIdentifier;
	}

	/**
	 * @return the name of the refused command.
	 */
	public Object getCommandIdentifier() {
		return commandIdentifier;
	}
}
