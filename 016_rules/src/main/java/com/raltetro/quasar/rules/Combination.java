/*
 * Holds a fixed array of sub-conditions for subclasses to combine, with value equality: two
 * combinations are equal when they have the same concrete class and arrays that are equal element
 * by element.
 */
package com.raltetro.quasar.rules;

import com.raltetro.quasar.util.Assertion;

import java.util.Arrays;

/** A combination of conditions.
 *
 * @see    Rule
*/
public abstract class Combination extends Condition
{
	protected final Condition[] conditions;
	private final int hashCode;

/**
 * @param conditions The conditions to be combined.
*/
	public Combination (Condition[] conditions)
	{
		Assertion.checkNotNull(conditions, "conditions");
		for (int i = 0, cLength = conditions.length; i < cLength; i++) {
			Assertion.checkNotNull(conditions[i], "conditions[i]");
		}
		this.conditions = conditions;
		// The hash is computed once; adding the class hash makes a Conjunction and a Disjunction
		// of the same conditions usually hash differently.
		hashCode = getClass().hashCode() + Arrays.hashCode(conditions);
	}

	public boolean equals (Object object)
	{
		if (object == this) {
			return true;
		}
		return object == null || object.getClass() != getClass() ? false :
			Arrays.equals(conditions, ((Combination)object).conditions);
	}

	public int hashCode ()
	{
		return hashCode;
	}
}
