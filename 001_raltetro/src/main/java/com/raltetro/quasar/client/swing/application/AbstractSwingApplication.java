/*
 * Adapts the core application to Swing: it fetches a Swing-typed configuration, installs a
 * last-resort error handler and creates the session on the event dispatch thread. The installed
 * handler accepts every error, logs it, shows a modal dialog built by getErrorMessageForThrowable
 * and attemptToDisplayErrorMessage, stops the application and exits the JVM. Errors raised on the
 * event dispatch thread are routed to it through SwingEDTExceptionHandlerAdapter.
 */
package com.raltetro.quasar.client.swing.application;

import com.raltetro.quasar.client.core.application.AbstractApplication;
import com.raltetro.quasar.client.core.application.ApplicationConfiguration;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.ErrorContextHandler;
import com.raltetro.quasar.client.core.common.ErrorHandler;
import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.core.common.config.GlobalConfigManager;
import com.raltetro.quasar.client.core.common.logging.Logger;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.core.common.util.Assertion;
import com.raltetro.quasar.client.swing.common.util.GUIUtilities;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class AbstractSwingApplication extends AbstractApplication {
	private final static Class EDT_EXCEPTION_HANDLER_CLASS = SwingEDTExceptionHandlerAdapter.class;

	/**
	 * Construct a new AbstractSwingApplication. A unique ID will be generated.
	 */
	public AbstractSwingApplication() {
		this(new ID());
	}
	/**
	 * Construct a new AbstractSwingApplication with a given unique ID.
	 * 
	 * @param applicationID the unique ID
	 */
	public AbstractSwingApplication(ID applicationID) {
		super(applicationID);
	}
	/**
	 * @see com.raltetro.quasar.client.core.application.AbstractApplication#getApplicationConfiguration()
	 */
	protected ApplicationConfiguration getApplicationConfiguration() {
		// The cast fails with a ClassCastException if the registered configuration is not a
		// SwingApplicationConfiguration.
		return (SwingApplicationConfiguration) GlobalConfigManager.getConfigManager().getConfiguration(SwingApplicationConfiguration.class);
	}
	protected void initializeErrorHandler() {
		ErrorHandler.addErrorContextHandler(new ErrorContextHandler() {
			public boolean canHandle(Object context, Throwable throwable) {
				return true;
			}
			public void handleError(Object context, Throwable throwable) throws Throwable {
				Logger.logError(LoggingLevel.FATAL, "Aborting application because of exception: ", throwable);
				// Any failure while building or showing the dialog is only logged, so shutdown
				// still goes ahead.
				try {
					String errorMessageForUser = getErrorMessageForThrowable(throwable);
					attemptToDisplayErrorMessage("Unexpected error in application", errorMessageForUser);
				} catch (Throwable e) {
					Logger.logError(LoggingLevel.FATAL, "Error while displaying message to user: ", e);
				}
				// The dialog is modal, so stop runs only after the user dismisses it; exit sits in
				// finally so the JVM ends with status -1 even if stop throws.
				try {
					AbstractSwingApplication.this.stop();
				} catch (DisposeException e) {
					Logger.logError(LoggingLevel.FATAL, "Error while aborting application: ", e);
				} finally {
					System.exit(-1);
				}
			}
		});
		try {
			// Creating one instance up front checks that the class has an accessible no-argument
			// constructor before its name is published below.
			EDT_EXCEPTION_HANDLER_CLASS.newInstance();
		} catch (InstantiationException e) {
			Assertion.fail("Could not instantiate EDT exception handler class: " + EDT_EXCEPTION_HANDLER_CLASS.getName(), e);
		} catch (IllegalAccessException e) {
			Assertion.fail("Could not instantiate EDT exception handler class: " + EDT_EXCEPTION_HANDLER_CLASS.getName(), e);
		}
		// The AWT event dispatch thread instantiates the class named by this property and passes
		// uncaught exceptions to its handle(Throwable) method.
		System.setProperty("sun.awt.exception.handler", EDT_EXCEPTION_HANDLER_CLASS.getName());
	}
	protected void createSessionInEDT() {
		try {
			// invokeAndWait blocks until createSession has run on the event dispatch thread, so
			// this must not be called from that thread itself.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					getSessionManager().createSession();
				}
			});
		} catch (InterruptedException e) {
			Assertion.fail("Could not create the Session: " + e, e);
		} catch (InvocationTargetException e) {
			Assertion.fail("Could not create the Session: " + e, e.getCause());
		}
	}
	protected String getErrorMessageForThrowable(Throwable throwable) {
		// A throwable without a message yields text ending in "Error: null".
		return "There has been an abnormal situation in the client. The application will be terminated.\nError: " + throwable.getMessage();
	}
	protected void attemptToDisplayErrorMessage(String title, String message) {
		JOptionPane.showMessageDialog(GUIUtilities.findFrame(), message, title, JOptionPane.ERROR_MESSAGE);
	}
}
