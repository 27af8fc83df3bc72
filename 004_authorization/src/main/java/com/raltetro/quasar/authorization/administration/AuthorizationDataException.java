package com.raltetro.quasar.authorization.administration;

import com.raltetro.quasar.authorization.AuthorizationException;

/**
 * This exception is being raised when the administration data cannot be
 * obtained or a corresponding operation fails.
 *
 */
public class AuthorizationDataException
    extends AuthorizationException
{
    /**
     * Creates a new AuthorizationDataException instance.
     */
    public AuthorizationDataException()
    {
        // Extends AuthorizationException, so handlers that catch that broader type also catch
        // administration data failures.
        super();
    }

    /**
     * Creates a new AuthorizationDataException instance with the given
     * message.
     *
     * @param message the message that describes what is the reason of this
     * exception
     */
    public AuthorizationDataException(final String message)
    {
        super(message);
    }
}
