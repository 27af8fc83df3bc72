package com.raltetro.quasar.persistence.query;

import com.raltetro.quasar.persistence.PersistenceException;

/**
 * A condition on the objects a query returns.
 */
public abstract class PredicateExpression {

    /**
     * Returns the condition that both this and <code>other</code> hold.
     */
    public PredicateExpression and(final PredicateExpression other) {
        final PredicateExpression self = this;
        return new PredicateExpression() {
            public boolean evaluate(Object root, Object[] parameters) throws PersistenceException {
                return self.evaluate(root, parameters) && other.evaluate(root, parameters);
            }

            public int numberParameters(int next) {
                return other.numberParameters(self.numberParameters(next));
            }
        };
    }

    /**
     * Returns whether the condition holds for the object bound to "this".
     */
    public abstract boolean evaluate(Object root, Object[] parameters) throws PersistenceException;

    /**
     * Numbers the plain "?" parameters from <code>next</code> on, left to right; returns the
     * next free number.
     */
    public int numberParameters(int next) {
        return next;
    }
}
