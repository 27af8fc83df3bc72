package com.raltetro.quasar.rules;

import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;

/** A Literal is a Term that stores an object.
 *
 * @see    Term
 * @see    RuleSystem
*/
public class Literal extends Term
{

/** The stored object.
*/
	private Object object;

/** Creates a new Literal that contains an object.
 * @param object the object stored in the literal.
*/
	public Literal (Object object)
	{
		this.object = object;
	}

/** Returns the object contained in this literal.
 * @return the object contained in this literal.
*/
	public final Object getObject ()
	{
		return object;
	}

/** {@inheritDoc}
*/
	public boolean containsVariable (RuleSystem ruleSystem, Variable variable)
	{
		// A literal holds no variable.
		return false;
	}

/** {@inheritDoc}
*/
	public boolean unify (RuleSystem ruleSystem, Term term)
	{
		// Double dispatch: the other term calls back unifyLiteral when it is a literal too.
		return term.unifyLiteral(ruleSystem, this);
	}

/** {@inheritDoc}
*/
	public boolean unifyLiteral (RuleSystem ruleSystem, Literal literal)
	{
		// The identity test comes first, so two null objects unify. A null object never unifies
		// with a non-null one; otherwise the stored object's equals decides.
		boolean aResult = object == literal.object || object != null && object.equals(literal.object);
		if (Debug.isTraced("com.raltetro.quasar.rules.Term", TraceLevel.HIGH)) {
			Debug.trace("com.raltetro.quasar.rules.Term", "Unifying " + this + " with " + literal + (aResult ? " succeeds" : " fails"));
		}
		return aResult;
	}

/** Returns the string representation of this literal. It is composed of the string representation of its object.
 * @return the string representation of this literal.
*/
	public String toString ()
	{
		// A null object prints "null".
		return object == null ? "null" : object.toString();
	}
}
