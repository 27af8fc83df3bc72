package com.raltetro.quasar.authorization.administration;

import com.raltetro.quasar.authorization.AccessRestrictionType;
import com.raltetro.quasar.authorization.AccessibleObjectType;
import com.raltetro.quasar.authorization.AuthorizationException;
import com.raltetro.quasar.authorization.Operation;
import com.raltetro.quasar.authorization.authentication.UserTicket;

import java.util.Map;

/**
 * This is the central interface to all authorization administration methods,
 * i.e. it allows to make and delete access permissions and restrictions for
 * objects.
 *
 */
public interface AuthorizationAdministrationManager
{
    /**
     * Creates a new operation supported in the authorization service.
     *
     * @param operation the operation
     * @throws AuthorizationDataException if an error occurs
     */
    public void
    makeOperation(final Operation operation)
        throws AuthorizationDataException;

    /**
     * Removes an existing operation.
     *
     * @param operation the operation
     * @throws AuthorizationDataException if an error occurs
     */
    public void
    deleteOperation(final Operation operation)
        throws AuthorizationDataException;

    /**
     * Creates a unique default name for a new permission concerning the given
     * operation and object. The default name consists of the name or accessed
     * object concatenated with the name of the operation. The return name is
     * guaranteed to be unique.
     *
     * @param operation the operation to access the object
     * @param accessedObject the accessed object
     * @param accessedType the type of the accessed object
     * @return the generated name
     */
    public String
    makePermissionName(final Operation operation,
                       final Object accessedObject,
                       final AccessibleObjectType accessedType);

    /**
     * Creates a permission with a default name concerning the given operation
     * and object. The default name consists of the name or accessed object
     * concatenated with the name of the operation. The generated permission
     * name is returned.
     *
     * @param operation the operation to access the object
     * @param accessedObject the accessed object
     * @param accessedType the type of the accessed object
     * @return the name of the generated permission
     * @throws AuthorizationDataException if an error occurs
     */
    public String
    makePermission(final Operation operation,
                   final Object accessedObject,
                   final AccessibleObjectType accessedType)
        throws AuthorizationDataException;

    /**
     * Creates a permission concerning the given operation and object.
     *
     * @param operation the operation to access the object
     * @param accessedObject the accessed object
     * @param accessedType the type of the accessed object
     * @param permissionName the name of the permission
     * @throws AuthorizationDataException if an error occurs
     */
    public void
    makePermission(final Operation operation,
                   final Object accessedObject,
                   final AccessibleObjectType accessedType,
                   final String permissionName)
        throws AuthorizationDataException;

    /**
     * Removes the permission with the given name.
     *
     * @param permissionName the name of the permission to remove
     * @throws AuthorizationDataException if an error occurs
     */
    public void
    deletePermission(final String permissionName)
        throws AuthorizationDataException;

    /**
     * Retrieves an array with the names of permissions concerning the given
     * operation and object.
     *
     * @param operation the operation to access the object
     * @param accessedObject the accessed object
     * @param accessedType the type of the accessed object
     * @return a string array of names of permissions that have the given
     *         operation and that concern the given object
     * @throws AuthorizationDataException if an error occurs
     */
    public String[]
    getPermissions(final Operation operation,
                   final Object accessedObject,
                   final AccessibleObjectType accessedType)
        throws AuthorizationDataException;

    /**
     * Retrieves an array with names of permissions that concern the given
     * object.
     *
     * @param objectName the name of the object
     * @return a string array of names of permissions that concern the given
     *         object
     * @throws AuthorizationException if an error occurs
     */
    public String[]
    getPermissionsForObject(final String objectName)
        throws AuthorizationException;

    /**
     * Retrieves an array with names of permissions that are granted to the
     * given user.
     *
     * @param userName the name of the user
     * @param authorityTicket the ticket of the user with the authority to
     * access the user data
     * @return a string array of names of permissions that a granted to the
     *         user with the given name
     * @throws AuthorizationException if an error occurs
     */
    public String[]
    getGrantedPermissionsForUser(final String userName,
                                 final UserTicket authorityTicket)
        throws AuthorizationException;

    /**
     * Retrieves an array with names of permissions that are revoked to the
     * given user.
     *
     * @param userName the name of the user
     * @param authorityTicket the ticket of the user with the authority to
     * access the user data
     * @return a string array of names of permissions that a revoked to the
     *         user with the given name
     * @throws AuthorizationException if an error occurs
     */
    public String[]
    getRevokedPermissionsForUser(final String userName,
                                 final UserTicket authorityTicket)
        throws AuthorizationException;

    /**
     * Creates a restriction by the given name, type and parameters of the
     * restriction.
     *
     * @param restrictionName the name of the restriction
     * @param restrictionType the type of the restriction
     * @param restrictionParameters the parameters of the restriction; the keys
     * of the map are the parameter names, while the corresponding values are
     * the parameter values
     * @throws AuthorizationDataException if an error occurs
     */
    public void
    makeAccessRestriction(final String restrictionName,
                          final AccessRestrictionType restrictionType,
                          final Map restrictionParameters)
        throws AuthorizationDataException;

    /**
     * Removes the restriction with the given name.
     *
     * @param restrictionName the name of the restriction to delete
     * @throws AuthorizationDataException if an error occurs
     */
    public void
    deleteAccessRestriction(final String restrictionName)
        throws AuthorizationDataException;

