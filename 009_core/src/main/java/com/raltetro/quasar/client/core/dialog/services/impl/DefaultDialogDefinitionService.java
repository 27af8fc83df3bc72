package com.raltetro.quasar.client.core.dialog.services.impl;

import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;
import com.raltetro.quasar.client.core.dialog.services.DialogConfiguration;
import com.raltetro.quasar.client.core.dialog.services.DialogDefinitionReader;
import com.raltetro.quasar.client.core.dialog.services.DialogDefinitionService;
import com.raltetro.quasar.client.core.dialog.services.DialogProperties;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The default implementation of the {@link DialogDefinitionService} interface.
 */
public class DefaultDialogDefinitionService 
        implements DialogDefinitionService, SystemInfoProvider {
    
    
    /**
     * Pairs the configuration and properties of one dialog id; addDialogDefinition ensures both
     * are non-null.
     */
    private static class DialogDefinition {
        DialogConfiguration dialogConfiguration;
        DialogProperties dialogProperties;
    }
    
    /**
     * Maps a dialog id to its DialogDefinition. It is only accessed inside methods synchronized on
     * this instance.
     */
    private final Map dialogDefinitions = new HashMap();

    /**
     * The root id does not need a stored definition; it is only a name.
     */
    private String rootDialogId = ROOT_DIALOG;
    
    /**
     * Creates a new default <code>DialogDefinitionService</code>.
     * The default root Dialog model ID is "RootDialog".
     *  
     * @see #ROOT_DIALOG
     */
    public DefaultDialogDefinitionService() {
    }
    
    /**
     * Creates a new default <code>DialogDefinitionService</code> using the
     * given root dialog id.
     * 
     * @param rootDialogId the root dialog ID
     */
    public DefaultDialogDefinitionService(String rootDialogId) {
        this();
        setRootDialogId(rootDialogId);
    }
    
    /**
     * Creates a new default <code>DialogDefinitionService</code> using the
     * given <code>DialogDefinitionReader</code>.
     * The default root Dialog model ID is "RootDialog".
     * 
     * @param dialogDefinitionReader the <code>DialogDefinitionReader</code> for reading
     *      the Dialog definitions
     * @throws IOException if an error occurs reading the definitions
     */
    public DefaultDialogDefinitionService(DialogDefinitionReader dialogDefinitionReader) 
            throws IOException {
        this();
        addDialogDefinitionsWithReader(dialogDefinitionReader);
    }

    /**
     * Creates a new default <code>DialogDefinitionService</code> using the
     * given root dialog id and the given <code>DialogDefinitionReader</code>.
     * 
     * @param rootDialogId the root dialog ID
     * @param dialogDefinitionReader the <code>DialogDefinitionReader</code> for reading
     *      the Dialog definitions
     * @throws IOException if an error occurs reading the definitions
     */
    public DefaultDialogDefinitionService(String rootDialogId, 
                                          DialogDefinitionReader dialogDefinitionReader) 
            throws IOException {
        this();
        // The root id is set before the reader runs, so a reader that calls getRootDialogId sees
        // the new value.
        setRootDialogId(rootDialogId);
        addDialogDefinitionsWithReader(dialogDefinitionReader);
    }
    
    //
    // private helper methods
    //
    
    /** 
     * Returns the dialog definition for the given id.
     * 
     * @param dialogId the dialog id for the dialog definition to retrieve
     * @return the found dialog definition or <code>null</code>
     */
    private synchronized DialogDefinition getDialogDefinition(String dialogId) {
        // Every lookup goes through this check, so hasDialogDefinition(null) throws instead of
        // returning false.
        if (dialogId == null)
            throw new IllegalArgumentException("The dialog id given must not be null.");
        return (DialogDefinition) this.dialogDefinitions.get(dialogId);
    }

    /**{@inheritDoc}*/
    public String getRootDialogId() {
        return this.rootDialogId;
    }

    /**{@inheritDoc}*/
    public void setRootDialogId(String dialogId) {
    	if (dialogId == null) throw new IllegalArgumentException(
                "The root dialog id given must not be null.");
    	this.rootDialogId = dialogId;
    }
    
    /**{@inheritDoc}*/
    public synchronized void addDialogDefinition(String dialogId, 
                                                 DialogConfiguration dialogConfiguration, 
                                                 DialogProperties dialogProperties) {
        // A null id is already rejected by getDialogDefinition. The duplicate check runs before
        // the argument checks.
        if (getDialogDefinition(dialogId) != null) {
            throw new IllegalArgumentException("There is already a dialog definition stored for "
                    + "the id \"" + dialogId + "\".");
        }
        if (dialogConfiguration == null)
            throw new IllegalArgumentException("The DialogConfiguration given must not be null.");
        if (dialogProperties == null)
            throw new IllegalArgumentException("The DialogProperties given must not be null.");
        
        DialogDefinition dialogDefinition = new DialogDefinition();
        dialogDefinition.dialogConfiguration = dialogConfiguration;
        dialogDefinition.dialogProperties = dialogProperties;
        
        this.dialogDefinitions.put(dialogId, dialogDefinition);
    }
    
    /**{@inheritDoc}*/
    public synchronized void addDialogDefinitionsWithReader(
                DialogDefinitionReader dialogDefinitionReader) throws IOException {
        if (dialogDefinitionReader == null)
            throw new IllegalArgumentException("The DialogDefinitionReader given must not be null.");
        // The reader calls addDialogDefinition back on this instance while the monitor is held;
        // Java monitors are reentrant. Definitions added before a reader failure stay stored.
        dialogDefinitionReader.readDialogDefinitions(this);
    }

    /**
     * Removes the dialog definition with the given id from this
     * <code>DialogDefinitionService</code>; if no dialog definition
     * exists for the given id, then nothing is done.
     * 
     * @param dialogId the id of the dialog definition to remove
     */
    protected synchronized void removeDialogDefinition(String dialogId) {
        if (dialogId == null)
            throw new IllegalArgumentException("The dialog id given must not be null.");
        this.dialogDefinitions.remove(dialogId);
    }
    
    /**{@inheritDoc}*/
    public DialogConfiguration getDialogConfiguration(String dialogId) {
        DialogDefinition dialogDefinition = getDialogDefinition(dialogId);
        if (dialogDefinition == null)
            throw new IllegalArgumentException("The dialog with the id \"" + dialogId + "\" is not defined.");
        return dialogDefinition.dialogConfiguration;
    }
    
    /**{@inheritDoc}*/
    public DialogProperties getDialogProperties(String dialogId) {
        DialogDefinition dialogDefinition = getDialogDefinition(dialogId);
        if (dialogDefinition == null)
            throw new IllegalArgumentException("The dialog with the id \"" + dialogId + "\" is not defined.");
        return dialogDefinition.dialogProperties;
    }

    /**{@inheritDoc}*/
    public boolean hasDialogDefinition(String dialogId) {
        if (getDialogDefinition(dialogId) != null) {
            return true;
        }
        return false;
    }

    //
    // implementation of the SystemInfoProvider interface
    //
    
    /**{@inheritDoc}*/
    public void collectSystemInfo(SystemInfoNode root, SystemInfoOptions options) {
        String[] dialogIds;
        // The ids are copied under the lock, then each one is looked up again. A definition
        // removed in between is skipped at the continue below.
        synchronized (this) {
            dialogIds = (String[])this.dialogDefinitions.keySet().toArray(
                new String[this.dialogDefinitions.keySet().size()]);
        }
        for (int i = 0; i < dialogIds.length; i++) {
            DialogDefinition dialogDefinition = getDialogDefinition(dialogIds[i]);
            if (dialogDefinition == null) continue;

            SystemInfoNode ddNode = root.createChild("dialogDefinition");
            ddNode.setId(dialogIds[i]);

            SystemInfoNode ddC = ddNode.createChild("dialogConfiguration");
            // Content is written only when this returns true; otherwise the node is left with no
            // value or children.
            if (options.markTraversedAndSetId(ddC, dialogDefinition.dialogConfiguration)) {
                if (dialogDefinition.dialogConfiguration instanceof SystemInfoProvider) {
                    try {
                        ((SystemInfoProvider)dialogDefinition.dialogConfiguration).collectSystemInfo(ddC, options);
                    } catch (Exception e) {
                        // A failing provider is recorded as the node value, so the rest of the
                        // report is still collected.
                        ddC.setValue(e.toString());
                    }
                } else {
                    ddC.setValue(dialogDefinition.dialogConfiguration.toString());
                }
            }

            SystemInfoNode ddP = ddNode.createChild("dialogProperties");
            if (options.markTraversedAndSetId(ddP, dialogDefinition.dialogProperties)) {
                if (dialogDefinition.dialogProperties instanceof SystemInfoProvider) {
                    try {
                        ((SystemInfoProvider)dialogDefinition.dialogProperties).collectSystemInfo(ddP, options);
                    } catch (Exception e) {
                        ddP.setValue(e.toString());
                    }
                } else {
                    ddP.setValue(dialogDefinition.dialogProperties.toString());
                }
            }
        }
    }
}
