/*
 * Keeps an ordered list of resource bundle base names and loads one bundle per name for a
 * requested locale. Names are appended by addBoundleBaseName, one by one or through the array
 * constructor, and getResourceBundles returns bundles in that order.
 */
package com.raltetro.quasar.client.core.dialogbase.config.impl;

import com.raltetro.quasar.client.core.dialogbase.config.ResourceBundleConfiguration;

import java.util.Locale;
import java.util.ResourceBundle;

public class DefaultResourceBundleConfiguration implements ResourceBundleConfiguration {

    /**
     * Stays null until the first name is added; getResourceBundles then returns an empty array.
     */
    private String[] boundleNames = null;

    public DefaultResourceBundleConfiguration() {
        super();
    }

    /**
     * @param resourceBundleNames no null allowed
     */
    public DefaultResourceBundleConfiguration(String[] resourceBundleNames) {
        this();
        if (resourceBundleNames == null) {
            throw new IllegalArgumentException(
                    "The resource bundle names to add must not be null.");
        }
        for (int i = 0; i < resourceBundleNames.length; i++) {
            addBoundleBaseName(resourceBundleNames[i]);
        }
    }

    /**
     * Duplicate names are not checked, so the same bundle can appear twice in the result.
     */
    public void addBoundleBaseName(String bundleName) {
        if (bundleName == null) {
            throw new IllegalArgumentException("The resource bundle name to add must not be null.");
        }
        if (boundleNames == null || boundleNames.length < 1) {
            boundleNames = new String[] { bundleName };
        } else {
            // Grows the array by exactly one per add; e.g. a third name copies two entries into a
            // new array of length three.
            final String[] tmp = new String[boundleNames.length + 1];
            System.arraycopy(boundleNames, 0, tmp, 0, boundleNames.length);
            tmp[tmp.length - 1] = bundleName;
            boundleNames = tmp;
        }
    }

    public ResourceBundle[] getResourceBundles(Locale locale) {
        if (locale == null) {
            throw new IllegalArgumentException("The Locale given must not be null.");
        }
        if (boundleNames == null) {
            return new ResourceBundle[0];
        }
        final ResourceBundle[] bundles = new ResourceBundle[boundleNames.length];
        for (int i = 0; i < bundles.length; i++) {
            // A missing bundle makes ResourceBundle.getBundle throw MissingResourceException,
            // which aborts the whole call.
            bundles[i] = ResourceBundle.getBundle(boundleNames[i], locale);
        }
        return bundles;
    }
}
