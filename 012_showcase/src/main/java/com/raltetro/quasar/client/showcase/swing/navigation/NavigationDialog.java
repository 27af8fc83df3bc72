/*
 * Drives the showcase main screen: a navigation tree on one side and the selected entry's content
 * dialog on the other. On init the creation context, a NavigationDialogConfig, is checked and a
 * private data manager is set up with two base nodes. The flat menu table is then turned into a
 * NavigationMenuNode tree stored under the tree key. prepare builds the NavigationPanel over that
 * data manager and loads the no-selection dialog. Afterwards the panel calls selectNode, which
 * asks the portal control service whether the current content may be released, then stores the new
 * selection and opens its dialog.
 */
package com.raltetro.quasar.client.showcase.swing.navigation;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.logging.Logger;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.core.common.util.Assertion;
import com.raltetro.quasar.client.core.data.DataManagerComponent;
import com.raltetro.quasar.client.core.data.impl.DefaultDataManagerComponent;
import com.raltetro.quasar.client.core.data.plugins.BasicValuesPlugIn;
import com.raltetro.quasar.client.core.data.plugins.IndexedValuesPlugIn;
import com.raltetro.quasar.client.core.data.plugins.impl.DefaultBasicValuesPlugIn;
import com.raltetro.quasar.client.core.data.plugins.impl.DefaultIndexedValuesPlugIn;
import com.raltetro.quasar.client.core.data.structure.DataStructureConfiguration;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.showcase.swing.portal.PortalControlService;
import com.raltetro.quasar.client.swing.data.plugins.CUFValueModelPlugIn;
import com.raltetro.quasar.client.swing.data.plugins.impl.DefaultCUFValueModelPlugIn;
import com.raltetro.quasar.client.swing.dialogbase.services.OptionDialogService;
import com.raltetro.quasar.client.swing.embedding.features.VisualRepresentationFeature;

import java.util.Stack;

import javax.swing.JOptionPane;

/**
 * Dialog-Feature für Client-Showcase: Hauptschirm-Steuerung links (Navigationsbaum) und rechts (Dialog laden).
 */
public class NavigationDialog extends AbstractFeature implements NavigationDialogActions {

    /**
     * Data-manager keys shared with NavigationPanel, which reads the tree and the selected node
     * through them.
     */
    protected static final String DATA_NAVIGATION_TREE = "navigationTree";
    protected static final String DATA_SELECTED_NODE = "selectedNode";
    private DataManagerComponent dataManagerComponent;

    protected void init() {
        Assertion.checkNotNull(
                getDialogControl().getCreationContext(),
                "NavigationDialog requires a context of type "
                        + NavigationDialogConfig.class.getName()
                        + ", not null");
        Assertion.check(
                getDialogControl().getCreationContext() instanceof NavigationDialogConfig,
                "NavigationDialog requires a context of type "
                        + NavigationDialogConfig.class.getName()
                        + ", not "
                        + getDialogControl().getCreationContext().getClass().getName());
        NavigationDialogConfig config = (NavigationDialogConfig) getDialogControl().getCreationContext();

        // initDatastore must run first: it creates the data manager and registers the tree key
        // that loadNavigationMenu writes to.
        initDatastore();
        loadNavigationMenu(config.getNavigationMenu());
    }

    protected void dispose() throws DisposeException {
        // nothing to do
    }

    protected void prepare() {
        // The panel reads the tree from the data manager when it is constructed, so the menu must
        // already have been loaded by init.
        getVisualRepresentationFeature().setVisualRepresentation(new NavigationPanel(dataManagerComponent.getDataManager(), this));

        // Before any selection, the content area shows the configured no-selection dialog.
        createAndSetNoSelectionDialog();
    }

    private void initDatastore() {
        dataManagerComponent = new DefaultDataManagerComponent();

        // Plug-ins are registered on the setup before any base node is added or any value is
        // written.
        dataManagerComponent.getDataManagerSetup().registerPlugIn(BasicValuesPlugIn.class, new DefaultBasicValuesPlugIn());
        dataManagerComponent.getDataManagerSetup().registerPlugIn(IndexedValuesPlugIn.class, new DefaultIndexedValuesPlugIn());
        dataManagerComponent.getDataManagerSetup().registerPlugIn(CUFValueModelPlugIn.class, new DefaultCUFValueModelPlugIn());

        DataStructureConfiguration configurator = (DataStructureConfiguration) dataManagerComponent.getDataConfiguration();
        configurator.addBaseNode(DATA_NAVIGATION_TREE, NavigationMenuNode.class);
        configurator.addBaseNode(DATA_SELECTED_NODE, NavigationMenuNode.class);
    }

