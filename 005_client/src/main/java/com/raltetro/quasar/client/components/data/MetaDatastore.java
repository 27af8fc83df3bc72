package com.raltetro.quasar.client.components.data;

/**
 * wrapper interface. Datastores using metadata to implement other functions mark themselves so they can provide the metadata.
 * this metadata is _not_ describing the datastores content but can hold elaborate information on the content elements.
 *
 */
public interface MetaDatastore extends Datastore {
    /**
     * Metadata describes the element at name, not the store's content as a whole.
     */
    public Metadata getMetadata(String name);
}
