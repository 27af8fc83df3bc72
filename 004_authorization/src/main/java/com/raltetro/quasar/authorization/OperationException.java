package com.raltetro.quasar.authorization;

/**
 * This exception is thrown when a given operation cannot be
 * found in the access control table.
 * <P>
 */
public class OperationException extends AuthorizationException
{
    /**
     * Constructs an operation exception.
     */
    public OperationException()
    {
    }

    /**
     * Constructs an operation exception with the specified detail message.
     * <P>
     * @param message the detail message
     */
    public OperationException(String message)
    {
        // Passes the detail message through unchanged. Raised by impliesOperation implementations
        // for an operation outside the type's namespace.
        super(message);
    }
}
