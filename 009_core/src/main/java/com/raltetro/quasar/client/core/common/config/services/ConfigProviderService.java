package com.raltetro.quasar.client.core.common.config.services;

import com.raltetro.quasar.client.core.common.config.ConfigProvider;
import com.raltetro.quasar.client.core.common.services.Service;

/**
 * A service which provides configuration information.
 */
public interface ConfigProviderService extends ConfigProvider, Service {
}
