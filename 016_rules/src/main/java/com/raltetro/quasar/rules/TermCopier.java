package com.raltetro.quasar.rules;

/*****************************************************************************
 @description:   This class copies terms, transforming those marked as
                 transformable.
 ****************************************************************************/
public class TermCopier implements TermTransformer {


	
	/**********************************************************************
	 @description:  Indicates whether or not a term should be transformed.
	 @param:       term  The term to transform.
	 @return:      True if and only if the method "transformTerm()" should be
	               invoked on this term to obtain the new copy.
	 **********************************************************************/
	public boolean isTransformableTerm(Term term) {
		// By default no term is transformed, so copyTerm() always lets the term copy itself.
		return false;
	}

	
	
	/**********************************************************************
	 @description:  Copies a given object.
	 @param:       term  The object to copy.
	 @return:      A copy of this term.
	 **********************************************************************/
	public Term copyTerm(Term term) {
		// The copier is passed down so nested terms get the same transformation decisions.
		return (isTransformableTerm(term) ? transformTerm(term) : term.copyTerm(this));
	}

	
	/**********************************************************************
	 @description:  Performs a transformation on a term to obtain the copy.
	                This method must be specialized for this method to be correctly used.
	 @param:       term  The object to transform.
	 @return:      The transformed object.
	 **********************************************************************/
	public Term transformTerm(Term term) {
		// A subclass that makes isTransformableTerm() return true must override this, or copying
		// throws.
		throw new UnsupportedOperationException("Method transformTerm(Term) was not specialized");
	}

}
