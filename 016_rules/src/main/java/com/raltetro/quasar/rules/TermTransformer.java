package com.raltetro.quasar.rules;

/*****************************************************************************
 *@description:   This interface is implemented by all term transformers.
****************************************************************************/
public interface TermTransformer {



   /**********************************************************************
    *@description:  Indicates whether or not a term should be transformed.
    *@param:        term  The term to transform.
    *@return:       True if and only if the method "transformTerm()" should be
    *               invoked on this term to obtain the new copy.
   **********************************************************************/
   public boolean isTransformableTerm(Term term);



   /**********************************************************************
    *@description:  Performs a transformation on a term to obtain the copy.
    *@param:        term  The object to transform.
    *@return:       The transformed object.
   **********************************************************************/
   public Term transformTerm(Term term);

}
