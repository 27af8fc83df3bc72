package com.raltetro.quasar.component;

/**
 * Thrown when a command controller manager knows no controller with a given ID.
 */
public class CommandControllerNotFoundException extends ComponentException {

	public CommandControllerNotFoundException() {
		super();
	}

	public CommandControllerNotFoundException(String message) {
		super(message);
	}
}
