/*
 * Marker type used as the lookup key for Swing application configuration.
 */
package com.raltetro.quasar.client.swing.application;

import com.raltetro.quasar.client.core.application.ApplicationConfiguration;

public interface SwingApplicationConfiguration extends ApplicationConfiguration { };
