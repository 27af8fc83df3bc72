package com.raltetro.quasar.rules;

import java.util.ArrayList;

/** A condition which is satisfied when its subcondition is not met. The Negation condition uses
 *	the not operator ~ to test if a Fact is available in RuleSystem. The member of the Fact to test
 *	must always be bound because a condition with Variables does not make sense here.<br><br>
 *	For instance:<br>
 *	Negation(HasFact(new CompareFact(flag, 0, ">"))) allows to express the sentence: "If there is
 *	no positive flag".<br>
 *
 * @see    Condition
*/
public final class Negation extends Condition
{
	private final Condition condition;
	private final int hashCode;

/**
 * @param condition The condition to be negated.
*/
	public Negation (Condition condition)
	{
		// There is no null check; a null condition fails with a NullPointerException on the next
		// line.
		this.condition = condition;
		// ~c has the same hash as c; equals still separates them by class.
		hashCode = condition.hashCode();
	}

/** Returns the condition of this negation.
 * @return the condition of this negation.
*/
	public final Condition getCondition ()
	{
		return condition;
	}

	public final void getConsideredObjects (RuleSystem ruleSystem, ArrayList consideredObjects)
	{
		// The inner condition's objects are collected whether it matches or not.
		condition.getConsideredObjects(ruleSystem, consideredObjects);
	}

	public final boolean isMatched (RuleSystem ruleSystem)
	{
		// Matched exactly when the inner condition is not matched at the time of the call.
		return !condition.isMatched(ruleSystem);
	}

	public final boolean equals (Object object)
	{
		return object == this ? true :
			object == null || object.getClass() != getClass() ? false :
				condition.equals(((Negation)object).condition);
	}

	public final int hashCode ()
	{
		return hashCode;
	}

	public final String toString ()
	{
		return "~" + condition;
	}
}
