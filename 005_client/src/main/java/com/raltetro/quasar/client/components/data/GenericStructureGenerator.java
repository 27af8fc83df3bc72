package com.raltetro.quasar.client.components.data;

/**
 * Interface for a generic structure generator. This is a generator object structure to be filled with default
 * values bound at a certain path and ID object.
 * <p/>
 * Note: This interface is not deemed final, as it is currently not clear, if this is the best way to communicate
 * generic role data trees into a Datastore.
 *
 */
public interface GenericStructureGenerator {
}
