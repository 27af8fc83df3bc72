package com.raltetro.quasar.authorization;

/**
 * This exception is thrown when a given accessible object type is
 * already registered.
 * <P>
 */
public class AccessibleObjectTypeAlreadyRegisteredException extends AuthorizationException
{
    /**
     * Constructs an accessible object type already registered exception.
     */
    public AccessibleObjectTypeAlreadyRegisteredException()
    {
    }

    /**
     * Constructs an accessible object type already registered exception
     * with the specified detail message.
     * <P>
     * @param message the detail message
     */
    public AccessibleObjectTypeAlreadyRegisteredException(String message)
    {
        // Passes the detail message through unchanged. Thrown by registerType when the type is
        // already known to the manager.
        super(message);
    }
}
