package com.raltetro.quasar.client.core.dialog.services;

import com.raltetro.quasar.client.core.common.services.Service;

/**
 * This <code>Service</code> can be used from Client to close the current Session.
 * This will be done by terminating the main dialog with the default state.
 * This interface is a part of the Dialog architecture.
 */
public interface SessionCloseService extends Service {
    
    /**
     * Closes the current Session by terminating the main dialog with
     * the default state.
     */
    void closeSession();
    
    /**
     * Aborts the current Session by terminating the main dialog.
     * It stores the given cause for the abort in the data store
     * of the {@link com.raltetro.quasar.client.core.dialog.services.SessionCloseService}.
     *
     * @param cause the optional cause which is stored in the data store of the
     *      service for later retrieval; it may be null
     */
    void abortSession(Throwable cause);
}
