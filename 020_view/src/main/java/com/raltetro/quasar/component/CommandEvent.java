package com.raltetro.quasar.component;

import com.raltetro.quasar.lang.Keywords;

import java.util.EventObject;

/**
 * Tells a command listener about a command of a controller (the source) being performed.
 */
public class CommandEvent extends EventObject {
	private final Command command;
	private final Keywords arguments;
	private final Object result;
	private final Exception exception;

	public CommandEvent(CommandController controller, Command command, Keywords arguments,
		Object result, Exception exception) {
		super(controller);
		this.command = command;
		this.arguments = arguments;
		this.result = result;
		this.exception = exception;
	}

	public Command getCommand() {
		return command;
	}

	public Keywords getArguments() {
		return arguments;
	}

	/**
	 * @return the result of the command; null before it is performed or if it failed.
	 */
	public Object getResult() {
		return result;
	}

	/**
	 * @return the exception the command failed with, or null.
	 */
	public Exception getException() {
		return exception;
	}
}
