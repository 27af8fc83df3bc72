/*
 * Forwards each throwable handed to handle() into the application's central ErrorHandler.
 */
package com.raltetro.quasar.client.swing.application;

import com.raltetro.quasar.client.core.common.ErrorHandler;

public class SwingEDTExceptionHandlerAdapter {
	public SwingEDTExceptionHandlerAdapter() { }
	public void handle(Throwable throwable) {
		ErrorHandler.handleError(throwable);
	}
}
