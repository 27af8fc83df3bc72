package com.raltetro.quasar.rules;

/** A production is a Rule based on a condition part and an action part.
 *	The action part is a Fact array.<br>
 *	A Production must be instanciated with a fixed subclass (a production without body does not seem to make sense)
 *	or with overloading the fire(RuleSystem) and isMatched(RuleSystem) methods.
 *
 * @see    Rule
 * @see    Production
*/
public class Production extends Rule implements Comparable
{
	private Fact[] conclusions = null;
	private final Condition precondition;
	/**
	 * Defaults to 5; compareTo orders productions by this value.
	 */
	private int specifity = 5;
	private boolean restartable = false;

/** Constructs a production with a single condition.
 * @param name         The name of the production.
 * @param precondition The condition that must be true to use this production.
*/
	public Production (String name, Condition precondition)
	{
		super(name);
		this.precondition = precondition;
	}

/** Constructs a production with a composite condition.
 * @param name          The name of the production.
 * @param preconditions The conditions that must be true to use this production.
*/
	public Production (String name, Condition[] preconditions)
	{
		super(name);
		// A single precondition is used directly. Any other length is wrapped in a Conjunction, so
		// an empty array always matches; a null array throws.
		if (preconditions.length == 1) {
			precondition = preconditions[0];
		}
		else {
			precondition = new Conjunction(preconditions);
		}
	}

	public Production (Condition precondition, Fact[] conclusions)
	{
		this(precondition);
		this.conclusions = conclusions;
	}

	public Production (Condition[] preconditions, Fact[] conclusions)
	{
		this(preconditions);
		this.conclusions = conclusions;
	}

	public Production (String name, Condition precondition, Fact[] conclusions)
	{
		this(name, precondition);
		this.conclusions = conclusions;
	}

	public Production (String name, Condition[] preconditions, Fact[] conclusions)
	{
		this(name, preconditions);
		this.conclusions = conclusions;
	}

	public Production (Condition precondition)
	{
		this.precondition = precondition;
	}

	public Production (Condition[] preconditions)
	{
		// Same rule as the named constructor: an empty array becomes a Conjunction that always
		// matches.
		if (preconditions.length == 1) {
			precondition = preconditions[0];
		}
		else {
			precondition = new Conjunction(preconditions);
		}
	}

/** Gets the precondition of this production.
 * @return the precondition of this production.
*/
	public final Condition getPrecondition ()
	{
		return precondition;
	}

/** Gets the conclusions of this production.
 * @return the conclusions of this production.
*/
	public final Fact[] getConclusions ()
	{
		return conclusions;
	}

/** Gets the specifity of this production. The specifity can be used by ruleSystems to compare Rules
 *	on the base of their relative specifities.
 * @return the specifity of this production.
*/
	public final int getSpecifity ()
	{
		return specifity;
	}

	public void setSpecifity (int specifity)
	{
		this.specifity = specifity;
	}

	public boolean isRestartable ()
	{
		return restartable;
	}

	public void setRestartable (boolean restartable)
	{
		this.restartable = restartable;
	}

/** {@inheritDoc}
*/
	public Fact[] execute (RuleSystem ruleSystem)
	{
		// fire runs before the fixed conclusions are read. If either result is null, the other is
		// returned as is, possibly null.
		Fact[] facts = fire(ruleSystem);
		Fact[] rules = getConclusions();
		if (facts == null) {
			return rules;
		}
		if (rules == null) {
			return facts;
		}
		int fLength = facts.length;
		int rLength = rules.length;
		// Results of fire come first. E.g. fire gives [f1] and conclusions are [c1, c2], so the
		// result is [f1, c1, c2].
		Fact[] conclusions = new Fact[fLength + rLength];
		int i = 0;
		for (int j = 0; j < fLength; j++, i++) {
			conclusions[i] = facts[j];
		}
		// Writing starts at fLength, just after the facts from fire.
		for (int i1 = fLength, j = 0; j < rLength; j++, i1++) {
			conclusions[i1] = rules[j];
		}
		return conclusions;
	}

/** The method called when the production fires. This method must be overloaded to
 *	implement the required behavior. The implementation can then call any classes
 *	locally in this project or any other project or library.<br>
 *	The conclusion of an execution of a production is a Fact array. If no conclusions
 *	are provided, the Production returns null.
 */
	public Fact[] fire (RuleSystem ruleSystem)
	{
		return null;
	}

/** This method indicates whether this rule is satisfied (true) or not (false). It
 *	must be called by inference engines to test each rule before firing.
 *	<br>The effective calculation of this value must be implemented by the
 *	subclasses owning a single condition.
 * @return true if this rule is satisfied.
*/
	public boolean isMatched (RuleSystem ruleSystem)
	{
		// Evaluated on each call, so the result follows the rule system's current state.
		return precondition.isMatched(ruleSystem);
	}

/**
 * @param obj The object to be compared.
 * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
*/
	public int compareTo (Object obj)
	{
		// Any object that is not a Production compares as specifity 0.
		int objSpecifity = 0;
		if (obj instanceof Production) {
			objSpecifity = ((Production)obj).specifity;
		}
		// Comparison instead of subtraction, so extreme values cannot overflow. Equal specifities
		// give 0 whatever the names.
		return specifity == objSpecifity ? 0 : specifity < objSpecifity ? -1 : 1;
	}

/** Returns the string representation of this production.
 */
	public String toString()
	{
		String gName = getName();
		// An empty name is shown as "Anonymous".
		if (gName.length() == 0) {
			gName = "Anonymous";
		}
		if (conclusions == null) {
			// For example, "[a & b] => () (r1)".
			return "[" + precondition.toString() + "] => ()" + " (" + gName + ")";
		}
		String conclusionsStr = "";
		for (int i = 0, cLength = conclusions.length; i < cLength; i++) {
			if (i > 0) {
				conclusionsStr += ", ";
			}
			conclusionsStr += conclusions[i];
		}
		return "[" + precondition.toString() + "] => (" + conclusionsStr + ") (" + gName + ")";
	}
}
