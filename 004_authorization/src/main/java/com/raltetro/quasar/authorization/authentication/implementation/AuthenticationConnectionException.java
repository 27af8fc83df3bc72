package com.raltetro.quasar.authorization.authentication.implementation;

import com.raltetro.quasar.authorization.AuthorizationException;

/**
 * This exception is being raised when the authentication data source or
 * the storage cannot be connected or disconnected.
 *
 */
public class AuthenticationConnectionException
    extends AuthorizationException
{
    /**
     * Creates a new AuthenticationConnectionException instance.
     */
    public AuthenticationConnectionException()
    {
        // Extends AuthorizationException directly, not AuthenticationException, so handlers for
        // AuthenticationException or its subclasses do not catch connection failures.
        super();
    }

    /**
     * Creates a new AuthenticationConnectionException instance with the given
     * message.
     *
     * @param message the message that describes what is the reason of this
     * exception
     */
    public AuthenticationConnectionException(final String message)
    {
        super(message);
    }
}
