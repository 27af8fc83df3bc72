/*
 * Supplies JSF with one application object: the constructor builds a JSFApplicationAdapter, starts
 * it through the project's own Application interface, and keeps it for getApplication until
 * setApplication replaces it.
 */
package com.raltetro.quasar.client.architecture.extfaces.factory;

import com.raltetro.quasar.client.architecture.application.jsf.JSFApplicationAdapter;
import com.raltetro.quasar.client.components.logging.Logger;
import com.raltetro.quasar.client.components.logging.LoggerFactory;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;

import javax.faces.application.Application;
import javax.faces.application.ApplicationFactory;

public class QWCAApplicationFactory extends ApplicationFactory {

    private Application application;

    private static final Logger logger = LoggerFactory.getLogger( JSFApplicationAdapter.class );

    public QWCAApplicationFactory() {
        logger.log(LoggingLevel.INFO, "Creating application ..." );
        // The adapter must also implement the project Application type, because the next statement
        // casts it to that type and calls start before any caller can obtain it.
        application = new JSFApplicationAdapter();
        logger.log(LoggingLevel.INFO, "Starting application ..." );
        ((com.raltetro.quasar.client.architecture.application.Application) application).start();
        logger.log(LoggingLevel.INFO, "... application started" );
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        // Rejecting null here, with the field set in the constructor, keeps getApplication from
        // returning null.
        if (application == null) throw new NullPointerException("Argument must not be null");
        this.application = application;
    }
}
