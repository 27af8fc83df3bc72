package com.raltetro.quasar.client.core.common.logging;

import com.raltetro.quasar.client.core.common.config.Configuration;

/**
 * Marker-interface for all logging-configurations.
 * <p/>
 */
public interface LoggingConfiguration extends Configuration {
}
