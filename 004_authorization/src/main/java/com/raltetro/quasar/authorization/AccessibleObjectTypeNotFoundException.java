package com.raltetro.quasar.authorization;

/**
 * This application exception is thrown when a given accessible object
 * type can't be found in the authorization manager's access control table.
 * <P>
 */
public class AccessibleObjectTypeNotFoundException extends AuthorizationException
{
    /**
     * Constructs an accessible object type not found exception.
     */
    public AccessibleObjectTypeNotFoundException()
    {
    }

    /**
     * Constructs an accessible object type not found exception
     * with the specified detail message.
     * <P>
     * @param message the detail message
     */
    public AccessibleObjectTypeNotFoundException(String message)
    {
        // Passes the detail message through unchanged. The no-argument form leaves getMessage
        // returning null for handlers.
        super(message);
    }
}
