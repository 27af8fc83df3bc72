package com.raltetro.quasar.rules;

import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;

/** A Clause.
 *
 * @see    NonTerminal
 * @see    Term
*/
public class Clause extends Term
{
	private final String goal;
	private final Term[] arguments;

/** Constructs a Clause.
 * @param goal     The clause goal.
 * @param arguments The arguments of the goal.
*/
	public Clause (String goal, Term[] arguments)
	{
		this.goal = goal;
		this.arguments = arguments;
		Assertion.checkNotNull(goal, "goal");
		Assertion.checkNotNull(arguments, "arguments");
		for (int i = 0, aLength = arguments.length; i < aLength; i++) {
			Assertion.checkNotNull(arguments[i], "arguments[i]");
		}
	}

/** Returns the name of the goal of this clauses.
 * @return the name of the goal.
*/
	public final String getName ()
	{
		return goal;
	}

/** Returns the terms of this clause.
 * @return the terms.
*/
	public final Term[] getTerms ()
	{
		return arguments;
	}

/** Returns the arity of this clause.
 * @return the arity.
*/
	public final int getArity ()
	{
		return arguments.length;
	}

	public boolean containsVariable (RuleSystem ruleSystem, Variable variable)
	{
		// True as soon as any argument contains the variable. A clause with no arguments never
		// contains one.
		for (int i = 0, aLength = arguments.length; i < aLength; i++) {
			if (arguments[i].containsVariable(ruleSystem, variable)) {
				return true;
			}
		}
		return false;
	}

	public boolean unify (RuleSystem ruleSystem, Term term)
	{
		// Double dispatch: the other term chooses how to unify with a clause and calls unifyClause
		// back when it is a clause too.
		return term.unifyClause(ruleSystem, this);
	}

	public boolean unifyClause (RuleSystem ruleSystem, Clause clause)
	{
		String clauseGoal = clause.getName();
		// Arguments are unified only when the names are equal. The length test is a cheap early
		// reject before equals.
		boolean aResult = goal.length() == clauseGoal.length() &&
						goal.equals(clauseGoal) && Term.unify(ruleSystem, arguments, clause.arguments);
		if (Debug.isTraced("com.raltetro.quasar.rules.Term", TraceLevel.HIGH)) {
			Debug.trace("com.raltetro.quasar.rules.Term","Unifying " + this + " with " + clause +
										(aResult ? " succeeds" : " fails"));
		}
		return aResult;
	}

	public Term copyTerm (TermCopier termCopier)
	{
		Term[] someTerms = new Term[arguments.length];
		for (int i = 0, aLength = arguments.length; i < aLength; i++) {
			someTerms[i] = termCopier.copyTerm(arguments[i]);
		}
		// The name is kept and each argument goes through the same copier, so the copier decides
		// how variables are mapped.
		return new Clause(goal, someTerms);
	}

	public String toString ()
	{
		String theArguments = "";
		for (int i = 0, aLength = arguments.length; i < aLength; i++) {
			if (i > 0) {
				theArguments += ", ";
			}
			theArguments += arguments[i];
		}
		// For example, goal "p" with arguments a and b prints "p(a, b)".
		return getName() + "(" + theArguments + ")";
	}
}
