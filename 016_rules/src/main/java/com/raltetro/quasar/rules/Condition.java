/*
 * Base of rule conditions: each one tests itself against a rule system and reports the objects it
 * depends on.
 */
package com.raltetro.quasar.rules;

import java.util.ArrayList;

public abstract class Condition
{
	/**
	 * Convenience form that fills a fresh list through the abstract overload.
	 */
	public ArrayList getConsideredObjects (RuleSystem ruleSystem)
	{
		ArrayList consideredObjects = new ArrayList(2);
		getConsideredObjects(ruleSystem, consideredObjects);
		return consideredObjects;
	}

	public abstract void getConsideredObjects (RuleSystem ruleSystem, ArrayList consideredObjects);

	public abstract boolean isMatched (RuleSystem ruleSystem);
}