    /**
     * Retrieves the type of the restriction with the given name.
     *
     * @param restrictionName the name of the restriction the type of which to
     * retrieve
     * @return the type of the restriction
     * @throws AuthorizationDataException if an error occurs
     */
    public AccessRestrictionType
    getTypeOfRestriction(final String restrictionName)
        throws AuthorizationDataException;

    /**
     * Retrieves names of all parameters of a restriction with the given name.
     *
     * @param restrictionName the name of the restriction the parameters of
     * which to retrieve
     * @return a string array with names of parameters of the restriction
     * @throws AuthorizationDataException if an error occurs
     */
    public String[]
    getParametersOfRestriction(final String restrictionName)
        throws AuthorizationDataException;

    /**
     * Retrieves a class that represents the type of a parameter with the given
     * name of a restriction with the given name.
     *
     * @param restrictionName the name of the restriction the parameters type of
     * which to retrieve
     * @param parameterName the name of the parameter the type of which to
     * retrieve
     * @return a class instance that represents the type of the given restriction
     * parameter
     * @throws AuthorizationDataException if an error occurs
     */
    public Class
    getTypeOfRestrictionParameter(final String restrictionName,
                                  final String parameterName)
        throws AuthorizationDataException;

    /**
     * Retrieves the value of the given parameter of the restriction with given
     * name.
     *
     * @param restrictionName the name of the restriction the parameter value of
     * which to retrieve
     * @param parameterName the name of the parameter which value to retrieve
     * @return the value of the given restriction parameter
     * @throws AuthorizationDataException if an error occurs
     */
    public Object
    getValueOfRestrictionParameter(final String restrictionName,
                                   final String parameterName)
        throws AuthorizationDataException;

    /**
     * Permanently sets array with names of restrictions for a permission with
     * the given name.
     *
     * @param permissionName the name of the permission
     * @param restrictionNames the array with names of restrictions
     * @throws AuthorizationDataException if an error occurs
     */
    public void
    setRestrictionsOfPermission(final String permissionName,
                                final String[] restrictionNames)
        throws AuthorizationDataException;

    /**
     * Retrieves the restriction names array of the permission with the given
     * name.
     *
     * @param permissionName the name of the permission the restrictions of which
     * to get
     * @return the names of restrictions concerning a permission with the given
     * name
     * @throws AuthorizationDataException if an error occurs
     */
    public String[]
    getRestrictionsOfPermission(final String permissionName)
        throws AuthorizationDataException;

    /**
     * Retrieves the operation of the permission with the given name.
     *
     * @param permissionName the name of the permission the operation of which
     * to get
     * @return the operation of the permission
     * @throws AuthorizationDataException if an error occurs
     */
    public Operation
    getOperationOfPermission(final String permissionName)
        throws AuthorizationDataException;

    /**
     * Retrieves the name of the accessible object of the permission with the
     * given name.
     *
     * @param permissionName the name of the permission the object of which to
     * get
     * @return the name of the object of the permission
     * @throws AuthorizationDataException if an error occurs
     */
    public String
    getObjectNameOfPermission(final String permissionName)
        throws AuthorizationDataException;

    /**
     * Creates a permission group with a given name.
     *
     * @param groupName the name of the permission group
     * @throws AuthorizationDataException if an error occurs
     */
    public void
    makePermissionGroup(final String groupName)
        throws AuthorizationDataException;

    /**
     * Removes the permission group with the given name.
     *
     * @param groupName the name of the permission group
     * @throws AuthorizationDataException if an error occurs
     */
    public void
    deletePermissionGroup(final String groupName)
        throws AuthorizationDataException;

    /**
     * Sets the given permissions for the permission group.
     *
     * @param groupName the name of the permission group
     * @param permissionNames the permissions that belong to the group
     * @throws AuthorizationDataException if an error occurs
     */
    public void
    setPermissionsOfPermissionGroup(final String groupName,
                                    final String[] permissionNames)
        throws AuthorizationDataException;

    /**
     * Retrieves the permissions of the permission group with the given name.
     *
     * @param groupName the name of the permission group
     * @return the permissions of the group
     * @throws AuthorizationDataException if an error occurs
     */
    public String[]
    getPermissionsOfPermissionGroup(final String groupName)
        throws AuthorizationDataException;

    /**
     * Assigns the permission to the parent permission. The permission with the
     * given name will be granted or revoked if the parent permission will be
     * granted or revoked respectively.
     *
     * @param permissionName the permission name
     * @param superPermissionName the name of the parent permission
     * @throws AuthorizationDataException if an error occurs
     */
    public void
    setParentOfPermission(final String permissionName,
                          final String superPermissionName)
        throws AuthorizationDataException;

    /**
     * Retrieves the name of the permission's parent permission.
     *
     * @param permissionName the name of the permission
     * @return the name of the parent permission or NULL if there is no parent
     * permission for the given permission
     * @throws AuthorizationDataException if an error occurs
     */
    public String
    getParentOfPermission(final String permissionName)
        throws AuthorizationDataException;

    /**
     * Returns true if the given operation exists.
     *
     * @param operation the operation to validate
     * @return true if the operation exists
     * @throws AuthorizationDataException if an error occurs
     */
    public boolean
    doesOperationExist(final Operation operation)
        throws AuthorizationDataException;
}
