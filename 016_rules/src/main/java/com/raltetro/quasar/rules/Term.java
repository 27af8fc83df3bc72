package com.raltetro.quasar.rules;

/*****************************************************************************
 @description: The Term class represents an expression of the rule system
 ****************************************************************************/
public abstract class Term {

	/**********************************************************************
	 @description: Copies a set of terms.
	 @param terms
	 The terms to be copied.
	 @param termClass
	 The class of the terms being copied.
	 @return: An array of the new terms.
	 **********************************************************************/
	public static Term[] copyTerms(Term[] terms, Class termClass) {
		// Uses a plain TermCopier, which transforms nothing and lets each term copy itself.
		return copyTerms(terms, termClass,  new TermCopier());	}

	/**********************************************************************
	 @description: Copies a set of terms with a given copier.
	 @param terms
	 The terms to be copied.
	 @param termClass
	 The class of the terms being copied.
	 @param copier
	 The copier that copies each term.
	 @return: An array of the new terms.
	 **********************************************************************/
	public static Term[] copyTerms(Term[] terms, Class termClass,
			TermCopier copier) {
		int length = terms.length;
		// The input array is cloned and then each slot is replaced, so the caller's array keeps
		// its original terms.
		Term[] newTerms = terms.clone();
		for (int i = 0; i < length; i++) {
			// The copier decides per term whether to transform it or let the term copy itself.
			newTerms[i] = copier.copyTerm(newTerms[i]);
		}
		return newTerms;
	}

	/**********************************************************************
	 @description: Unifies two arrays of terms.
	 @param ruleSys
	 The rule system holding the variable bindings.
	 @param terms1
	 The first terms to be unified.
	 @param terms2
	 The second terms to be unified.
	 @return: True if the unification succeeded, false otherwise.
	 **********************************************************************/
	public static boolean unify(RuleSystem ruleSys, Term[] terms1,
			Term[] terms2) {
		// Ensure that the number of arguments to each term match.
		int length = terms1.length;
		// A length mismatch fails before any binding is made.
		if (length != terms2.length) {
			return false;
		}
		// Unify each argument against the appropriate argument of the other
		// term.
		for (int i = 0; i < length; i++) {
			// Stops at the first failure. Bindings made for earlier pairs stay in place, and this
			// method does not undo them.
			if (!terms1[i].unify(ruleSys, terms2[i])) {
				return false;
			}
		}
		// Return an indication that the unification succeeded.
		return true;
	}

	/**********************************************************************
	 @description: Attempts to unify two Term objects.
	 @param ruleSys
	 The rule system holding the variable bindings.
	 @param term
	 The term to be unified.
	 @return: True if the unification succeeded, false otherwise.
	 **********************************************************************/
	public abstract boolean unify(RuleSystem ruleSys, Term term);

	/**********************************************************************
	 @description: Attempts to unify this object with a Clause object.
	 @param ruleSys
	 The rule system holding the variable bindings.
	 @param clause
	 The Clause object to be unified.
	 @return: True if the unification succeeded, false otherwise.
	 **********************************************************************/
	public boolean unifyClause(RuleSystem ruleSys, Clause clause) {
		// Default for the double dispatch: a term unifies with no other kind unless its subclass
		// overrides the matching method. Variable overrides all of them.
		return false;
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
		return false;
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
		return false;
	}

	/**********************************************************************
	 @description: Attempts to unify this object with a Pair object.
	 @param ruleSys
	 The rule system holding the variable bindings.
	 @param pair
	 The pair object to be unified.
	 @return: True if the unification succeeded, false otherwise.
	 **********************************************************************/
	public boolean unifyPair(RuleSystem ruleSys, Pair pair) {
		return false;
	}

	/**********************************************************************
	 @description: Attempts to unify this object with a Variable object.
	 @param ruleSys
	 The rule system holding the variable bindings.
	 @param variable
	 The Variable object to be unified.
	 @return: True if the unification succeeded, false otherwise.
	 **********************************************************************/
	public boolean unifyVariable(RuleSystem ruleSys, Variable variable) {
		return false;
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
	public abstract boolean containsVariable(RuleSystem ruleSys, Variable variable);

	/**********************************************************************
	 @description: Copies this term with a default term copier.
	 @return: The new term.
	 **********************************************************************/
	public Term copyTerm() {
		// A fresh TermCopier per call, so no transformation applies.
		return new TermCopier().copyTerm(this);
	}

	/**********************************************************************
	 @description: Copies this term with a given term copier. The default
	 behavior returns this term itself.
	 @param copier
	 The copier used for nested terms.
	 @return: The new term.
	 **********************************************************************/
	public Term copyTerm(TermCopier copier) {
		// Returns the same instance, so terms that do not override this are shared between copies.
		return this;
	}

}
