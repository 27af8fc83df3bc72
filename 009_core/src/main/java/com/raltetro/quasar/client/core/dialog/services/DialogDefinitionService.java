package com.raltetro.quasar.client.core.dialog.services;

import com.raltetro.quasar.client.core.common.services.Service;

import java.io.IOException;

/**
 * A <code>DialogDefinitionService</code> stores, provides and removes
 * Dialog definitions, containing their {@link DialogConfiguration},
 * using a definition id, which will be used as Dialog ID.
 * This interface is a part of the Dialog architecture.
 */
public interface DialogDefinitionService extends Service {

    /** The dialog id for the root dialog definition: "RootDialog". */
    final String ROOT_DIALOG = "RootDialog";
    
    /**
     * Returns the Dialog ID for the root Dialog of this Dialog definition service.
     *
     * @return the Dialog ID for the root Dialog of this Dialog definition service
     */
    String getRootDialogId();

    /**
     * Sets the Dialog ID for the root Dialog of this Dialog definition service.
     * It must throw an {@link IllegalArgumentException} if the given dialog id is <code>null</code>.
     *
     * @param dialogId the Dialog ID of the root of this Dialog definition service
     */
    void setRootDialogId(String dialogId);

    /**
     * Tests if this <code>DialogDefinitionService</code> has a Dialog definition for the given Dialog ID.
     *
     * @param dialogId the Dialog ID of the Dialog definition to test
     * @return <code>true</code> if a Dialog definition exists for ID, otherwise <code>false</code>
     */
    boolean hasDialogDefinition(String dialogId);

    /**
     * Returns the {@link DialogConfiguration} for the Dialog definition with the ID given.
     * It must throw an {@link IllegalArgumentException} if either the dialog id is <code>null</code>
     * or if a Dialog definition does not exist for the given Dialog ID.
     *
     * @param dialogId the Dialog ID of the Dialog definition
     * @return the <code>DialogConfiguration</code> for the Dialog definition
     */
    DialogConfiguration getDialogConfiguration(String dialogId);
    
    /**
     * Returns the {@link DialogProperties} for the Dialog definition with the ID given.
     * It must throw an {@link IllegalArgumentException} if either the Dialog definition ID is
     * <code>null</code> or if a Dialog definition does not exist for the given ID.
     *
     * @param dialogId the Dialog ID of the Dialog definition
     * @return the <code>DialogProperties</code> for the Dialog definition
     */
    DialogProperties getDialogProperties(String dialogId);
    
    /**
     * Stores a Dialog definition with the givenDialog ID;
     * it must throw an {@link IllegalArgumentException} if either the Dialog ID, the
     * {@link DialogConfiguration} or the {@link DialogProperties} is <code>null</code> or
     * if there is already a Dialog definition for the given ID.
     *
     * @param dialogId the Dialog ID of the Dialog definition
     * @param dialogConfiguration the dialog configuration for this Dialog definition
     * @param dialogProperties the properties for this Dialog definition
     */
    void addDialogDefinition(String dialogId, 
                             DialogConfiguration dialogConfiguration, 
                             DialogProperties dialogProperties);

    /**
     * Reads and stores Dialog definitions from the source of the given {@link DialogDefinitionReader}.
     * If an error occurs reading the definitions, an {@link IOException} will be thrown.
     *
     * @param dialogDefinitionReader the <code>DialogDefinitionReader</code> that reads the definitions
     *      from its source
     * @throws IOException if an error occurs reading the definitions
     */
    void addDialogDefinitionsWithReader(DialogDefinitionReader dialogDefinitionReader) 
        throws IOException;
}
