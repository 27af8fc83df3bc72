package com.raltetro.quasar.authorization;

/**
 * This application exception is thrown when a given access restriction
 * type can't be found in the authorization manager's access control table.
 * <P>
 */
public class AccessRestrictionTypeNotFoundException extends AuthorizationException
{
    /**
     * Constructs an access restriction type not found exception.
     */
    public AccessRestrictionTypeNotFoundException()
    {
    }

    /**
     * Constructs an access restriction type not found exception
     * with the specified detail message.
     * <P>
     * @param message the detail message
     */
    public AccessRestrictionTypeNotFoundException(String message)
    {
        // Passes the detail message through unchanged. The no-argument form leaves the message
        // null, so callers must cope with a missing message.
        super(message);
    }
}
