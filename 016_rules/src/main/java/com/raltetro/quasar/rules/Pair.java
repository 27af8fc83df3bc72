package com.raltetro.quasar.rules;

import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;

/** A Pair is a Term made of a left part and a right part.
 *
 * @see    NonTerminal
 * @see    Term
 * @see    Literal
 * @see    Variable
*/
public class Pair extends List
{
	private Term leftTerm;
	private Term rightTerm;

/** Constructs a Pair.
 * @param leftTerm  The left part.
 * @param rightTerm The right part.
*/
	public Pair (Term leftTerm, Term rightTerm)
	{
		// Both parts are required; use List.NIL to end a list.
		Assertion.checkNotNull(leftTerm, "leftTerm");
		Assertion.checkNotNull(rightTerm, "rightTerm");
		this.leftTerm = leftTerm;
		this.rightTerm = rightTerm;
	}

/** Gets the left part of this pair.
 * @return the left part of this pair.
*/
	public final Term getLeftTerm ()
	{
		return leftTerm;
	}

/** Gets the right part of this pair.
 * @return the right part of this pair.
*/
	public final Term getRightTerm ()
	{
		return rightTerm;
	}

	public boolean containsVariable (RuleSystem ruleSystem, Variable variable)
	{
		// The right part is searched only if the left part does not contain the variable.
		return leftTerm.containsVariable(ruleSystem, variable) ||
				rightTerm.containsVariable(ruleSystem, variable);
	}

	public boolean unify (RuleSystem ruleSystem, Term term)
	{
		return term.unifyPair(ruleSystem, this);
	}

	public boolean unifyPair (RuleSystem ruleSystem, Pair pair)
	{
		// The right parts are unified only if the left parts succeed. Bindings made by the left
		// parts stay in place when the right parts fail.
		boolean aResult = leftTerm.unify(ruleSystem, pair.leftTerm) &&
							rightTerm.unify(ruleSystem, pair.rightTerm);
		if (Debug.isTraced("com.raltetro.quasar.rules.Term", TraceLevel.HIGH)) {
			Debug.trace("com.raltetro.quasar.rules.Term","Unifying " + this + " with " + pair +
									(aResult ? " succeeds" : " fails"));
		}
		return aResult;
	}

	public Term copyTerm (TermCopier termCopier)
	{
		// Both parts go through the same copier.
		return new Pair(termCopier.copyTerm(leftTerm), termCopier.copyTerm(rightTerm));
	}

	public String toString ()
	{
		// For example, a pair of a and NIL prints "[a | NIL]".
		return "[" + leftTerm + " | " + rightTerm + "]";
	}
}
