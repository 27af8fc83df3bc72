package com.raltetro.quasar.client.components.services;

/**
 * Marker interface for all services.
 */
public interface Service {
}
