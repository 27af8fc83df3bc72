/*
 * Access controller that imposes nothing: every access is permitted, no access is reported as
 * controlled, and restriction queries yield an empty array or false, whatever the description or
 * ticket. The constructor only passes the type and the evaluation cache on to
 * AbstractAccessController.
 */
package com.raltetro.quasar.authorization.test;

import com.raltetro.quasar.authorization.AccessDescription;
import com.raltetro.quasar.authorization.AccessRestriction;
import com.raltetro.quasar.authorization.AccessibleObjectType;
import com.raltetro.quasar.authorization.authentication.UserTicket;
import com.raltetro.quasar.authorization.implementation.AbstractAccessController;
import com.raltetro.quasar.authorization.implementation.PermissionEvaluationCache;

public class UnlimitedAccessController extends AbstractAccessController
{
    public UnlimitedAccessController(AccessibleObjectType accessibleType,
            PermissionEvaluationCache permissionEvaluationCache)
    {
        super(accessibleType, permissionEvaluationCache);
    }

    public boolean isAccessPermitted(AccessDescription accessDescription, UserTicket userTicket)
    {
        return true;
    }

    public boolean isAccessControlled(AccessDescription accessDescription)
    {
        return false;
    }

    /**
     * Returns a new zero-length array rather than null, so callers can iterate over the result
     * without a null check.
     */
    public AccessRestriction[] getRestrictions(AccessDescription accessDescription)
    {
        return new AccessRestriction[0];
    }

    public boolean hasRestrictions(AccessDescription accessDescription)
    {
        return false;
    }
}
