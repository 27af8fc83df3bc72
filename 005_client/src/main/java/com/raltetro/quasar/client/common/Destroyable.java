package com.raltetro.quasar.client.common;

import com.raltetro.quasar.client.architecture.exceptions.DestructionException;

/**
 * basic interface for components that can be destroyed, i.e. have to free resources.
 */
public interface Destroyable {

    /**
     * Destroy of the the component and all underlying elements.
     * DestructionExceptions must only be thrown if the destruction was not completed sucsessfully.
     */
    void destroy() throws DestructionException;
}
