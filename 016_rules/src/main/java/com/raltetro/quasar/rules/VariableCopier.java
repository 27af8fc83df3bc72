package com.raltetro.quasar.rules;

import java.util.HashMap;

/**
 * A term copier that replaces variables such that any two different
 * variables in the original clause can't be equal in the copy.
 * <p>
 * @see		TermCopier
 */
public class VariableCopier extends TermCopier {
	
	// This maps the names of the variables in the original
	// clause to new Variable objects for the copy.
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
	* Copies term, keeping any two different variables different.
	* <p>
	* @param	term	a Term
	* @return	the transformed term
	* @see		VariableNormalizer
	*/
	public Term transformTerm(Term term) {
		Variable v = (Variable) term;
		String name = v.getName();
		// The map lives as long as this copier, so reusing one copier on two clauses gives their
		// same-named variables one shared new Variable.
		Variable vv = (Variable) variables.get(name);
		// A new name gets a fresh Variable, and repeats reuse it, so same-named variables stay
		// linked in the copy.
		if (vv == null) {
			vv = new Variable(name);
			variables.put(name, vv);
		}
		return vv;
	}
}
