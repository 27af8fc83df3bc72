package com.raltetro.quasar.persistence.query;

import com.raltetro.quasar.persistence.LockMode;
import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.Pool;

/**
 * Builds and runs queries on the objects of a pool.
 */
public interface QueryManager {

    /**
     * Returns the expression for the queried object itself ("this").
     */
    SingleValuedResultExpression get(String name);

    /**
     * Returns the expression for the objects of a class.
     */
    SingleValuedResultExpression get(Class type);

    PreparedQuery prepareQuery(Pool pool, Class type, PredicateExpression predicate)
        throws PersistenceException;

    PreparedQuery prepareQuery(Pool pool, ResultExpression[] results, PredicateExpression predicate)
        throws PersistenceException;

    QueryResult queryAll(Pool pool, Class type, PredicateExpression predicate, Object[] parameters)
        throws PersistenceException;

    QueryResult queryAll(Pool pool, Class type, LockMode mode, int timeout,
                         PredicateExpression predicate, Object[] parameters)
        throws PersistenceException;

    /**
     * Returns the first object matching the predicate, or null.
     */
    Object queryOne(Pool pool, Class type, PredicateExpression predicate, Object[] parameters)
        throws PersistenceException;
}
