package com.raltetro.quasar.persistence.query;

/**
 * An expression whose values make up the columns of a query's result rows.
 */
public abstract class ResultExpression {
}
