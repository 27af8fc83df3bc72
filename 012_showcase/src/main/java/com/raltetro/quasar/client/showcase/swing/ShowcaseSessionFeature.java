/*
 * Feature that registers itself as ShowcasePortalCreationService on its dialog control in init and
 * removes that registration in dispose. createNewPortal builds a navigation configuration from the
 * static MENU table and an info page, then creates a PortalDialog sub-dialog that shows a
 * NavigationDialog. It hands the sub-dialog to the root controller feature, sets the window title
 * and requests a window pack through services looked up by the new portal's instance id.
 */
package com.raltetro.quasar.client.showcase.swing;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;
import com.raltetro.quasar.client.core.dialogbase.features.RootControllerFeature;
import com.raltetro.quasar.client.showcase.swing.navigation.NavigationDialogConfig;
import com.raltetro.quasar.client.showcase.swing.portal.PortalDialogConfiguration;
import com.raltetro.quasar.client.swing.embedding.services.WindowPackService;
import com.raltetro.quasar.client.swing.embedding.services.WindowTitleService;

/**
 * The root feature of this session opens the Swing Showcase portal.
 */
public class ShowcaseSessionFeature extends AbstractFeature implements ShowcasePortalCreationService
{

    /**
     * Navigation table passed unchanged to NavigationDialogConfig: each row holds "1" or "2", a
     * display label, a dialog name and an HTML resource URL. The URL is set only on
     * HtmlMessagePane rows and is null on the others, and each "1" row is followed by the "2" rows
     * listed under it. getResource resolves the names relative to this class's package, so
     * "Dialograhmen.html" is looked up under com/raltetro/quasar/client/showcase/swing/ and
     * becomes null if the file is absent.
     */
    private static final Object[][] MENU = new Object[][] {
            { "1", "Dialograhmen", "HtmlMessagePane",
                    ShowcaseSessionFeature.class.getResource("Dialograhmen.html") },
            { "1", "Dialoge", "HtmlMessagePane", ShowcaseSessionFeature.class.getResource("dialogs/Dialogs.html") },
            { "2", "Dialog ohne Struktur", "UnstructuredDialog", null },
            { "2", "Dialog mit Präsentation und Dialogkern", "StructuredDialog", null },
            { "2", "Dialog mit Dialogkompositionsverwalter", "HtmlMessagePane",
                    ShowcaseSessionFeature.class.getResource("dialogs/Kompositionsverwalter.html") },
            { "2", "Dialog mit erweitertem Lebenszyklus", "ExtendedLifeCycleDialog",
                    null },
            { "1", "Daten", "HtmlMessagePane", ShowcaseSessionFeature.class.getResource("data/Data.html") },
            { "2", "Dialog mit DataManager", "DataManagerDialog", null },
            { "1", "Aktionen", "HtmlMessagePane", ShowcaseSessionFeature.class.getResource("Actions.html") },
            { "2", "Dialog mit direktem Methodenaufruf", "MethodCallDialog", null },
            { "2", "Dialog mit Commands", "CommandCallDialog", null },
            { "1", "Embedding", "HtmlMessagePane",
                    ShowcaseSessionFeature.class.getResource("embedding/Embedding.html") },
            { "2", "Dialog im Dialog", "DialogInDialog", null },
            { "2", "Modaler Dialog", "ModalDialogDialog", null },
            { "2", "Tab-Dialog", "TabDialog", null },
            { "2", "Abhängiges Fenster", "DependentWindowDialog", null },
            { "2", "Neues Portal", "NewPortalDialog", null },
            { "1", "Diverses", "HtmlMessagePane", ShowcaseSessionFeature.class.getResource("various/Various.html") },
            { "2", "Konfiguration", "ConfigurationDialog", null },
            { "2", "Systeminformation", "SystemInfoDemoDialog", null },
            { "1", "Bausteine im Zusammenspiel", "HtmlMessagePane",
                    ShowcaseSessionFeature.class.getResource("allinone/AllInOne.html") },
            { "2", "HelloWorld Dialog", "HelloWorldDialog", null },
            { "2", "Liste- & Einzelsatz-Dialog", "AllInOneDialog", null } };

    protected void init()
    {
        // Registers under the interface class with this instance; dispose unregisters with the
        // same class and instance.
        getDialogControl().registerService(ShowcasePortalCreationService.class, this);
    }

    protected void dispose() throws DisposeException
    {
        getDialogControl().unregisterService(ShowcasePortalCreationService.class, this);
    }

    private RootControllerFeature getRootControllerFeature()
    {
        // Looked up and cast again on every createNewPortal call rather than kept in a field.
        return (RootControllerFeature) getDialogControl().requireFeature(RootControllerFeature.class);
    }

    public DialogInstanceId createNewPortal()
    {
        // The info page uses an absolute classpath path, unlike the package-relative MENU lookups.
        NavigationDialogConfig naviConfig = new NavigationDialogConfig("HtmlMessagePane", this.getClass().getResource(
                "/com/raltetro/quasar/client/showcase/swing/Info.html"), MENU);
        SubDialogControl portalControl = getDialogControl().createSubDialog(
                "PortalDialog",
                new PortalDialogConfiguration("NavigationDialog", naviConfig));
        // The portal is added to the root controller before its title and pack services are looked
        // up.
        getRootControllerFeature().addDialog(portalControl);

        WindowTitleService windowTitleService = (WindowTitleService) getDialogControl().getServiceDirect(
                portalControl.getDialogInstanceId(),
                WindowTitleService.class);
        // Each new portal gets the same fixed title.
        windowTitleService.setWindowTitle("Quasar Client-Architecture: Swing Showcase");

        WindowPackService windowPackService = (WindowPackService) getDialogControl().getServiceDirect(
                portalControl.getDialogInstanceId(),
                WindowPackService.class);
        windowPackService.requestPackWindow();

        // The same instance id used for both service lookups is returned so callers can address
        // the new portal.
        return portalControl.getDialogInstanceId();
    }
}
