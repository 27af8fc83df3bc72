/*
 * Demo feature that reads one configuration entry through the dialog's ConfigProviderService and
 * shows the key and its value in a label beneath an info page. prepare does all the work, release
 * drops the panel, and init and dispose do nothing.
 */
package com.raltetro.quasar.client.showcase.swing.various.config;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.config.services.ConfigProviderService;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.showcase.swing.util.ShowcaseUtilities;
import com.raltetro.quasar.client.swing.embedding.features.VisualRepresentationFeature;

public class ConfigurationDialog extends AbstractFeature {

    /**
     * Key looked up in the config service; the label text repeats it.
     */
    private static final String CONFIG_KEY = "DemoConfigEntryKey";

    private ConfigurationDialogPanel panel;

    protected void init() {}

    protected void dispose() throws DisposeException {}

    protected void prepare() {
        // A new panel is built on every prepare. Info.html is resolved next to this class, and a
        // missing file yields null, which reaches createHtmlTextPane's null check.
        panel = new ConfigurationDialogPanel();

        // read config value
        final ConfigProviderService configService = (ConfigProviderService) getDialogControl()
            .findServiceInHierarchy(ConfigProviderService.class);
        // The service is found by searching up the dialog control's hierarchy. The value returned
        // for the key is concatenated into the label as is.
        panel.getConfigValueLabel().setText("Ausgelesener Konfigurationswert für '" + CONFIG_KEY + "': " + configService.getValue(CONFIG_KEY));

        // show panel
        getVisualRepresentationFeature().setVisualRepresentation(
            ShowcaseUtilities.createInfoContentSplit(getClass().getResource("Info.html"), panel));
    }

    protected void release() {
        panel = null;
    }

    /**
     * Looks the feature up again on each call rather than caching it.
     */
    private VisualRepresentationFeature getVisualRepresentationFeature() {
        return (VisualRepresentationFeature) getDialogControl().requireFeature(VisualRepresentationFeature.class);
    }
}
