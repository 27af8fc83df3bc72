package com.raltetro.quasar.authorization.authentication.administration;

import com.raltetro.quasar.authorization.authentication.AuthenticationException;

/**
 * This exception is being raised when the administration data cannot be
 * obtained or a corresponding operation fails.
 *
 */
public class AuthenticationDataException
    extends AuthenticationException
{
    /**
     * Creates a new AuthenticationDataException instance.
     */
    public AuthenticationDataException()
    {
        // Extends AuthenticationException, not AuthorizationDataException, so a handler for
        // AuthorizationDataException does not catch user data failures.
        super();
    }

    /**
     * Creates a new AuthenticationDataException instance with the given
     * message.
     *
     * @param message the message that describes what is the reason of this
     * exception
     */
    public AuthenticationDataException(final String message)
    {
        super(message);
    }
}
