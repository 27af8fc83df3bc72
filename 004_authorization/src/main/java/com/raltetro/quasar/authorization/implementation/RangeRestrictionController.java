/*
 * Checks whether a value lies in an inclusive range whose two bounds come from the restriction's
 * parameters, each bound compared against the value.
 */
package com.raltetro.quasar.authorization.implementation;

import com.raltetro.quasar.authorization.AccessRestriction;
import com.raltetro.quasar.authorization.AccessRestrictionController;
import com.raltetro.quasar.authorization.RestrictionParameter;
import com.raltetro.quasar.util.Assertion;

/**
 * Controller of predefined restriction type. It checks if a parameter is in 
 * a range, defined by a upper and a lower bound.
 *
 */

public class RangeRestrictionController implements AccessRestrictionController 
{

	public boolean fulfilsRestriction(Object object, AccessRestriction restriction)
	{
        RestrictionParameter[] parameter = restriction.getParameters();

		// A null value never fulfils the restriction, and this check runs before the parameter
		// assertions.
		if (object == null)
		{
			return false;
		}
		Assertion.check(object instanceof Comparable, "object.getClass() == Comparable.class");
		Assertion.check(parameter.length == 2, "restriction.getParameters().length == 2");

		Assertion.check(parameter[0].getValue() instanceof Comparable, "Restriction parameter type mismatch.");
		Assertion.check(parameter[1].getValue() instanceof Comparable, "Restriction parameter type mismatch.");
		
        RestrictionParameter minParameter;
		RestrictionParameter maxParameter;
		// Only the first parameter's name is checked: unless it is "min" in any case, the first is
		// taken as the maximum and the second as the minimum.
		if (parameter[0].getName().equalsIgnoreCase("min"))
		{
			minParameter = parameter[0];
			maxParameter = parameter[1];
		}
		else
		{
			minParameter = parameter[1];
			maxParameter = parameter[0];
		}
		
		// Both bounds are inclusive: with min 1 and max 5, the values 1 and 5 pass while 6 fails.
		return (((Comparable) minParameter.getValue()).compareTo(object) <= 0
					 && ((Comparable) maxParameter.getValue()).compareTo(object) >= 0);
	}
	
}
