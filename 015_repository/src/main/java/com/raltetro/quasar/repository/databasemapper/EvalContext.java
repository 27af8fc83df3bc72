/*
 * Abstract hook: subclasses define how eval turns one operand into a value.
 */
package com.raltetro.quasar.repository.databasemapper;

public abstract class
EvalContext
{
    public abstract
	Object eval(Object aOperand);
}
