package com.raltetro.quasar.authorization.authentication;

import com.raltetro.quasar.authorization.AuthorizationException;

/**
 * This exception class is used to indicate an exception during the user
 * authentication or validation process which is not equal to the authentication
 * failure.
 *
 */
public class AuthenticationException
    extends AuthorizationException
{
    /**
     * Creates a new AuthenticationException instance.
     */
    public AuthenticationException()
    {
        // Extends AuthorizationException, so a handler for that type also receives authentication
        // errors.
        super();
    }

    /**
     * Creates a new AuthenticationException instance.
     * @param message the message that describes the reason of this exception
     */
    public AuthenticationException(final String message)
    {
        // Subclasses such as AuthenticationFailedException pass their message through here.
        super(message);
    }
}
