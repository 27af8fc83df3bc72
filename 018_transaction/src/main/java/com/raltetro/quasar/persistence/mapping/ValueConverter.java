package com.raltetro.quasar.persistence.mapping;

/**
 * Converts a value read from the database.
 */
public interface ValueConverter {

    Object convert(Object value);
}
