package com.raltetro.quasar.rules;

import java.util.ArrayList;

/** A condition which combines two or more sub-conditions with the disjunction operator |.
 *
 * @see    Condition
*/
public final class Disjunction extends Combination
{
/**
 * @param conditions The conditions to be combined.
*/
	public Disjunction (Condition[] conditions)
	{
		super(conditions);
	}

	public final void getConsideredObjects (RuleSystem ruleSystem, ArrayList consideredObjects)
	{
		for (int i = 0, cLength = conditions.length; i < cLength; i++) {
			Condition condition = conditions[i];
			condition.getConsideredObjects(ruleSystem, consideredObjects);
			// Collection stops at the first matched condition. Its objects are included, but later
			// conditions add none.
			if (condition.isMatched(ruleSystem)) {
				return;
			}
		}
	}

	public final boolean isMatched (RuleSystem ruleSystem)
	{
		for (int i = 0, length = conditions.length; i < length; i++) {
			if (conditions[i].isMatched(ruleSystem)) {
				return true;
			}
		}
		// An empty disjunction never matches.
		return false;
	}

	public final String toString()
	{
		String theString = "";
		for (int i = 0, cLength = conditions.length; i < cLength; i++) {
			if (i > 0) {
				theString += " | ";
			}
			// Nested conjunctions are not bracketed, because " & " is printed as binding tighter.
			theString += conditions[i];
		}
		return theString;
	}
}
