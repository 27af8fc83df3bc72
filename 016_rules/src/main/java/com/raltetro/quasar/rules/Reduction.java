package com.raltetro.quasar.rules;

/** A reduction is a Rule based on a condition part and an action part.
 *	The action part is a Term array.
 *
 * @see    Rule
 * @see    Clause
 * @see    NonTerminal
*/
public class Reduction extends Rule implements Cloneable
{
	private Clause[] conditions;
	private Term[] conclusions;
	/**
	 * Shared by every reduction built without conditions.
	 */
	private static Clause[] emptyConditions = new Clause[]{};

/** Constructs a reduction without conditions.
 * @param name        The name of the reduction.
 * @param conclusions The conclusions when the reduction fires.
*/
	public Reduction (String gName, Term[] conclusions)
	{
		this(gName, conclusions, emptyConditions);
	}

/** Constructs a reduction with some conditions.
 * @param name        The name of the reduction.
 * @param conditions  The conditions that must be true to use this reduction.
 * @param conclusions The conclusions when the reduction fires.
*/
	public Reduction (String gName, Term[] conclusions, Clause[] conditions)
	{
		super(gName);
		// Conditions and conclusions are copied with one normalizer instance, so both are handled
		// under a single variable mapping.
		VariableNormalizer variableNormalizer = new VariableNormalizer();
		// The cast relies on copyTerms building an array of the requested Clause class.
		this.conditions = (Clause[])Term.copyTerms(conditions, Clause.class, variableNormalizer);
		this.conclusions = Term.copyTerms(conclusions, Term.class, variableNormalizer);
	}

/** Returns the name of the goal of this reduction. Can also call getName().
 * @return the name of the goal.
*/
	public final String getGoal ()
	{
		return getName();
	}

/** Returns the arity (number of terms) of this reduction.
 * @return the arity.
*/
	public final int getArity ()
	{
		// The arity counts the conclusion terms, not the conditions.
		return conclusions.length;
	}

/** Gets the condition of this Reduction.
 * @return the condition of this Reduction.
*/
	public final Clause[] getConditions ()
	{
		return conditions;
	}

/** Gets the conclusions of this Reduction.
 * @return the conclusions of this Reduction.
*/
	public final Term[] getConclusions ()
	{
		return conclusions;
	}

/** Returns the string representation of this Reduction.
 * @return the string representation of this Reduction.
*/
	public String toString ()
	{
		String conclusionsStr = "";
		for (int i = 0, cLength = conclusions.length; i < cLength; i++) {
			if (i > 0) {
				conclusionsStr += ", ";
			}
			conclusionsStr += conclusions[i];
		}
		String conditionsStr = getName() + "(" + conclusionsStr + ")";
		// For example, "p(X) <= q(X), r(X)"; a reduction without conditions prints only the head.
		for (int i = 0, cLength = conditions.length; i < cLength; i++) {
			if (i == 0) {
				conditionsStr += " <= ";
			}
			else {
				conditionsStr += ", ";
			}
			conditionsStr += conditions[i];
		}
		return conditionsStr;
	}

/** Returns a copy of this Reduction with fresh variables.
*/
	public Object clone ()
	{
		VariableCopier variableCopier = new VariableCopier();
		// One fresh VariableCopier is shared by both arrays, so the copy gets new variables
		// consistently. The constructor then normalizes the copies again.
		return new Reduction(getName(), Term.copyTerms(conclusions, Term.class, variableCopier), (Clause[])Term.copyTerms(conditions, Clause.class, variableCopier));
	}
}
