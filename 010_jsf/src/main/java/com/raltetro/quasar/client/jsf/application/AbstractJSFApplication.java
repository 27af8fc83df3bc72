package com.raltetro.quasar.client.jsf.application;

import com.raltetro.quasar.client.core.application.AbstractApplication;
import com.raltetro.quasar.client.core.application.ApplicationConfiguration;
import com.raltetro.quasar.client.core.common.ErrorContextHandler;
import com.raltetro.quasar.client.core.common.ErrorHandler;
import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.core.common.config.ConfigManager;
import com.raltetro.quasar.client.core.common.config.GlobalConfigManager;
import com.raltetro.quasar.client.core.common.logging.Logger;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * Basis for a JSF and Quasar Integration. Simply extend this class to have a
 * starting point for building a concrete web-application.
 * 
 */
public abstract class AbstractJSFApplication extends AbstractApplication {

    public AbstractJSFApplication(ID applicationId) {
	super(applicationId);
    }

    @Override
    protected ApplicationConfiguration getApplicationConfiguration() {

	final ConfigManager configManager = GlobalConfigManager
		.getConfigManager();
	// This cast throws ClassCastException if the config manager returns an object that does not
	// implement JSFApplicationConfiguration.
	return (JSFApplicationConfiguration) configManager
		.getConfiguration(JSFApplicationConfiguration.class);
    }

    /**
     * Initialize special Web ErrorHandling for this specific application.
     * 
     */
    @Override
    protected void initializeErrorHandler() {
	ErrorHandler.addErrorContextHandler(new ErrorContextHandler() {
	    @Override
	    public boolean canHandle(Object context, Throwable e) {
		boolean result = false;
		// Only the two-element {request, response} array built by ApplicationServletFilter is
		// accepted. Any other context is left to other registered handlers.
		if (context instanceof Object[]) {
		    final Object[] contextArray = (Object[]) context;
		    if ((contextArray.length == 2)
			    && (contextArray[0] instanceof ServletRequest)
			    && (contextArray[1] instanceof HttpServletResponse)) {
			result = true;
		    }
		}
		return result;
	    }

	    @Override
	    public void handleError(Object context, Throwable e) throws Throwable {
		doSpecialWebErrorLogging(LoggingLevel.FATAL,
			"Fatal error while processing request: ", e);
		// This relies on canHandle having accepted the context, so index 1 is always an
		// HttpServletResponse here.
		final Object[] contextArray = (Object[]) context;
		final HttpServletResponse response = (HttpServletResponse) contextArray[1];
		// Per the servlet spec, sendError throws IllegalStateException if the response is already
		// committed.
		response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
	    }
	});
    }

    /**
     * Log an error with different levels. Checks if error is an
     * ServletException and does also log the root cause.
     * 
     * @param loggingLevel
     *            the logging level.
     * @param mesage
     *            the message to log.
     * @param e
     *            the throwable to log.
     */
    protected void doSpecialWebErrorLogging(final int loggingLevel,
	    final String mesage, final Throwable e) {

	Logger.logError(loggingLevel, mesage, e);

	// The root cause is logged separately because the wrapping ServletException may hide it.
	// getRootCause may return null.
	if (e instanceof ServletException) {
	    final ServletException ex = (ServletException) e;
	    Logger.logError(loggingLevel, "Cause is: ", ex.getRootCause());
	}
    }
}
