package com.raltetro.quasar.client.core.dialogbase.config;

import com.raltetro.quasar.client.core.common.config.Configuration;

import java.util.Locale;

/**
 * Configures the locale for the complete active presentation configuration.
 */
public interface LocaleConfiguration extends Configuration
{
    /**
     * Returns the locale to use for the complete presentation.
     */
    public Locale getLocale();
}
