package com.raltetro.quasar.authorization.authentication.implementation;

import com.raltetro.quasar.authorization.authentication.administration.AuthenticationDataException;

import java.util.Collection;

/**
 * This interface defines methods to access source user administration data. The
 * source user data is meant to be not modifiable; it mainly keeps the list of
 * users that must exist in the user storage.
 *
 */
public interface UserDataSource
{
    /**
     * Retrieves all existing users.
     *
     * @return all existing users or an empty collection if no users exist
     * @throws AuthenticationDataException if an error occurs
     */
    public Collection
    getAllUsers()
        throws AuthenticationDataException;

    /**
     * Retrieves all existing user groups.
     *
     * @return all existing user groups; an empty collection if no groups exist
     * @throws AuthenticationDataException if an error occurs
     */
    public Collection
    getAllUserGroups()
        throws AuthenticationDataException;

    /**
     * Connects the data source.
     *
     * @throws AuthenticationConnectionException if an error occurs
     */
    public void
    connect()
        throws AuthenticationConnectionException;

    /**
     * Disconnects the data source.
     *
     * @throws AuthenticationConnectionException if an error occurs
     */
    public void
    disconnect()
        throws AuthenticationConnectionException;

    /**
     * Sets the description of user source. This description will be used in
     * error and status messages.
     *
     * @param sourceDescription the description to set
     */
    public void
    setSourceDescription(final String sourceDescription);

    /**
     * Retrieves the description of user source. This description will be used in
     * error and status messages.
     *
     * @return the source description
     */
    public String
    getSourceDescription();
}
