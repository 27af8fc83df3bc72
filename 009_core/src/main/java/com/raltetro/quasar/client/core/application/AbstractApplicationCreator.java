package com.raltetro.quasar.client.core.application;

/**
 * A convenience base class for application creators.
 */
public abstract class AbstractApplicationCreator {
    public AbstractApplicationCreator() {
    }

    /**
     * Subclasses supply the application; configuring it is a separate step.
     */
    protected abstract Application createApplication();

    protected abstract void configureApplication(Application application);
}
