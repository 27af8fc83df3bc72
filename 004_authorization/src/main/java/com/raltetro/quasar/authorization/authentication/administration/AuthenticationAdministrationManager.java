package com.raltetro.quasar.authorization.authentication.administration;

/**
 * This is the central interface to all authentication administration methods,
 * i.e. it allows to add and delete users, to manage users properties, to
 * manage users groups, to assign permissions, to define personal permissions
 * order, and to manage rights for user. User and group names are always local,
 * that is they have to be unique withing the local administrator domain.
 *
 */
public interface AuthenticationAdministrationManager
{
    /**
     * Creates a new user with the given name and password.
     *
     * @param userName the name of the new user
     * @param userPassword the password of the new user
     * @throws AuthenticationDataException if an error occurs
     */
    public void
    makeUser(final String userName, final String userPassword)
        throws AuthenticationDataException;

    /**
     * Removes an existing user from the user database.
     *
     * @param userName the name of the user
     * @throws AuthenticationDataException if an error occurs
     */
    public void
    removeUser(final String userName)
        throws AuthenticationDataException;

    /**
     * Creates a new group of users with the given name.
     *
     * @param groupName the name of the new group
     * @throws AuthenticationDataException if an error occurs
     */
    public void
    makeUserGroup(final String groupName)
        throws AuthenticationDataException;

    /**
     * Removes an existing group of users from the user database.
     *
     * @param groupName the name of the group
     * @throws AuthenticationDataException if an error occurs
     */
    public void
    removeUserGroup(final String groupName)
        throws AuthenticationDataException;

    /**
     * Retrieves the value of the property with the given name from the user with
     * the given name.
     *
     * @param userName the name of the user the property of which to obtain
     * @param propertyName the name of the property the value of which to obtain
     * @return the value of the property with the given name from the user with
     *         the given name
     * @throws AuthenticationDataException if an error occurs
     */
    public Object
    getUserProperty(final String userName, final String propertyName)
        throws AuthenticationDataException;

    /**
     * Sets the value of the property with the given name from the user with the
     * given name.
     *
     * @param userName the name of the user the property of which to set
     * @param propertyName the name of the property the value of which to set
     * @param propertyValue the new value of the property
     * @throws AuthenticationDataException if an error occurs
     */
    public void
    setUserProperty(final String userName, final String propertyName,
                    final Object propertyValue)
        throws AuthenticationDataException;

    /**
     * Retrieves names of all users.
     * @return a string array with names of users
     * @throws AuthenticationDataException if an error occurs
     */
    public String[]
    getAllUsers()
        throws AuthenticationDataException;

    /**
     * Retrieves names of all users groups.
     *
     * @return a string array with names of users groups
     * @throws AuthenticationDataException if an error occurs
     */
    public String[]
    getAllUserGroups()
        throws AuthenticationDataException;

    /**
     * Retrieves names of groups the given user belongs to.
     *
     * @param userName the name of the user the groups of which to retrieve
     * @return a string array with names of groups the user belongs to
     * @throws AuthenticationDataException if an error occurs
     */
    public String[]
    getUserGroups(final String userName)
        throws AuthenticationDataException;

    /**
     * Defines the group of users the given user belongs to.
     *
     * @param userName the name of the user that will belong to the group
     * @param groupNames names of the groups the user will belong to
     * @throws AuthenticationDataException if an error occurs
     */
    public void
    setGroupsOfUser(final String userName, final String[] groupNames)
        throws AuthenticationDataException;

    /**
     * Retrieves names of all users that belong to the group with the given
     * name.
     *
     * @param groupName the name of the group the users of which to obtain
     * @return a string array of names of all users that belong to the group
     * with the given name
     * @throws AuthenticationDataException if an error occurs
     */
    public String[]
    getUsersOfGroup(final String groupName)
        throws AuthenticationDataException;

    /**
     * Adds the user with the given name to the group with the given name.
     * Adding the user to more than one group affects the order of the group in
     * the user's groups list: new groups are added last.
     *
     * @param userName the name of the user to add to the group
     * @param groupName the name of the group the user to add to
     * @throws AuthenticationDataException if an error occurs
     */
    public void
    addUserToGroup(final String userName, final String groupName)
        throws AuthenticationDataException;

    /**
     * Adds the user with the given name to the group with the given name in the
     * given position of the user's groups list.
     *
     * @param userName the name of the user to add to the group
     * @param groupName the name of the group the user to add to
     * @param insertionPosition the positiion at which to add the group
     * @throws AuthenticationDataException if an error occurs
     */
    public void
    addUserToGroup(final String userName, final String groupName,
                   final int insertionPosition)
        throws AuthenticationDataException;

    /**
     * Removes the user with the given name from the group with the given name.
     *
     * @param userName the name of the user to remove from the group
     * @param groupName the name of the group the user to remove from
     * @throws AuthenticationDataException if an error occurs
     */
    public void
    removeUserFromGroup(final String userName, final String groupName)
        throws AuthenticationDataException;

    /**
     * Sets the parent group for the group with the given name. Attempts to set
     * illegal parent (such as lead to parents cycle) cause an exception.
     *
     * @param groupName the name of the group the parent for which to set
     * @param parentGroupName the name of the parent group to set
     * @throws AuthenticationDataException if an error occurs
     */
    public void
    setParentGroup(final String groupName, final String parentGroupName)
        throws AuthenticationDataException;

    /**
     * Retrieves the name of the parent group for the group with the given name.
     *
     * @param groupName the name of the group the parent for which to retrieve
     * @return the name of the parent group
     * @throws AuthenticationDataException if an error occurs
     */
    public String
    getParentGroup(final String groupName)
        throws AuthenticationDataException;

