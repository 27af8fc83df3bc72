/*
 * The empty-list term; its constructor is package-private, so List.NIL serves as the shared
 * instance.
 */
package com.raltetro.quasar.rules;

import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;

/** The empty list.
*/
public final class NIL extends List
{
		NIL ()
		{
		}

	public final boolean containsVariable (RuleSystem ruleSystem, Variable variable)
	{
		return false;
	}

	/**
	 * Double dispatch: the other term decides through its unifyNIL.
	 */
	public final boolean unify (RuleSystem ruleSystem, Term term)
	{
		return term.unifyNIL(ruleSystem, this);
	}

	/**
	 * Any two NIL terms unify, with no bindings made.
	 */
	public final boolean unifyNIL (RuleSystem ruleSystem, NIL nil)
	{
		if (Debug.isTraced("com.raltetro.quasar.rules.Term", TraceLevel.HIGH)) {
			Debug.trace("com.raltetro.quasar.rules.Term", "Unifying " + this + " with " + nil + " succeeds");
		}
		return true;
	}

	public final String toString ()
	{
		return "NIL";
	}
}
