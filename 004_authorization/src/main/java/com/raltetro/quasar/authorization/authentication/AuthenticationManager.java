package com.raltetro.quasar.authorization.authentication;

/**
 * The AuthenticationManager interface specifies authentication and validation
 * of users.
 *
 */
public interface AuthenticationManager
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
    public UserTicket
    authenticate(final String userName, final String userPassword)
        throws AuthenticationFailedException;

    /**
     * Changes the password for the user authenticated by the given ticket.
     *
     * @param ticket the user ticket for the authenticated user
     * @param oldPassword the old password of the user
     * @param newPassword the new password of the user
     * @throws AuthenticationException if password cannot be changed for some
     * reason
     */
    public void
    changePassword(final UserTicket ticket, final String oldPassword,
                   final String newPassword)
        throws AuthenticationException;
}
