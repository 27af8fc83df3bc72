package com.raltetro.quasar.rules;

import com.raltetro.quasar.util.Assertion;

import java.util.ArrayList;

/** A condition based on a Fact. Depending of the rule system's internal storage, the Cost for
 *	the HasFact condition depends on the number of elements currently stored in the system.
 *
 * @see    RuleSystem
 * @see    Production
 * @see    HasData
*/
public class HasFact extends Condition
{
	private final Fact fact;
	private final int hashCode;

/** Creates a new condition testing if a fact exists.
 * @param fact The Fact to be tested.
*/
	public HasFact (Fact fact)
	{
		Assertion.checkNotNull(fact, "fact");
		this.fact = fact;
		// The hash is fixed at construction, so the fact's hash must stay stable while it is in
		// use.
		hashCode = fact.hashCode();
	}

	public void getConsideredObjects (RuleSystem ruleSystem, ArrayList consideredObjects)
	{
		// A fact is added only once, compared by equals, even when several conditions share the
		// list.
		if (!consideredObjects.contains(fact)) {
			consideredObjects.add(fact);
		}
	}

	public boolean isMatched (RuleSystem ruleSystem)
	{
		return ruleSystem.hasFact(fact);
	}

	public boolean equals (Object object)
	{
		// Equality follows the fact's own equals.
		return object == this ? true :
			object == null || object.getClass() != getClass() ? false :
				fact.equals(((HasFact)object).fact);
	}

	public int hashCode ()
	{
		return hashCode;
	}

	public String toString ()
	{
		return fact.toString();
	}
}
