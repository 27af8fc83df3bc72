package com.raltetro.quasar.client.jsf.application;

import javax.faces.application.Application;
import javax.faces.application.ApplicationFactory;

/**
 * Replaces the default JSF ApplicationFactory. The default factory's application is wrapped
 * together with a Quasar application in a QuasarCompositeApplication.
 */
public abstract class JSFApplicationFactory extends ApplicationFactory {

    // the default application factory that is replaced.
    private ApplicationFactory defaultAppFactory;

    // the composite application, created on first request
    private Application currentApplicationInstance;

    public JSFApplicationFactory(final ApplicationFactory applicationFactory) {
	this.defaultAppFactory = applicationFactory;
    }

    /**
     * Return the Quasar Application that defines how Quasar behaves inside the
     * Context of a JSF-Application.
     * 
     * @return the Quasar application.
     */
    protected abstract com.raltetro.quasar.client.core.application.Application getQuasarApplication();

    /**
     * Return the default JSF Application. This is decorated by the Quasar
     * application to bootstrap the Quasar Platform.
     * 
     * @see javax.faces.application.ApplicationFactory#getApplication()
     */
    @Override
    public Application getApplication() {
	// The Quasar application is started once, on the first call, before it is wrapped. Later calls
	// return the same composite.
	if (currentApplicationInstance == null) {
	    final com.raltetro.quasar.client.core.application.Application quasarApplication = getQuasarApplication();
	    quasarApplication.start();
	    currentApplicationInstance = new QuasarCompositeApplication(
		    defaultAppFactory.getApplication(), quasarApplication);
	}
	return currentApplicationInstance;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.faces.application.ApplicationFactory#setApplication(javax.faces
     * .application.Application)
     */
    @Override
    public void setApplication(final Application application) {
	// Only the default factory is updated here. An existing composite keeps wrapping the
	// application it was created with.
	defaultAppFactory.setApplication(application);
    }

}
