/*
 * Base for access controllers that are each bound to one accessible object type and can hold a
 * permission evaluation cache for subclasses. Subclasses supply the three access checks. Equality
 * and hashing depend only on the concrete class and the object type, never on the cache.
 */
package com.raltetro.quasar.authorization.implementation;

import com.raltetro.quasar.authorization.AccessController;
import com.raltetro.quasar.authorization.AccessDescription;
import com.raltetro.quasar.authorization.AccessibleObjectType;
import com.raltetro.quasar.authorization.authentication.UserTicket;
import com.raltetro.quasar.util.Assertion;

public abstract class AbstractAccessController implements AccessController {

    private final AccessibleObjectType mAccessibleObjectType;

    private PermissionEvaluationCache mCache;

    public AbstractAccessController(AccessibleObjectType accessibleObjectType,
                                    PermissionEvaluationCache cache) {
        // The type must be non-null because toString, equals and hashCode dereference it. The
        // cache is not checked, so getCache may return null.
        Assertion.checkNotNull(accessibleObjectType, "accessibleObjectType");
        mAccessibleObjectType = accessibleObjectType;
        mCache = cache;
    }

    public abstract boolean isAccessPermitted(AccessDescription accessDescription,
                                              UserTicket userTicket);

    public abstract boolean isAccessControlled(AccessDescription accessDescription);

    public abstract boolean hasRestrictions(AccessDescription accessDescription);

    protected final PermissionEvaluationCache getCache() {
        return mCache;
    }

    public final AccessibleObjectType getAccessibleObjectType() {
        return mAccessibleObjectType;
    }

    public String toString() {
        return "accessibleObjectType: " + mAccessibleObjectType.toString();
    }


    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (object == null || object.getClass() != getClass()) {
            return false;
        } else {
            return mAccessibleObjectType.equals(((AbstractAccessController) object).mAccessibleObjectType);
        }
    }


    public int hashCode() {
        // Uses the same field as equals, so controllers that are equal share a hash code.
        return mAccessibleObjectType.hashCode();
    }
}
