package com.raltetro.quasar.rules;

import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;

/*****************************************************************************
 @description:   This class represents a reduction goal.
 ****************************************************************************/
public class ReductionalGoal extends Goal {

	/**
	 * Proves a goal by trying its matching reductions in order. For a reduction whose conclusions
	 * unify with the arguments, it proves the conditions left to right, one subgoal each, and
	 * backtracks through resume() and proveNext(). The outcome passes up through caller.resume(),
	 * so prove() returns the result of the whole chain.
	 */
	private String goal;
	private Term[] arguments;
	private Goal[] subgoals;
	/**
	 * Fixed at construction: only reductions with the same arity as the arguments, read from
	 * active or initial storage depending on whether the rule system is running.
	 */
	private Reduction[] reductions;
	// The index of the last-tried reduction, if any.
	private int currentReduction = -1;
	// The index of the last subgoal that was attempted, if any.
	private int currentSubgoal = -1;

	/**********************************************************************
	 @description: Creates a top-level goal of the given rule system
	 **********************************************************************/
	public ReductionalGoal(RuleSystem ruleSystem, String goal, Term[] arguments) {
		super(ruleSystem);
		this.goal = goal;
		this.arguments = arguments;
		this.reductions = ruleSystem.getReductions(goal, arguments.length);
		return;
	}

	/**********************************************************************
	 @description: Creates a subgoal of the given calling goal
	 **********************************************************************/
	public ReductionalGoal(Goal caller, String goal, Term[] arguments) {
		super(caller);
		this.goal = goal;
		this.arguments = arguments;
		this.reductions = ruleSystem.getReductions(goal, arguments.length);
		return;
	}

	/**********************************************************************
	 @return the goal
	 **********************************************************************/
	public final String getGoal() {
		return goal;
	}

	/**********************************************************************
	 @return the arguments
	 **********************************************************************/
	public final Term[] getArguments() {
		return arguments;
	}

	/**********************************************************************
	 @description: Tries the next reduction whose conclusions unify with the
	 arguments and starts proving its first condition.
	 @return whether the goal was proven
	 **********************************************************************/
	@Override
	public boolean prove() {
		for (;;) {
			// Discards the subgoals of the previous attempt before the next reduction is tried.
			reset();
			// All reductions are used up: the failure goes to the caller, and a top-level goal
			// just returns false.
			if (++currentReduction >= reductions.length) {
				return (caller == null ? false : caller.resume(false));
			}
			// Each attempt works on a clone that replaces the array slot, so resume() later reads
			// the conditions of this same copy.
			Reduction currentReduction = (Reduction) reductions[this.currentReduction]
					.clone();
			reductions[this.currentReduction] = currentReduction;
			if (Debug.isTraced("com.raltetro.quasar.rules.Reduction", TraceLevel.LOW)) {
				Debug.trace("com.raltetro.quasar.rules.Reduction",
						"Prove: " + currentReduction);
			}
			// Must come before unify(): Variable.unify() binds through ruleSystem.getGoal(), so
			// the bindings land on this goal.
			ruleSystem.setGoal(this);
			if (Term.unify(ruleSystem, getArguments(),
					currentReduction.getConclusions())) {
				Clause[] clauses = currentReduction.getConditions();
				int length = clauses.length;
				// If all of the conditions were met (no more goals to prove)
				// then the goal succeeds.
				if (length == 0) {
					// A reduction with no conditions succeeds as soon as its conclusions unify.
					return (caller == null ? true : caller.resume(true));
				}
				// Get the first clause, make and save a goal, and prove the
				// goal.
				Clause clause = clauses[0];
				Goal subgoal = ruleSystem.makeGoal(this, clause.getName(),
						clause.getTerms());
				// Sized to the condition count, but later slots are only filled as earlier
				// subgoals succeed.
				subgoals = new Goal[length];
				subgoals[0] = subgoal;
				this.currentSubgoal = 0;
				return subgoal.prove();
			}
		}
	}

	/**********************************************************************
	 @description: Searches for the next proof of this goal
	 @return whether another proof was found
	 **********************************************************************/
	@Override
	public boolean proveNext() {
		// Not proven yet, or reset since: start again from the next reduction.
		if (subgoals == null) {
			return prove();
		}
		// After a full success, the most recent subgoal is the last one.
		if (currentSubgoal >= subgoals.length) {
			currentSubgoal = subgoals.length - 1;
		}
		// Backtrack into the most recent subgoal for an alternative proof.
		if (currentSubgoal < subgoals.length) {
			return subgoals[currentSubgoal].proveNext();
		}
		return caller.resume(false);
	}

	/**********************************************************************
	 @return the goal clause with its variables replaced by their values
	 **********************************************************************/
	public Clause result() {
		return (Clause) new VariableReplacer(ruleSystem)
				.copyTerm(new Clause(getGoal(), getArguments()));
	}

	/**********************************************************************
	 @description: Resets this goal and discards its subgoals
	 **********************************************************************/
	@Override
	public void reset() {
		super.reset();
		this.subgoals = null;
	}

	/**
	 * Continuation from a subgoal. On success it proves the next condition or reports success
	 * upward. On failure it backtracks to the previous subgoal, or to the next reduction if the
	 * first subgoal failed.
	 */
	@Override
	public boolean resume(boolean succeed) {
		if (succeed) {
			if (++currentSubgoal < subgoals.length) {
				// Get a reduction.
				Clause reductionClause = reductions[currentReduction]
						.getConditions()[currentSubgoal];
				Goal subgoal = ruleSystem.makeGoal(this, reductionClause
						.getName(), reductionClause.getTerms());
				// Reset the current subgoal.
				subgoals[currentSubgoal] = subgoal;
				// Prove this goal.
				return subgoal.prove();
			}
			// Since all of the conditions were met, the goal succeeds.
			return (caller == null ? true : caller.resume(true));
		}

		// If the first subgoal failed, try the next reduction.
		if (currentSubgoal == 0) {
			if (Debug.isTraced("com.raltetro.quasar.rules.Reduction",
					TraceLevel.MEDIUM)) {
				Debug.trace("com.raltetro.quasar.rules.Reduction", "Retry: "
						+ new Clause(goal, arguments));
			}
			return prove();
		}

		// Reset the current subgoal and start proving the previous one.
		subgoals[currentSubgoal] = null;
		currentSubgoal--;
		Goal subgoal = subgoals[currentSubgoal];
		if (Debug.isTraced("com.raltetro.quasar.rules.Reduction",
				TraceLevel.MEDIUM)) {
			Debug.trace("com.raltetro.quasar.rules.Reduction", "Retry: " + subgoal);
		}
		return subgoal.proveNext();
	}

	/**********************************************************************
	 @return the goal clause as a string
	 **********************************************************************/
	public String toString() {
		return new Clause(goal, arguments).toString();
	}

}
