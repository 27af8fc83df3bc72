package com.raltetro.quasar.client.core.dialog.impl;

import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.core.common.services.Service;

/**
 * Gives access to the services registered directly for an id of the dialog hierarchy.
 */
public interface DialogServiceProvider {

    /**
     * @return true if the service is registered directly for the given id
     */
    boolean hasServiceDirect(ID id, Class service);

    /**
     * @return the service registered directly for the given id
     * @throws IllegalArgumentException if it is not registered
     */
    Service getServiceDirect(ID id, Class service);
}
