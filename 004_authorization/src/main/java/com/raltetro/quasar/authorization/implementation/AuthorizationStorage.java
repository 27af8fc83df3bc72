/*
 * Storage contract for creating, looking up and deleting accessible objects, restrictions,
 * permissions, permission groups and operations. Every method can fail with
 * AuthorizationDataException. The make methods return the new item, except for operations.
 */
package com.raltetro.quasar.authorization.implementation;

import com.raltetro.quasar.authorization.AccessRestriction;
import com.raltetro.quasar.authorization.AccessRestrictionType;
import com.raltetro.quasar.authorization.AccessibleObjectType;
import com.raltetro.quasar.authorization.Operation;
import com.raltetro.quasar.authorization.administration.AuthorizationDataException;

public interface AuthorizationStorage {

    AccessibleObject makeAccessibleObject(String name) throws AuthorizationDataException;

    AccessibleObject getAccessibleObject(String name) throws AuthorizationDataException;

    /**
     * The delete overloads differ only by parameter type, so a bare null argument is ambiguous and
     * needs a cast.
     */
    void delete(AccessibleObject accessibleObject) throws AuthorizationDataException;

    AccessRestriction makeAccessRestriction(String name, AccessRestrictionType type) throws AuthorizationDataException;

    AccessRestriction getAccessRestriction(String name) throws AuthorizationDataException;

    void delete(AccessRestriction restriction) throws AuthorizationDataException;

    /**
     * A permission is created from an operation, a value, an object type and its own name.
     */
    Permission makePermission(Operation operation, Object value, AccessibleObjectType type, String name) throws AuthorizationDataException;

    Permission getPermission(String name) throws AuthorizationDataException;

    /**
     * Several permissions can match one operation, value and type, so the result is an array.
     */
    Permission[] getPermissions(Operation operation, Object value, AccessibleObjectType type) throws AuthorizationDataException;

    Permission[] getAllPermissions() throws AuthorizationDataException;

    void delete(Permission permission) throws AuthorizationDataException;

    PermissionGroup makePermissionGroup(String name) throws AuthorizationDataException;

    PermissionGroup getPermissionGroup(String name) throws AuthorizationDataException;

    void delete(PermissionGroup group) throws AuthorizationDataException;

    /**
     * Returns nothing, so callers use doesOperationExist to test for an operation.
     */
    void makeOperation(Operation operation) throws AuthorizationDataException;

    void delete(Operation operation) throws AuthorizationDataException;

    boolean doesOperationExist(Operation operation) throws AuthorizationDataException;

}
