package com.raltetro.quasar.authorization.authentication.implementation;

import com.raltetro.quasar.authorization.authentication.AuthenticationFailedException;
import com.raltetro.quasar.authorization.authentication.UserTicket;

/**
 * This interface defines methods for storages that are able to provide user
 * authentication and to perform information connections and reconnections.
 *
 */
public interface UserAuthentication
{
    /**
     * The authentication method. This method authenticates the user with the
     * given name and password and returns the user ticket indicating that the
     * user has been successfully authenticated.
     *
     * @param userName the name of the user who requests authentication
     * @param userPassword the password string
     * @return the user ticket for the authenticated user
     * @throws AuthenticationFailedException if authentication failed for some
     * reason (wrong password, user does not exist etc.)
     */
    UserTicket
    authenticate(final String userName, final String userPassword)
        throws AuthenticationFailedException;

    /**
     * Changes the password for the user with the given name.
     *
     * @param userName the name of the user
     * @param oldPassword the old password of the user
     * @param newPassword the new password of the user
     * @throws AuthenticationFailedException if password cannot be changed for some
     * reason
     */
    void
    changePassword(final String userName, final String oldPassword,
                   final String newPassword)
        throws AuthenticationFailedException;


    /**
     * Connects the storage to a data source.
     *
     * @throws AuthenticationConnectionException if an error occurs
     */
    void
    connect()
        throws AuthenticationConnectionException;

    /**
     * Disconnects the storage from a data source.
     *
     * @throws AuthenticationConnectionException if an error occurs
     */
    void
    disconnect()
        throws AuthenticationConnectionException;
}
