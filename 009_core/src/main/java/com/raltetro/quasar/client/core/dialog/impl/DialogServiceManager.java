package com.raltetro.quasar.client.core.dialog.impl;

import com.raltetro.quasar.client.core.common.Disposable;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.core.common.services.Service;

/**
 * Manages the services of the dialogs of one session. A service is registered for a dialog id in
 * one of three modes: for the dialog itself (direct), for the dialog and all its descendants
 * (hierarchy), or by the parent for the child (from parent). Lookups in the hierarchy walk up
 * from the given id towards the root.
 */
public interface DialogServiceManager extends DialogServiceProvider, Disposable {

    /**
     * Registers a service for the dialog with the given id only.
     */
    void registerService(ID providerId, Class service, Service implementation);

    /**
     * Registers a service for the dialog with the given id and its descendants.
     */
    void registerServiceForHierarchy(ID providerId, Class service, Service implementation);

    /**
     * Registers a service that the parent provides to the dialog with the given id.
     */
    void registerServiceFromParent(ID providerId, Class service, Service implementation);

    /**
     * Unregisters the given service implementation for the given id.
     */
    void unregisterService(ID providerId, Class service, Service implementation);

    /**
     * @return true if the service is found from the given id up to the root
     */
    boolean hasServiceInHierarchy(ID id, Class service);

    /**
     * @return true if the service is found from the given id up to (and including) rootId
     */
    boolean hasServiceInHierarchy(ID id, ID rootId, Class service);

    /**
     * @return the service found from the given id up to the root
     * @throws IllegalArgumentException if it is not found
     */
    Service findServiceInHierarchy(ID id, Class service);

    /**
     * @return the service found from the given id up to (and including) rootId
     * @throws IllegalArgumentException if it is not found
     */
    Service findServiceInHierarchy(ID id, ID rootId, Class service);

    void dispose() throws DisposeException;
}
