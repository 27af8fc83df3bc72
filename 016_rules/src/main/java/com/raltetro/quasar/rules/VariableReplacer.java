package com.raltetro.quasar.rules;

/**
 * A term copier that fills in the variables with
 * the bindings resulting from a proof.
 */
public class VariableReplacer extends TermCopier {
	private final RuleSystem ruleSystem;

   /**
	* Constructs a new variable replacer.
	* <p>
	* @param	ruleSystem	a RuleSystem
	*/
	public VariableReplacer(RuleSystem ruleSystem) {
		this.ruleSystem = ruleSystem;
	}

   /**
	* Returns the ruleSystem.
	* <p>
	* @return	the RuleSystem
	*/
	public final RuleSystem getRuleSystem() {
		return ruleSystem;
	}

   /**
	* Returns true if the term is a Variable; false otherwise.
	* <p>
	* @param	term	a Term
	* @return	true if the term a Variable; false otherwise
	*/
	public boolean isTransformableTerm(Term term) {
		return term instanceof Variable;
	}

   /**
	* Checks to see if the variable has a binding; if it does, it
	* replaces the variable with its value. Otherwise, it leaves
	* it alone.
	* <p>
	* @param	term	a Term
	* @return	the transformed term
	*/
	public Term transformTerm(Term term) {
		Variable var = (Variable) term;
		// The bound value goes back through copyTerm rather than being returned directly, so
		// variables inside it are replaced too. An unbound variable is returned as the same
		// object, not a copy.
		return ruleSystem.isVariableBound(var) ?
			copyTerm(ruleSystem.getVariableValue(var)) :
			var;
	}
}
