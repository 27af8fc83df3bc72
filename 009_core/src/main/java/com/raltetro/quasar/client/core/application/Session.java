package com.raltetro.quasar.client.core.application;

import com.raltetro.quasar.client.core.common.Disposable;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.services.Service;

/**
 * A session is currently just an collection of client services.
 */
public interface Session extends Disposable {

    /**
     * Returns the id of the session. If several clients share the same session,
     * all of them must know the id of the session in order to find it.
     */
    public abstract SessionId getSessionId();

    /**
     * Returns whether the service specified by its class is available.
     */
    public abstract boolean hasService(Class serviceClass);

    /**
     * Returns the service specified by its class.
     */
    public abstract Service getService(Class serviceClass);

    /**
     * Disposes the services and frees resources.
     * 
     * @throws DisposeException
     */
    public void dispose() throws DisposeException;
}
