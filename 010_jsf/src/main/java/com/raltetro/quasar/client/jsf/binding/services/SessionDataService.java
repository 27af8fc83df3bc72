package com.raltetro.quasar.client.jsf.binding.services;

import com.raltetro.quasar.client.core.common.services.Service;

import java.util.Map;

/**
 * Service interface for a container to store session data. Represented as map.
 */
public interface SessionDataService extends Service, Map {

}
