package com.raltetro.quasar.client.core.dialog.services;

import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialog.DialogException;

/**
 * Instances of this interface are responsible for configuring a {@link DialogControl}
 * and its Dialog configuration. It installs all {@link Feature} implementations that
 * should be presents for the Dialog node.
 * This interface is a part of the Dialog architecture.
 */
public interface DialogConfiguration {

    /**
     * Configures the given <code>DialogControl</code> and its Dialog configuration. It installs
     * the necessary {@link Feature}s using the <code>DialogControl</code>.
     * It must throw an {@link DialogException} if an error occurs.
     *
     * @param dialogControl the <code>DialogControl</code> to configure
     * @param dialogProperties the Dialog properties related to the given <code>DialogControl</code>
     * @throws DialogException if a error occurs during the configuration
     */
    void configureDialog(DialogControl dialogControl, DialogProperties dialogProperties) 
            throws DialogException;
}
