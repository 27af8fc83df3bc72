package com.raltetro.quasar.persistence.implementation;

/**
 * Hands out primary keys for new objects of a class.
 */
public interface PrimaryKeyGenerator {

    Object[] generatePrimaryKey(Class persistentClass);
}
