/*
 * Decides whether an Integer value lies between an access restriction's Min and Max parameters,
 * inclusive at both ends.
 */
package com.raltetro.quasar.authorization.sample;

import com.raltetro.quasar.authorization.AccessRestriction;
import com.raltetro.quasar.authorization.AccessRestrictionController;
import com.raltetro.quasar.authorization.RestrictionParameter;

public class RangeRestrictionController implements AccessRestrictionController {
  public boolean fulfilsRestriction(Object value, AccessRestriction ar) {

    RestrictionParameter minParam = null, maxParam = null;
    RestrictionParameter[] values = ar.getParameters();

    // Reads only the first two parameters; when the first is not named min, ignoring case, the
    // second is taken as the minimum.
    if (values[0].getName().equalsIgnoreCase("min")) {
      minParam = values[0];
      maxParam = values[1];
    } else {
      minParam = values[1];
      maxParam = values[0];
    }

    int iValue = ((Integer) value).intValue();

    int iMin = ((Integer) minParam.getValue()).intValue();
    int iMax = ((Integer) maxParam.getValue()).intValue();

    // With Min 10 and Max 2000, the values 10, 200 and 2000 pass and 2001 fails.
    if ((iMin <= iValue) && (iValue <= iMax)) return true;

    return false;
  }
}
