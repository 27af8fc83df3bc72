/*
 * Answers queries in memory. select reads every object the pool finds for a class's type
 * descriptor and keeps the instances of that class that satisfy the predicate. It can also lock
 * each kept object by looking it up again with a lock mode and timeout. Queries over several
 * result expressions go through join, which orders the expressions parents first and lets bind
 * build one Object[] row per combination of their values. Predicates are numbered before anything
 * runs, so each plain "?" is tied to its place in the parameter array.
 */
package com.raltetro.quasar.persistence.query.implementation;

import com.raltetro.quasar.persistence.LockMode;
import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.Pool;
import com.raltetro.quasar.persistence.implementation.AbstractPersistent;
import com.raltetro.quasar.persistence.implementation.PersistenceManager;
import com.raltetro.quasar.persistence.implementation.TypeRegistry;
import com.raltetro.quasar.persistence.model.AccessController;
import com.raltetro.quasar.persistence.query.PredicateExpression;
import com.raltetro.quasar.persistence.query.PreparedQuery;
import com.raltetro.quasar.persistence.query.QueryManager;
import com.raltetro.quasar.persistence.query.QueryResult;
import com.raltetro.quasar.persistence.query.ResultExpression;
import com.raltetro.quasar.persistence.query.SingleValuedResultExpression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs queries by reading the objects of the queried classes, their sub classes included, and
 * evaluating the expressions on them.
 */
public class StandardQueryManager implements QueryManager {

    /**
     * Turns the queried class into the type descriptor that select passes to the pool's findAll.
     */
    private final TypeRegistry mTypeRegistry;
    private final AccessController mAccessController;

    public StandardQueryManager(TypeRegistry typeRegistry, AccessController accessController) {
        mTypeRegistry = typeRegistry;
        mAccessController = accessController;
    }

    /**
     * The name is not used: every call yields a new root expression with no class, which stands
     * for the queried object itself.
     */
    public SingleValuedResultExpression get(String name) {
        return new SingleValuedResultExpression(null);
    }

    public SingleValuedResultExpression get(Class type) {
        return new SingleValuedResultExpression(type);
    }

    /**
     * Numbering happens once, here; each execute then selects without a lock, reading the pool
     * afresh with the parameters it is given.
     */
    public PreparedQuery prepareQuery(final Pool pool, final Class type,
                                      final PredicateExpression predicate) {
        number(predicate);
        return new PreparedQuery() {
            public QueryResult execute(Object[] parameters) throws PersistenceException {
                return new QueryResult(select(pool, type, predicate, parameters, null, 0));
            }
        };
    }

    /**
     * join casts every result expression to SingleValuedResultExpression, so only that kind may be
     * passed here.
     */
    public PreparedQuery prepareQuery(final Pool pool, final ResultExpression[] results,
                                      final PredicateExpression predicate) {
        number(predicate);
        return new PreparedQuery() {
            public QueryResult execute(Object[] parameters) throws PersistenceException {
                return new QueryResult(join(pool, results, predicate, parameters));
            }
        };
    }

    public QueryResult queryAll(Pool pool, Class type, PredicateExpression predicate,
                                Object[] parameters) throws PersistenceException {
        // NOLOCK and timeout 0 make select lock nothing.
        return queryAll(pool, type, LockMode.NOLOCK, 0, predicate, parameters);
    }

    public QueryResult queryAll(Pool pool, Class type, LockMode mode, int timeout,
                                PredicateExpression predicate, Object[] parameters)
        throws PersistenceException {
        // Numbering restarts at 0 on every call, so a plain "?" gets the same index each time one
        // predicate is reused.
        number(predicate);
        return new QueryResult(select(pool, type, predicate, parameters, mode, timeout));
    }

    public Object queryOne(Pool pool, Class type, PredicateExpression predicate,
                           Object[] parameters) throws PersistenceException {
        // The whole result is built before the first row is taken, and no lock is asked for.
        QueryResult result = queryAll(pool, type, predicate, parameters);
        return result.hasNext() ? result.next() : null;
    }

    private static int number(PredicateExpression predicate) {
        // A null predicate yields 0 and is left as it is.
        return predicate == null ? 0 : predicate.numberParameters(0);
    }

