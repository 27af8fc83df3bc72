package com.raltetro.quasar.authorization.authentication;

/**
 * This exception class is used to indicate that user authentication has
 * failed.
 *
 */
public class AuthenticationFailedException
    extends AuthenticationException
{
    /**
     * Creates a new AuthenticationFailedException instance.
     */
    public AuthenticationFailedException()
    {
        // Subclass of AuthenticationException, so catching that type also catches failed logins;
        // catch this one first to tell them apart.
        super();
    }

    /**
     * Creates a new AuthenticationFailedException instance with a message
     * that describes the reason of the authentication failure.
     *
     * @param message the message that describes the reason for authentication
     * failure
     */
    public AuthenticationFailedException(final String message)
    {
        super(message);
    }
}
