package com.raltetro.quasar.client.core.dialogbase.config;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Supplies a presentation's internationalization bundles for one locale at a time.
 */
public interface ResourceBundleConfiguration {

    /**
     * Returns all internationalization resource bundles used by this presentation configuration.
     * @param locale The locale to get the resource bundle for.
     */
    public ResourceBundle[] getResourceBundles(Locale locale);
}
