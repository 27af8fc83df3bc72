package com.raltetro.quasar.rules;

import com.raltetro.quasar.util.Assertion;

import java.util.ArrayList;

/** A goal for resolution.
 *
 * @see    RuleSystem
 * @see    Variable
*/
public abstract class Goal
{
	protected Goal caller = null;

	protected final RuleSystem ruleSystem;
	private final ArrayList bindings = new ArrayList(2);

/**
 *	@param ruleSystem The rule system associated with this goal.
*/
	public Goal (RuleSystem ruleSystem)
	{
		Assertion.checkNotNull(ruleSystem, "ruleSystem");
		this.ruleSystem = ruleSystem;
	}

/**
 *	@param parent The parent goal.
*/
	public Goal (Goal parent)
	{
		// The parent must be non-null; the child shares the parent's rule system and resumes
		// through it.
		this(parent.ruleSystem);
		caller = parent;
	}

/** Returns the rule system associated with this goal.
 * @return the rule system associated with this goal.
*/
	public final RuleSystem getRuleSystem ()
	{
		return ruleSystem;
	}

/** Returns the goal that called this goal.
 * @return the goal that called this goal.
*/
	public final Goal getCaller ()
	{
		return caller;
	}

	public final ArrayList getBindings ()
	{
		// Returns the live list, not a copy.
		return bindings;
	}

/**
 * @param variable The variable to bind.
 * @param term     The value of the binding.
*/
	public void setVariableValue (Variable variable, Term term)
	{
		// Each binding made here is recorded so that reset can remove it. The variable must not
		// already be bound.
		bindings.add(variable);
		Assertion.check(!ruleSystem.isVariableBound(variable), "!ruleSystem.isVariableBound(variable)");
		ruleSystem.addBinding(variable, term);
	}

/** Proves this goal.
 * @return true (at least one solution is found), or false (no solution for this goal).
*/
	public abstract boolean prove ();

/** Backtracks to a point below this goal and searches for another solution.
 * @return true (another solution is found), or false (no more solutions for this goal).
*/
	public boolean proveNext ()
	{
		// By default a goal has no further solutions.
		return false;
	}

/** Removes all bindings made by this goal from the rule system.
*/
	protected void reset ()
	{
		int bLength = bindings.size();
		if (bLength > 0) {
			for (int i = 0; i < bLength; i++) {
				// Bindings are removed in the order they were made.
				ruleSystem.removeBinding((Variable)bindings.get(i));
			}
			bindings.clear();
		}
	}

/**
 * @param result true (this goal has a solution), or false (no more solutions).
*/
	protected boolean resume (boolean result)
	{
		if (!result) {
			reset();
		}
		// Each ancestor's resume also runs, so on false every goal up the chain drops its own
		// bindings.
		return caller == null ? result : caller.resume(result);
	}
}
