package com.raltetro.quasar.client.core.common.services;

/**
 * Provides access to an instance that implements a given service class.
 */
public interface ServiceProvider {
    /**
     * Checks, whether an instance of the given class is available.
     * @param service the type of which an instance should be available/got registered
     *
     * @return <code>true</code> if this instance is available
     */
    public boolean hasService(Class service);

    /**
     * Returns the instance of the class that is available.
     * @param service the class which an instance should be available/got registered
     *
     * @return the instance of the class
     *
     * @throws IllegalArgumentException if the given class is undefined
     */
    public Service getService(Class service);
}
