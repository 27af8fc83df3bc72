package com.raltetro.quasar.client.swing.dialogbase.config;

import com.raltetro.quasar.client.core.common.config.Configuration;

/**
 * This configuration interface represents a marker type for any look and feel configuration in swing that should
 * initialize a look and feel before the UI is shown.
 * 
 */
public interface LookAndFeelConfiguration extends Configuration {
    // empty on purpose
}
