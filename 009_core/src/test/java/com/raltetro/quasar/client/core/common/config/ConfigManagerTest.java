/*
 * Builds a DefaultConfigManager whose parent is the global config manager, and checks lookups by
 * class. The entry is registered under an interface's name with an implementation class name as
 * its value.
 */
package com.raltetro.quasar.client.core.common.config;

import com.raltetro.quasar.client.core.application.ApplicationConfiguration;
import com.raltetro.quasar.client.core.application.dialog.impl.DefaultApplicationConfiguration;
import com.raltetro.quasar.client.core.data.DataManagerConfiguration;
import com.raltetro.quasar.client.core.dialogbase.config.LocaleConfiguration;

import junit.framework.TestCase;

/**
 * An application's config manager below the global one.
 */
public class ConfigManagerTest extends TestCase
{
    public void testClassKeysFindNamedEntriesAndGlobalDefaults()
    {
        // The value is an implementation class name keyed by the interface name.
        DefaultConfigManager config = new DefaultConfigManager(GlobalConfigManager.getConfigManager());
        config.addValue(LocaleConfiguration.class.getName(),
                "com.raltetro.quasar.client.core.dialogbase.config.impl.DefaultLocaleConfiguration");

        // Looking the value up by class gives an instance of the named class, and getConfiguration
        // must return that very instance, not a second one.
        Object locale = config.getValue(LocaleConfiguration.class);
        assertTrue(locale instanceof LocaleConfiguration);
        assertSame(locale, config.getConfiguration(LocaleConfiguration.class));
        // ApplicationConfiguration is not added here, so its DefaultApplicationConfiguration has
        // to come from the global parent.
        assertTrue(config.getConfiguration(ApplicationConfiguration.class) instanceof DefaultApplicationConfiguration);
        assertTrue(config.hasConfiguration(ApplicationConfiguration.class));
    }

    /**
     * DataManagerConfiguration is neither added here nor expected from the parent.
     */
    public void testMissingValueIsReported()
    {
        DefaultConfigManager config = new DefaultConfigManager(GlobalConfigManager.getConfigManager());
        assertNull(config.getValue(DataManagerConfiguration.class));
        try
        {
            // requireValue throws IllegalStateException for a missing value, and its message has
            // to include the class name.
            config.requireValue(DataManagerConfiguration.class);
            fail("a missing value must be reported");
        }
        catch (IllegalStateException expected)
        {
            assertTrue(expected.getMessage().indexOf(DataManagerConfiguration.class.getName()) >= 0);
        }
    }
}
