package com.raltetro.quasar.rules;

import java.util.HashMap;

/**
 * A term normalizer that replaces variables such that all variables
 * with the same name share the first Variable object met with that name.
 * <p>
 */
public class VariableNormalizer extends TermCopier {
	private HashMap variables = new HashMap(3);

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
	* Replaces each variable with the first variable seen with the same name.
	* <p>
	* @param	term	a Term
	* @return	the transformed term
	* @see		VariableCopier
	*/
	public Term transformTerm(Term term) {
		Variable var = (Variable) term;
		String name = var.getName();
		// Unlike VariableCopier, no new Variable is made. The first object met under a name is
		// stored and returned for every later one, so the result holds the input's own Variables.
		Variable newVar = (Variable) variables.get(name);
		if (newVar == null) {
			newVar = var;
			variables.put(name, var);
		}
		return newVar;
	}
}
