package com.raltetro.quasar.authorization;

/**
 * This exception is thrown when a given access restriction type is already
 * registered with an authorization manager.
 * <P>
 */
public class AccessRestrictionTypeAlreadyRegisteredException extends AuthorizationException
{
    /**
     * Constructs an access restriction type already registered exception.
     */
    public AccessRestrictionTypeAlreadyRegisteredException()
    {
    }

    /**
     * Constructs an access restriction type already registered exception
     * with the specified detail message.
     * <P>
     * @param message the detail message
     */
    public AccessRestrictionTypeAlreadyRegisteredException(String message)
    {
        // The message is passed on unchanged. With the no-argument constructor, getMessage returns
        // null, so handlers should not rely on it.
        super(message);
    }
}
