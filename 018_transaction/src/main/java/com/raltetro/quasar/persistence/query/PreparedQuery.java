package com.raltetro.quasar.persistence.query;

import com.raltetro.quasar.persistence.PersistenceException;

/**
 * A query prepared once and executed with different parameters.
 */
public interface PreparedQuery {

    QueryResult execute(Object[] parameters) throws PersistenceException;
}
