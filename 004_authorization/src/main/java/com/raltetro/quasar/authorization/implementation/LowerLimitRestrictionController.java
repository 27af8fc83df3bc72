/*
 * Passes an object when it is at or above the restriction's single Comparable limit.
 */
package com.raltetro.quasar.authorization.implementation;

import com.raltetro.quasar.authorization.AccessRestriction;
import com.raltetro.quasar.authorization.AccessRestrictionController;
import com.raltetro.quasar.authorization.RestrictionParameter;
import com.raltetro.quasar.util.Assertion;

public class LowerLimitRestrictionController implements AccessRestrictionController {

    public boolean fulfilsRestriction(Object object,
                                      AccessRestriction restriction) {
        RestrictionParameter[] parameters = restriction.getParameters();
        // Null never meets a lower limit.
        if (object == null) {
            return false;
        } else {
            Assertion.check(object instanceof Comparable, "object.getClass() == Comparable.class");
            Assertion.check(parameters.length == 1, "restriction.getParameters().length == 1");
            Assertion.check(parameters[0].getValue() instanceof Comparable, "Restriction parameter type mismatch.");
            Comparable limit = (Comparable) parameters[0].getValue();
            // The result is less than or equal to zero when the limit is not above the object, so
            // the bound is inclusive. With a limit of 10, an object of 10 gives 0 and passes, and
            // 9 gives a positive result and fails.
            return limit.compareTo(object) <= 0;
        }
    }

}
