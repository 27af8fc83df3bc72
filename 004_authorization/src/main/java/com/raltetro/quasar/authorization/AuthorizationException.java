package com.raltetro.quasar.authorization;

/**
 * This is the base class of all exceptions that can be
 * thrown in the implementation of the security framework.
 * Examples include <code>AccessRestrictionTypeNotFoundException</code>
 * or <code>AccessibleObjectTypeNotFoundException</code>.
 * <P>
 */
public class AuthorizationException extends Exception
{
    /**
     * Constructs an authorization exception.
     */
    public AuthorizationException()
    {
    }

    /**
     * Constructs an authorization exception with the specified detail message.
     * <P>
     * @param message the detail message
     */
    public AuthorizationException(String message)
    {
        // The not-found, already-registered and operation exceptions all extend this class, so one
        // catch of AuthorizationException covers every one of them.
        super(message);
    }
}
