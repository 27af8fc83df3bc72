package com.raltetro.quasar.client.core.dialog.services;

import java.io.IOException;

/**
 * This interface defines the interface which may be used by implementations to read
 * Dialog definitions from a source (e.g. a file or stream) and store them into
 * the given {@link DialogDefinitionService}. 
 */
public interface DialogDefinitionReader {

    /**
     * Reads the Dialog definitions from the source of this <code>DialogDefinitionReader</code>
     * implementation; if an error occurs reading the definitions then an {@link IOException}
     * will be thrown.
     * 
     * @param dialogDefinitionService the definition service to store the definitions to
     * @throws IOException if an error occurs reading the definitions
     */
    void readDialogDefinitions(DialogDefinitionService dialogDefinitionService) throws IOException;
}
