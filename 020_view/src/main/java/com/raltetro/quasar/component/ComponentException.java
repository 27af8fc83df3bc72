package com.raltetro.quasar.component;

/**
 * The base of all exceptions thrown by components, command controllers and their managers.
 */
public class ComponentException extends Exception {

	public ComponentException() {
		super();
	}

	public ComponentException(String message) {
		super(message);
	}
}
