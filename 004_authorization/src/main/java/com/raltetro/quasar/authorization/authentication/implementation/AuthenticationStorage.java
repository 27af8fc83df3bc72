package com.raltetro.quasar.authorization.authentication.implementation;

import com.raltetro.quasar.authorization.authentication.administration.AuthenticationDataException;

import java.util.Collection;

/**
 * This interface defines methods to access persistent user administration data.
 *
 */
public interface AuthenticationStorage
{
    /**
     * Create a new user by the given name.
     *
     * @param userName the name of the user
     * @return the user representation
     * @throws AuthenticationDataException if an error occurs
     */
    public User
    makeUser(final String userName)
        throws AuthenticationDataException;

    /**
     * Retrieves a user with the given name.
     *
     * @param userName the name of the user
     * @return the user representation or null if a user by the given name has
     *         not been found
     * @throws AuthenticationDataException if an error occurs
     */
    public User
    getUser(final String userName)
        throws AuthenticationDataException;

    /**
     * Removes the given user from the database.
     *
     * @param user the user to remove
     * @throws AuthenticationDataException if an error occurs
     */
    public void
    delete(final User user)
        throws AuthenticationDataException;

    /**
     * Creates a new user group with the given name.
     *
     * @param userGroupName the name of the user group
     * @return the user group that has been created
     * @throws AuthenticationDataException if an error occurs
     */
    public UserGroup
    makeUserGroup(final String userGroupName)
        throws AuthenticationDataException;

    /**
     * Returns a user group with the given name or null if a group with such name
     * does not exist.
     *
     * @param userGroupName the name of the user group
     * @return the user group or null if a group with the given name does not
     *         exist
     * @throws AuthenticationDataException if an error occurs
     */
    public UserGroup
    getUserGroup(final String userGroupName)
        throws AuthenticationDataException;

    /**
     * Removes the given user group from the user database.
     *
     * @param userGroup the user group to remove
     * @throws AuthenticationDataException if an error occurs
     */
    public void
    delete(final UserGroup userGroup)
        throws AuthenticationDataException;

    /**
     * Creates all mandatory users and groups in the database. Note that the
     * methods creates only those users and groups that do not exist. Database
     * connection must be done beforehand.
     *
     * @param users the users to create
     * @param userGroups the user groups to create
     * @throws AuthenticationDataException if an error occurs
     */
    public void
    makeUserData(final Collection   users,
                 final Collection   userGroups)
        throws AuthenticationDataException;

    /**
     * Retrieves all existing users. Note that the method does not create any
     * new users and groups if not all those are in database, so it is
     * recommended to call makeUserData(java.util.Collection,java.util.Collection)
     * before the method is called.
     *
     * @return all existing users; an empty array if no users exist
     * @throws AuthenticationDataException if an error occurs
     */
    public User[]
    getAllUsers()
        throws AuthenticationDataException;

    /**
     * Retrieves all existing user groups. Note that the method does not create
     * any new users and groups if not all those are in database, so it is
     * recommended to call makeUserData(java.util.Collection,java.util.Collection)
     * before the method is called.
     *
     * @return all existing user groups; an empty array if no groups exist
     * @throws AuthenticationDataException if an error occurs
     */
    public UserGroup[]
    getAllUsersGroups()
        throws AuthenticationDataException;
}
