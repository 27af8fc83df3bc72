package com.raltetro.quasar.client.components.data;

/**
 * A general base class for metadata elements. Since each implementation can have different requirements, this class
 * is just a marker and does not make any assumptions on what it represents.
 *
 */
public interface Metadata {
}