    /**
     * Sets the permission groups that are granted to a user with the given name.
     *
     * @param userName the name of the user the granted permission groups of
     * which to set
     * @param grantedPermissionGroupNames the names of the permission groups to
     * set
     * @throws AuthenticationDataException if an error occurs
     */
    public void
    setGrantedPermissionGroupsOfUser(final String userName,
                                     final String[] grantedPermissionGroupNames)
        throws AuthenticationDataException;

    /**
     * Retrieves the names of the permission groups that are granted to a user
     * with the given name.
     *
     * @param userName the name of the user the granted permission groups of
     * which to get
     * @return the names of the permission groups granted to the user
     * @throws AuthenticationDataException if an error occurs
     */
    public String[]
    getGrantedPermissionGroupsOfUser(final String userName)
        throws AuthenticationDataException;

    /**
     * Sets the permission groups that are revoked for a user with the given
     * name.
     *
     * @param userName the name of the user the revoked permission groups of
     * which to set
     * @param revokedPermissionGroupNames the names of the permission groups to
     * set
     * @throws AuthenticationDataException if an error occurs
     */
    public void
    setRevokedPermissionGroupsOfUser(final String userName,
                                     final String[] revokedPermissionGroupNames)
        throws AuthenticationDataException;

    /**
     * Retrieves the names of the permission groups that are revoked for a user
     * with the given name.
     *
     * @param userName the name of the user the revoked permission groups of
     * which to get
     * @return the names of the permission groups revoked to the user
     * @throws AuthenticationDataException if an error occurs
     */
    public String[]
    getRevokedPermissionGroupsOfUser(final String userName)
        throws AuthenticationDataException;

    /**
     * Sets the permission groups that are granted to a user group with the given
     * name.
     *
     * @param userGroupName the name of the user group the granted permission
     * groups of which to set
     * @param grantedPermissionGroupNames the names of the permission groups to set
     * @throws AuthenticationDataException if an error occurs
     */
    public void
    setGrantedPermissionGroupsOfUserGroup(final String userGroupName,
                                          final String[] grantedPermissionGroupNames)
        throws AuthenticationDataException;

    /**
     * Retrieves the names of the permission groups that are granted to a user
     * group with the given name.
     *
     * @param userGroupName the name of the user group the granted permission
     * groups of which to get
     * @return the names of the permission groups granted to the user group
     * @throws AuthenticationDataException if an error occurs
     */
    public String[]
    getGrantedPermissionGroupsOfUserGroup(final String userGroupName)
        throws AuthenticationDataException;

    /**
     * Sets the permission groups that are revoked for a user group with the
     * given name.
     *
     * @param userGroupName the name of the user group the revoked permission
     * groups of which to set
     * @param revokedPermissionGroupNames the names of the permission groups
     * to set
     * @throws AuthenticationDataException if an error occurs
     */
    public void
    setRevokedPermissionGroupsOfUserGroup(final String userGroupName,
                                          final String[] revokedPermissionGroupNames)
        throws AuthenticationDataException;

    /**
     * Retrieves the names of the permission groups that are revoked for a user
     * group with the given name.
     *
     * @param userGroupName the name of the user group the revoked permission
     * groups of which to get
     * @return the names of the permission groups revoked to the user group
     * @throws AuthenticationDataException if an error occurs
     */
    public String[]
    getRevokedPermissionGroupsOfUserGroup(final String userGroupName)
        throws AuthenticationDataException;

    /**
     * Defines whether a particular user has to grant permissions first. If
     * granted first is true for a particular user, a permission must be granted
     * to the user in order to operate with an object. If granted first is not
     * set, the permission must be revoked to the user in order to prevent object
     * operation.
     *
     * @param userName the name of the user the granted first property of which
     * to set
     * @param grantedFirst a flag indicating whether the user must grant
     * permission to operate with an object
     * @throws AuthenticationDataException if an error occurs
     */
    public void
    setGrantedFirstForUser(final String userName,
                           final boolean grantedFirst)
        throws AuthenticationDataException;

    /**
     * Defines whether a particular user group has to grant permissions first.
     * If granted first is true for a particular user group, a permission must
     * be granted to the user group in order to operate with an object. If
     * granted first is not set, the permission must be revoked to the user group
     * in order to prevent object operation.
     *
     * @param userGroupName the name of the user group the granted first property
     * of which to set
     * @param grantedFirst a flag indicating whether the user group must grant
     * permission to operate with an object
     * @throws AuthenticationDataException if an error occurs
     */
    public void
    setGrantedFirstForUserGroup(final String userGroupName,
                                final boolean grantedFirst)
        throws AuthenticationDataException;

    /**
     * Returns true if a particular user must grant permission first to operate
     * with an object.
     *
     * @param userName the name of the user the granted first property of which
     * to get
     * @return true if the user must grant permission to operate with an object;
     *         false otherwise
     * @throws AuthenticationDataException if an error occurs
     */
    public boolean
    isGrantedFirstForUser(final String userName)
        throws AuthenticationDataException;

    /**
     * Returns true if a particular user group must grant permission first to
     * operate with an object.
     *
     * @param userGroupName the name of the user group the granted first property
     * of which to get
     * @return true if the user group must grant permission to operate with an
     *         object; false otherwise
     * @throws AuthenticationDataException if an error occurs
     */
    public boolean
    isGrantedFirstForUserGroup(final String userGroupName)
        throws AuthenticationDataException;
}
