package com.raltetro.quasar.persistence.implementation;

/**
 * Marker of the objects that keep the modification state of persistent types.
 */
public interface ModificationStateHandler {
}
