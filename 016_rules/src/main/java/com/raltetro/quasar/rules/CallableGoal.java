package com.raltetro.quasar.rules;

import com.raltetro.quasar.util.Assertion;

/** A goal based on a Callable.<br>
 *
 * @see    RuleSystem
 * @see    Goal
 * @see    Term
 * @see    Callable
*/
public class CallableGoal extends Goal
{

/** The Callable linked to this Goal.
*/
	private final Callable callable;

/** The arguments of the call.
*/
	private final Term[] arguments;

/** Each callableGoal has a callState allocated for its callable object.
*/
	private Object callState = null;

/**
 *	@param ruleSystem The rule system associated with this goal.
*/
	public CallableGoal (RuleSystem ruleSystem, Callable callable, Term [] arguments)
	{
		super(ruleSystem);
		Assertion.checkNotNull(callable, "callable");
		Assertion.checkNotNull(arguments, "arguments");
		// Every argument must be non-null. The array is stored as given, so a Callable sees the
		// caller's array itself.
		for (int i = 0, aLength = arguments.length; i < aLength; i++) {
			Assertion.checkNotNull(arguments[i], "arguments[i]");
		}
		this.callable = callable;
		this.arguments = arguments;
	}

/**
 *	@param parent The parent goal.
*/
	public CallableGoal (Goal parent, Callable callable, Term [] arguments)
	{
		super(parent);
		Assertion.checkNotNull(callable, "callable");
		Assertion.checkNotNull(arguments, "arguments");
		// Same rules as the other constructor; the rule system comes from the parent goal.
		for (int i = 0, aLength = arguments.length; i < aLength; i++) {
			Assertion.checkNotNull(arguments[i], "arguments[i]");
		}
		this.callable = callable;
		this.arguments = arguments;
	}

/** Returns the Callable object.
 * @return the Callable object.
*/
	public final Callable getCallable ()
	{
		return callable;
	}

/** Returns the arguments of the CallableGoal.
 * @return the arguments of the CallableGoal.
*/
	public final Term[] getArguments ()
	{
		return arguments;
	}

/** Returns the State for this Goal used by its Callable object.
 * @return the State for this Goal used by its Callable object.
*/
	public Object getCallState ()
	{
		return callState;
	}

/**
 * @param state the State for this Goal used by its Callable object. It can be useful when the
 *	object is not able to determine by itself a new solution within the call, but depends on the
 *	results of another Goal.
*/
	public void setCallState (Object state)
	{
		// The state belongs to this goal alone, so one Callable instance can serve many goals and
		// keep a separate state for each.
		callState = state;
	}

/** Proves this goal.
 * @return true (at least one solution is found), or false (no solution for this goal).
*/
	public boolean prove ()
	{
		// The Callable's result goes straight to resume: on false this goal drops its bindings,
		// and the result is then passed up to every caller.
		return resume(callable.call(ruleSystem, this, arguments));
	}

	public String toString ()
	{
		return "Call(" + callable + ")";
	}
}