    /**
     * Returns the objects of <code>type</code> and its sub classes that fulfil the predicate.
     */
    private List select(Pool pool, Class type, PredicateExpression predicate, Object[] parameters,
                        LockMode mode, int timeout) throws PersistenceException {
        // The pool must be a PersistenceManager; any other Pool fails this cast.
        PersistenceManager manager = (PersistenceManager) pool;
        List all = manager.findAll(mTypeRegistry.getTypeDescriptor(type));
        ArrayList result = new ArrayList();
        for (int i = 0; i < all.size(); i++) {
            Object object = all.get(i);
            // isInstance drops any object findAll returns that is not of the queried class; a null
            // predicate keeps all the rest.
            if (type.isInstance(object)
                && (predicate == null || predicate.evaluate(object, parameters))) {
                // Locking goes through lookup with the caller's timeout, so a lock held elsewhere
                // makes the whole query throw instead of skipping the object; bind passes null and
                // never locks.
                if (mode != null && mode != LockMode.NOLOCK) {
                    manager.lookup(type, ((AbstractPersistent) object).getPrimaryKey(), mode, timeout);
                }
                result.add(object);
            }
        }
        return result;
    }

    /**
     * Returns a row for each combination of values of the result expressions and the steps
     * that lead to them.
     */
    private List join(Pool pool, ResultExpression[] results, PredicateExpression predicate,
                      Object[] parameters) throws PersistenceException {
        ArrayList nodes = new ArrayList();
        for (int i = 0; i < results.length; i++) {
            // Parents come first. For example, results {box.get("items").get("name"), box} give
            // the nodes box, items, name, with box listed once.
            addWithParents(nodes, (SingleValuedResultExpression) results[i]);
        }
        ArrayList rows = new ArrayList();
        bind(pool, nodes, 0, new HashMap(), results, predicate, parameters, rows);
        return rows;
    }

    /**
     * Recursing before adding puts each parent ahead of its children; contains compares by
     * identity, since equals is not overridden, and keeps a shared parent from appearing twice.
     */
    private static void addWithParents(List nodes, SingleValuedResultExpression expression) {
        if (expression != null && !nodes.contains(expression)) {
            addWithParents(nodes, expression.getParent());
            nodes.add(expression);
        }
    }

    private void bind(Pool pool, List nodes, int index, HashMap binding,
                      ResultExpression[] results, PredicateExpression predicate,
                      Object[] parameters, List rows) throws PersistenceException {
        // Once all nodes are bound, one row is emitted holding the binding of each result
        // expression, in the order the expressions were given.
        if (index == nodes.size()) {
            Object[] row = new Object[results.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = binding.get(results[i]);
            }
            rows.add(row);
            return;
        }
        SingleValuedResultExpression node = (SingleValuedResultExpression) nodes.get(index);
        List values;
        if (node.getParent() == null) {
            // A root node takes every object of its class, unfiltered and unlocked; the predicate
            // is applied in the loop below.
            values = select(pool, node.getRootClass(), null, parameters, null, 0);
        } else {
            Object parent = binding.get(node.getParent());
            // A parent bound to null by an allowing-null step has nothing to navigate from.
            values = parent == null ? new ArrayList() : node.navigate(parent);
        }
        // An allowing-null step with no values is bound to null once so that the row survives. For
        // example, a box with no items gives the row (box, null) instead of none; without the flag
        // the empty list ends this branch.
        if (values.isEmpty() && node.getParent() != null && node.isAllowingNull()) {
            values = new ArrayList();
            values.add(null);
        }
        for (int i = 0; i < values.size(); i++) {
            Object value = values.get(i);
            // The predicate is tested only on root values, each root on its own, before anything
            // below it is bound.
            if (node.getParent() == null && predicate != null
                && !predicate.evaluate(value, parameters)) {
                continue;
            }
            // The shared map is overwritten for each value, and the recursion reads it for the
            // later nodes.
            binding.put(node, value);
            bind(pool, nodes, index + 1, binding, results, predicate, parameters, rows);
        }
        // Removing the node after its last value leaves the map as the caller had it for the
        // caller's next value.
        binding.remove(node);
    }
}
