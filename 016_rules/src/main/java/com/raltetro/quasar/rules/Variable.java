package com.raltetro.quasar.rules;

import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;

/*****************************************************************************
 @description: The Variable class represents a variable in the rule system
 ****************************************************************************/
public class Variable extends Term {

	private String name;

	/**********************************************************************
	 @description: Creates a new variable with a given name
	 @param name
	 the given name
	 **********************************************************************/
	public Variable(String name) {
		// The name is stored unchecked. A null name prints as "?null".
		this.name = name;
	}

	/**********************************************************************
	 @description: Gets the name of the variable
	 @return: The name of the object
	 **********************************************************************/
	public final String getName() {
		return name;
	}

	/**********************************************************************
	 @description: Attempts to unify two Term objects.
	 @param ruleSys
	 The rule system holding the variable bindings.
	 @param term
	 The term to be unified.
	 @return: True if the unification succeeded, false otherwise.
	 **********************************************************************/
	public boolean unify(RuleSystem ruleSys, Term term) {
		// Resolve the left term as a variable object.
		if (ruleSys.isVariableBound(this)) {
			// A bound variable unifies through its value. Chains of bound variables are followed
			// one step per call.
			return ruleSys.getVariableValue(this).unify(ruleSys, term);
		}
		// A variable unifies trivially with itself, directly or through bound variables.
		Term value = term;
		while (value instanceof Variable && ruleSys.isVariableBound((Variable) value)) {
			value = ruleSys.getVariableValue((Variable) value);
		}
		if (value == this) {
			return true;
		}
		// Determine whether this variable is contained with the term to unify.
		if (term.containsVariable(ruleSys, this)) {
			// Occurs check: ?X cannot be bound to a term containing ?X, such as f(?X), which would
			// make an endless term. Otherwise the binding is recorded through the current goal.
			return false;
		}
		// Introduce the binding in the current goal.
		ruleSys.setVariableValue(this, term);

		// Indicate that the unification succeeded.
		return true;
	}

	/**********************************************************************
	 @description: Attempts to unify this object with a Clause object.
	 @param ruleSys
	 The rule system holding the variable bindings.
	 @param clause
	 The Clause object to be unified.
	 @return: True if the unification succeeded, false otherwise.
	 **********************************************************************/
	public boolean unifyClause(RuleSystem ruleSys, Clause clause) {
		// Attempt to unify this variable with the given clause.
		boolean unified = unify(ruleSys, clause);
		// If tracing, print the unification attempt.
		if (Debug.isTraced("com.raltetro.quasar.rules.Term",
				TraceLevel.HIGH)) {
			// Reached when a Clause unifies against this variable. The outcome is exactly that of
			// unify(), and the trace only reports it.
			Debug.trace("com.raltetro.quasar.rules.Term", "Unifying " + this + " with " + clause
					+ (unified ? " succeeds" : " fails"));
		}
		// Return an indication of whether or not the unification succeeded.
		return unified;
	}

	/**********************************************************************
	 @description: Attempts to unify this object with a Literal object.
	 @param ruleSys
	 The rule system holding the variable bindings.
	 @param literal
	 The Literal object to be unified.
	 @return: True if the unification succeeded, false otherwise.
	 **********************************************************************/
	public boolean unifyLiteral(RuleSystem ruleSys, Literal literal) {
		// Attempt to unify this variable with the given literal.
		boolean unified = unify(ruleSys, literal);
		// If tracing, print the unification attempt.
		if (Debug.isTraced("com.raltetro.quasar.rules.Term",
				TraceLevel.HIGH)) {
			// Same as for a Clause: an unbound variable accepts the literal unless the occurs
			// check fails.
			Debug.trace("com.raltetro.quasar.rules.Term", "Unifying " + this + " with " + literal
					+ (unified ? " succeeds" : " fails"));
		}
		// Return an indication of whether or not the unification succeeded.
		return unified;
	}

	/**********************************************************************
	 @description: Attempts to unify this object with a NIL object.
	 @param ruleSys
	 The rule system holding the variable bindings.
	 @param nil
	 The NIL object to be unified.
	 @return: True if the unification succeeded, false otherwise.
	 **********************************************************************/
	public boolean unifyNIL(RuleSystem ruleSys, NIL nil) {
		// Attempt to unify this variable with the given NIL.
		boolean unified = unify(ruleSys, nil);
		// If tracing, print the unification attempt.
		if (Debug.isTraced("com.raltetro.quasar.rules.Term",
				TraceLevel.HIGH)) {
			Debug.trace("com.raltetro.quasar.rules.Term", "Unifying " + this + " with " + nil
					+ (unified ? " succeeds" : " fails"));
		}
		// Return an indication of whether or not the unification succeeded.
		return unified;
	}

	/**********************************************************************
	 @description: Attempts to unify this object with a Pair object.
	 @param ruleSys
	 The rule system holding the variable bindings.
	 @param pair
	 The Pair object to be unified.
	 @return: True if the unification succeeded, false otherwise.
	 **********************************************************************/
	public boolean unifyPair(RuleSystem ruleSys, Pair pair) {
		// Attempt to unify this variable with the given pair.
		boolean unified = unify(ruleSys, pair);
		// If tracing, print the unification attempt.
		if (Debug.isTraced("com.raltetro.quasar.rules.Term",
				TraceLevel.HIGH)) {
			Debug.trace("com.raltetro.quasar.rules.Term", "Unifying " + this + " with " + pair
					+ (unified ? " succeeds" : " fails"));
		}
		// Return an indication of whether or not the unification succeeded.
		return unified;
	}

	/**********************************************************************
	 @description: Indicates whether this object contains a given variable.
	 @param ruleSys
	 The rule system holding the variable bindings.
	 @param variable
	 The variable to search for.
	 @return: True if this object contains the given variable, false
	 otherwise.
	 **********************************************************************/
	@Override
	public boolean containsVariable(RuleSystem ruleSys, Variable variable) {
		// Object matches variable.
		if (this == variable) {
			// Identity, not name: two Variable objects with the same name do not match here.
			return true;
		}
		// There are no more bindings to be checked.
		else if (!ruleSys.isVariableBound(this)) {
			return false;
		}
		// Check the variable's value.
		else {
			// Follows bindings: with ?Y bound to g(?X), ?Y contains ?X.
			return ruleSys.getVariableValue(this)
					.containsVariable(ruleSys, variable);
		}
	}

	/**********************************************************************
	 @description: Returns the string representation of this object.
	 @return: The string representation of this object.
	 **********************************************************************/
	@Override
	public String toString() {
		// The "?" prefix marks a variable in printed clauses.
		return "?" + getName();
	}

}
