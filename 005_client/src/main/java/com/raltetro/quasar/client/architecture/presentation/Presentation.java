package com.raltetro.quasar.client.architecture.presentation;

import com.raltetro.quasar.client.architecture.exceptions.DestructionException;
import com.raltetro.quasar.client.common.Destroyable;

/**
 * This is the baseclass for all presentation. Presentation classes (usually swing components)
 * are basically the view classes. While they normally should not contain any logic they are
 * fully responsible for rendering and interaction events.
 *
 * In this architecture only a basic Presentation interface is specified to allow presentationlibrary
 * independent interaction with Presentation objects by the overlaying classes.
 * It is generally expected that more specialized Interfaces __adding__ methods to this
 * are implemented to handle the library environment.
 *
 */
public interface Presentation extends Destroyable {
    /**
     * Destroys the Presentation. This is communicated to the Presentation
     * by either the associated View or the ViewController - almost always without
     * prior notification at the Presentation.
     */
    public void destroy() throws DestructionException;
}
