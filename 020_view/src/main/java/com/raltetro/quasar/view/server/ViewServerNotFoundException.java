package com.raltetro.quasar.view.server;

/**
 * ViewServerNotFoundException is a ViewServerException that indicates that a
 * requested server was not known to the ViewServerManager.
 * 
 */
public class ViewServerNotFoundException extends ViewServerException {

	public ViewServerNotFoundException() {
		super();
	}

	/**
	 * Thrown by ViewServerManager.getViewServer when no controller has the requested ID.
	 */
	public ViewServerNotFoundException(String msg) {
		super(msg);
	}
}
