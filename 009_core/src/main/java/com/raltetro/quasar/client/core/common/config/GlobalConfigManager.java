package com.raltetro.quasar.client.core.common.config;

/**
 * Holds the global {@link ConfigManager}, the parent of every application's config manager. It
 * carries the default configurations (as class names, instantiated on first use), so an
 * application can be constructed before any configuration file is read. Values added later
 * replace these defaults.
 */
public final class GlobalConfigManager {

    private static final ConfigManager configManager = new DefaultConfigManager();

    static {
        configManager.addValue("com.raltetro.quasar.client.core.application.ApplicationConfiguration",
                "com.raltetro.quasar.client.core.application.dialog.impl.DefaultApplicationConfiguration");
        configManager.addValue("com.raltetro.quasar.client.swing.application.SwingApplicationConfiguration",
                "com.raltetro.quasar.client.swing.application.dialog.impl.DefaultSwingApplicationConfiguration");
        configManager.addValue("com.raltetro.quasar.client.jsf.application.JSFApplicationConfiguration",
                "com.raltetro.quasar.client.jsf.application.dialog.impl.DefaultJSFApplicationConfiguration");
        configManager.addValue("com.raltetro.quasar.client.core.dialogbase.config.LocaleConfiguration",
                "com.raltetro.quasar.client.core.dialogbase.config.impl.DefaultLocaleConfiguration");
        configManager.addValue("com.raltetro.quasar.client.core.common.logging.LoggingConfiguration",
                "com.raltetro.quasar.client.core.common.logging.impl.SimpleConsoleLoggingConfiguration");
    }

    private GlobalConfigManager() {
        // only static methods
    }

    /**
     * @return the global config manager
     */
    public static ConfigManager getConfigManager() {
        return configManager;
    }
}
