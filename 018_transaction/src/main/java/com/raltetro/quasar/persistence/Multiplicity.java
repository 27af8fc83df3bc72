package com.raltetro.quasar.persistence;

/**
 * How many objects a relationship holds at its target side. ONE and MANY are required, ONE and
 * ZERO_OR_ONE are single-valued.
 */
public enum Multiplicity {
    ONE, ZERO_OR_ONE, MANY, ZERO_OR_MANY
}