    /**
     * Lädt angegebene Navigation in einen Baum und setzt diesen in den Datastore.
     * 
     * @param menu Menü-Einträge {0:level}, {1:name}, {2:dialogId}, {3:dialogContext}
     */
    private void loadNavigationMenu(Object[][] menu) {
        // Synthetic root holding the top-level entries; it has no dialog id.
        NavigationMenuNode rootNode = new NavigationMenuNode("Root", null, null);
        // The stack holds the chain from the root to the last added node, so its size is the level
        // a new child of the top would get. Example with levels 1, 2, 1: the first entry goes
        // under the root (size 1 to 2) and the second under the first (2 to 3). The third pops
        // back to size 1 and goes under the root again.
        Stack nodeStack = new Stack();
        nodeStack.push(rootNode);

        for (int i = 0; i < menu.length; i++) {
            Object[] entry = menu[i];
            // The level must be a String holding a decimal number, and top-level entries use 1.
            // Level 0 pops the root as well, so peek then throws EmptyStackException.
            int depth = Integer.parseInt((String) entry[0]);
            NavigationMenuNode node = new NavigationMenuNode((String) entry[1], (String) entry[2], entry[3]);
            // Pops until the top is the parent for this level; an equal or shallower level closes
            // the previous branches.
            while (depth < nodeStack.size()) {
                nodeStack.pop();
            }
            // A level may rise by at most one per entry; e.g. level 1 followed by level 3 leaves
            // size 2, which is less than 3.
            if (depth > nodeStack.size()) {
                Assertion.fail("Illegal jump of menu level: " + nodeStack.size() + " to " + depth);
            }
            ((NavigationMenuNode) nodeStack.peek()).addChild(node);

            // Pushed so that following deeper entries become its children.
            nodeStack.push(node);
        }

        dataManagerComponent.getDataManager().setValue(DATA_NAVIGATION_TREE, rootNode);
    }

    public void selectNode(NavigationMenuNode navigationMenuNode) {
        NavigationMenuNode currentlySelectedNode = (NavigationMenuNode) dataManagerComponent
                .getDataManager().getValue(DATA_SELECTED_NODE);
        // Nothing is done when the selection does not change: either both are null, or it is the
        // same node. NavigationMenuNode does not override equals, so this is an identity
        // comparison.
        if (currentlySelectedNode == null) {
            if (navigationMenuNode == null) {
                return;
            }
        } else {
            if (currentlySelectedNode.equals(navigationMenuNode)) {
                return;
            }
        }

        // If the current content dialog may not be released, the stored selection stays as it was
        // and the panel re-syncs the tree to it.
        if (!canRemoveOldDialog()) {
            return;
        }

        // A RuntimeException while opening the new dialog is logged rather than passed on to the
        // tree listener. When an option dialog service exists up the hierarchy, it is also shown
        // as an error message.
        try {
            changeToNewDialog(navigationMenuNode);
        } catch (RuntimeException e) {
            Logger.logError(LoggingLevel.ERROR, "Unable to change to new dialog "
                    + (navigationMenuNode == null ? null : navigationMenuNode.getDialogId()), e);

            OptionDialogService optionDialogService = (OptionDialogService) getDialogControl()
                    .findServiceInHierarchy(OptionDialogService.class);
            if (optionDialogService != null) {
                optionDialogService.showMessageDialog("Fehler beim Anzeigen des Dialoges:\n" + e.toString(), "Fehler",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Prüft, ob der alte Dialog abgeräumt werden darf.
     */
    protected boolean canRemoveOldDialog() {
        PortalControlService portalControlService = (PortalControlService) getDialogControl()
                .findServiceInHierarchy(PortalControlService.class);
        return portalControlService.canReleaseContent();
    }

    /**
     * Neuen Dialog laden, alter ist abgeräumt.
     */
    protected void changeToNewDialog(NavigationMenuNode navigationMenuNode) {
        // The selection is stored before the dialog is created, so it holds the new node even if
        // creation throws.
        dataManagerComponent.getDataManager().setValue(DATA_SELECTED_NODE, navigationMenuNode);
        // A null node, or an entry whose menu row has no dialog id, falls back to the no-selection
        // dialog.
        if (navigationMenuNode == null || navigationMenuNode.getDialogId() == null) {
            createAndSetNoSelectionDialog();

        } else {
            PortalControlService portalControlService = (PortalControlService) getDialogControl()
                    .findServiceInHierarchy(PortalControlService.class);
            portalControlService.createContentDialog(navigationMenuNode.getDialogId(), navigationMenuNode.getDialogContext());
        }
    }

    private void createAndSetNoSelectionDialog() {
        // Id and context come from the configuration checked in init.
        NavigationDialogConfig config = (NavigationDialogConfig) getDialogControl().getCreationContext();

        PortalControlService portalControlService = (PortalControlService) getDialogControl()
                .findServiceInHierarchy(PortalControlService.class);
        portalControlService.createContentDialog(config.getNoSelectionDialogId(), config.getNoSelectionDialogContext());
    }

    private VisualRepresentationFeature getVisualRepresentationFeature() {
        return (VisualRepresentationFeature) getDialogControl().requireFeature(VisualRepresentationFeature.class);
    }

}
