package com.raltetro.quasar.rules;

/** A Callable is a interface that allows to call arbitrary methods at predicate evaluation time.
 *	For instance, it can be used to call asynchronous methods. In this case, it is necessary to
 *	suspend the CallableGoal. Each goal has an allocated callState that allows to do that.<br>
 *
 * @see    RuleSystem
 * @see    CallableGoal
*/
public interface Callable
{

/** Returns the result of a call. A Callable calls some methods that return Term
 *	values. These values are Terms. A call can be a builtin call, a call to sub-prolog-system or
 *	a call to any java method. The arguments of the call are also Terms.
 * @param ruleSystem The rule system on which this function is called. It can be useful to call
 *	the rule system to check the provability of sub-goals.
 * @param goal		The call goal to which this call is attached to. It can be used, on backtracking,
 *	by calling resume(false).
 * @param arguments	The variables of the call. It allow to build a generic Callable object working
 *	for multiple calls.
*/
	boolean call(RuleSystem ruleSystem, CallableGoal goal, Term[] arguments);
}
