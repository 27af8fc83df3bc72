package com.raltetro.quasar.persistence;

/**
 * Holds the model of persistent types.
 */
public interface PersistenceModelManager {
}
