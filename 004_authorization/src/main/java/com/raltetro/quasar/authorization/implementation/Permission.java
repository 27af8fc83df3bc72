/*
 * A permission links an accessible object, an operation, access restrictions and an optional
 * parent permission. Each has a getter and a setter, and update may throw AuthorizationException.
 */
package com.raltetro.quasar.authorization.implementation;

import com.raltetro.quasar.authorization.AccessRestriction;
import com.raltetro.quasar.authorization.AuthorizationException;
import com.raltetro.quasar.authorization.Operation;

public interface Permission {
    AccessibleObject getAccessibleObject();


    String getAccessibleObjectName();


    /**
     * Another permission, so parents can form a chain.
     */
    Permission getParent();


    String getName();


    Operation getOperation();


    AccessRestriction[] getRestrictions();


    void setAccessibleObject(AccessibleObject object);


    void setParent(Permission parent);


    void setOperation(Operation operation);


    void setRestrictions(AccessRestriction[] restrictions);


    void update() throws AuthorizationException;
}
