package com.raltetro.quasar.rules;

import com.raltetro.quasar.util.Assertion;

import java.util.ArrayList;

/** A condition based on a Data object. The HasData condition can be seen as a weak
 *	complement to HasFact. HasData is a distinct storage from the facts asserted with RuleSystem.assertFact().
 *	Thus different approaches between declarative and imperative can be used to feed different aspects
 *	of the same rule system. The rule system can organise itself the most convenient way it wants to
 *	store this kind of data and still do the magic of opportunist reasoner.
 *
 * @see    RuleSystem
 * @see    Production
 * @see    HasFact
*/
public class HasData extends Condition
{
	private final Object key;
	private final int hashCode;

/** Creates a new condition testing if a data exists.
 * @param key The key of the data to be tested.
*/
	public HasData (Object key)
	{
		Assertion.checkNotNull(key, "key");
		this.key = key;
		// The hash is fixed at construction, so the key's hash must not change while the condition
		// is in use.
		hashCode = key.hashCode();
	}

/** Returns the key of this condition.
 * @return the key of this condition.
*/
	public final Object getKey ()
	{
		return key;
	}

	public void getConsideredObjects (RuleSystem ruleSystem, ArrayList consideredObjects)
	{
		// A key is added only once, compared by equals, even when several conditions fill the same
		// list.
		if (!consideredObjects.contains(key)) {
			consideredObjects.add(key);
		}
	}

	public boolean isMatched (RuleSystem ruleSystem)
	{
		return ruleSystem.hasData(key);
	}

	public boolean equals (Object object)
	{
		// The classes must match exactly, so an instance of a subclass never equals a plain
		// HasData.
		return object == this ? true :
			object == null || object.getClass() != getClass() ? false :
				key.equals(((HasData)object).key);
	}

	public int hashCode ()
	{
		return hashCode;
	}

	public String toString ()
	{
		// Prints the key alone.
		return key.toString();
	}
}
