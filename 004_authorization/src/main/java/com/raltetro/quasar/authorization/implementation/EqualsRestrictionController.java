/*
 * Passes an object when it equals the restriction's single parameter value.
 */
package com.raltetro.quasar.authorization.implementation;

import com.raltetro.quasar.authorization.AccessRestriction;
import com.raltetro.quasar.authorization.AccessRestrictionController;
import com.raltetro.quasar.authorization.RestrictionParameter;
import com.raltetro.quasar.util.Assertion;

public class EqualsRestrictionController implements AccessRestrictionController {


    public boolean fulfilsRestriction(Object object,
                                      AccessRestriction restriction) {
        RestrictionParameter[] parameters = restriction.getParameters();
        Assertion.check(parameters.length == 1, "restriction.getParameters().length == 1");
        // A null object passes only when the parameter value is also null, and calling equals on
        // it is avoided.
        if (object == null) {
            return parameters[0].getValue() == null;
        } else {
            // The object's own equals decides, so an Integer 5 does not match a Long 5.
            return object.equals(parameters[0].getValue());
        }
    }

}
