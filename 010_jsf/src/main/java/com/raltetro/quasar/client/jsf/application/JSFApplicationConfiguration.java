package com.raltetro.quasar.client.jsf.application;

import com.raltetro.quasar.client.core.application.ApplicationConfiguration;

/**
 * Configuration for a JSF Application.
 * 
 * There is currently no new functionality present.
 * 
 */
public interface JSFApplicationConfiguration extends ApplicationConfiguration {

}
