/*
 * Supplies the JVM's current default locale, read afresh on each call, as the presentation locale.
 */
package com.raltetro.quasar.client.core.dialogbase.config.impl;

import com.raltetro.quasar.client.core.dialogbase.config.LocaleConfiguration;

import java.util.Locale;

public class DefaultLocaleConfiguration implements LocaleConfiguration {

    public Locale getLocale() {
        return Locale.getDefault();
    }
}
