package com.raltetro.quasar.persistence.model;

/**
 * Whether deleting an object deletes the objects of a relationship too: never, always, or when
 * the inverse relationship requires its target (MULTIPLICITY).
 */
public enum CascadingDeletionMode {
    NEVER, ALWAYS, MULTIPLICITY
}
