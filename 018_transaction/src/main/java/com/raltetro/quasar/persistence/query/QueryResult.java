package com.raltetro.quasar.persistence.query;

import com.raltetro.quasar.persistence.PersistenceException;

import java.util.Iterator;
import java.util.List;

/**
 * The rows of an executed query: each an object, or an Object[] for a query on several
 * expressions.
 */
public class QueryResult implements Iterator {

    private final Iterator mRows;

    public QueryResult(List rows) {
        mRows = rows.iterator();
    }

    public boolean hasNext() {
        return mRows.hasNext();
    }

    public Object next() {
        return mRows.next();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public boolean hasNextResult() throws PersistenceException {
        return hasNext();
    }

    public Object nextResult() throws PersistenceException {
        return next();
    }

    public void close() {
    }
}
