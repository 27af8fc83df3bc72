package com.raltetro.quasar.client.core.common.services;

/**
 * Marker Interface for all services.
 */
public interface Service {
}
