package com.raltetro.quasar.component;

import com.raltetro.quasar.lang.ChainedException;

/**
 * Wraps an exception that is not a component exception (a reflection failure, for instance)
 * so that it can travel through methods declaring only <tt>ComponentException</tt>.
 */
public class ComponentInternalException extends ComponentException implements ChainedException {
	private final Exception internalException;

	public ComponentInternalException(Exception internalException) {
		this(internalException, String.valueOf(internalException));
	}

	public ComponentInternalException(Exception internalException, String message) {
		super(message);
		this.internalException = internalException;
		initCause(internalException);
	}

	/**
	 * @return the wrapped exception.
	 */
	public Exception getInternalException() {
		return internalException;
	}

	public Exception getChainedException() {
		return internalException;
	}
}
