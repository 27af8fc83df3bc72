/*
 * Matches only when every sub-condition matches, testing them in array order and stopping at the
 * first failure; an empty array matches.
 */
package com.raltetro.quasar.rules;

import java.util.ArrayList;

/** A conjunction condition.
 *
 * @see    Condition
*/
public final class Conjunction extends Combination
{
/**
 * @param conditions The conditions to be combined.
*/
	public Conjunction (Condition[] conditions)
	{
		super(conditions);
	}

	/**
	 * Collects objects up to and including the first unmatched sub-condition; e.g. for A & B & C
	 * with B unmatched, only A's and B's objects are added.
	 */
	public final void getConsideredObjects (RuleSystem ruleSystem, ArrayList consideredObjects)
	{
		for (int i = 0, cLength = conditions.length; i < cLength; i++) {
			Condition condition = conditions[i];
			condition.getConsideredObjects(ruleSystem, consideredObjects);
			if (!condition.isMatched(ruleSystem)) {
				return;
			}
		}
	}

	public final boolean isMatched (RuleSystem ruleSystem)
	{
		for (int i = 0, length = conditions.length; i < length; i++) {
			if (!conditions[i].isMatched(ruleSystem)) {
				return false;
			}
		}
		return true;
	}

	public final String toString ()
	{
		String theString = "";
		for (int i = 0, cLength = conditions.length; i < cLength; i++) {
			if (i > 0) {
				theString += " & ";
			}
			Condition condition = conditions[i];
			// Disjunctions get parentheses because | is written looser than &.
			if (condition instanceof Disjunction) {
				theString += "(" + condition + ")";
			}
			else {
				theString += condition;
			}
		}
		return theString;
	}
}
