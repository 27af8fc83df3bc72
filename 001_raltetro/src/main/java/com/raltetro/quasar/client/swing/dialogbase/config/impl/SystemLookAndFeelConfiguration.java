package com.raltetro.quasar.client.swing.dialogbase.config.impl;

import com.raltetro.quasar.client.core.common.util.Assertion;
import com.raltetro.quasar.client.swing.dialogbase.config.LookAndFeelConfiguration;

import javax.swing.UIManager;

/**
 * This configuration assures that the system look and feel is loaded so that this ui looks like any other java ui on
 * the users desktop.
 * 
 */
public class SystemLookAndFeelConfiguration implements LookAndFeelConfiguration {

    /**
     * Creates a new system look and feel configuration.
     */
    public SystemLookAndFeelConfiguration() {
        // The look and feel is installed as a side effect of construction, so this configuration
        // has to be created before components are built. A failure is reported through
        // Assertion.fail.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e) {
            Assertion.fail("Could not install look and feel.", e);
        }
    }
}
