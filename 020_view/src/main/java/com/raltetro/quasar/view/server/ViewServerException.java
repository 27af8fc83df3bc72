package com.raltetro.quasar.view.server;

import com.raltetro.quasar.component.ComponentException;

/**
 * ViewServerException is the abstract base exception for all exceptions related
 * to a ViewServer.
 * 
 */
public abstract class ViewServerException extends ComponentException {

	/**
	 * This class is abstract, so code throws a subclass such as ViewServerNotFoundException or
	 * ViewServerInternalException.
	 */
	public ViewServerException() {
		super();
	}

	public ViewServerException(String msg) {
		super(msg);
	}
}
