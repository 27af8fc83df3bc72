package com.raltetro.quasar.authorization.implementation;

import com.raltetro.quasar.authorization.AccessRestriction;
import com.raltetro.quasar.authorization.AccessRestrictionController;
import com.raltetro.quasar.authorization.RestrictionParameter;
import com.raltetro.quasar.util.Assertion;

/** This class represents access restriction managers that check if a certain value imposes an
* upper limit that may not be trespassed. */
public class UpperLimitRestrictionController implements AccessRestrictionController
{
  /** Implements the abstract method of the super class. */
  public boolean fulfilsRestriction(final Object aObject, final AccessRestriction aRestriction) 
  {
    final RestrictionParameter[] lParameters = aRestriction.getParameters();
    
    if(aObject == null) 
    {
      // A missing value never satisfies an upper limit.
      return(false);
    }
    Assertion.check(aObject instanceof Comparable, "object.getClass() == Comparable.class");
    Assertion.check(lParameters.length == 1, "restriction.getParameters().length == 1");
    Assertion.check((lParameters[0].getValue() instanceof Comparable), "Restriction parameter type mismatch.");
    // The limit is the receiver, and equality passes: a limit of 100 accepts 100 and rejects 101.
    // Exactly one Comparable parameter is asserted above.
    return(((Comparable)(lParameters[0].getValue())).compareTo(aObject) >= 0);
  } // end of fulfilsRestriction()
}
