package com.raltetro.quasar.authorization;

import com.raltetro.quasar.util.NamedObject;

/**
 * This interface defines the properties of an accessible object type.
 * <P>
 */
public interface AccessibleObjectType extends NamedObject
{
    /**
     * Gets the access controller of this accessible object type.
     * <P>
     * @return the attached access controller of this accessible object type
     */
    public AccessController getAccessController();
    
    /**
     * Sets the authorization manager the accessible object type is registered with.
     * This method is meant to be called only once, typically from
     * the {@link AuthorizationManager#registerType(AccessibleObjectType,Class) 
     * registerType} method.
     * <P>
     * @param authorizationManager the authorization manager to register with
     */
    public void setAuthorizationManager(AuthorizationManager authorizationManager);

    /**
     * Returns <code>true</code> if this accessible object type is already
     * registered with an authorization manager, or <code>false</code> otherwise.
     * <P>
     * @return <code>true</code> if this accessible object type is already
     * registered with an authorization manager or <code>false</code> otherwise
     */
    public boolean isRegistered();

    /**
     * All derived classe should specify what protected object names they make when
     * a protected object is passed. This method is called by the access controller
     * to make access control descriptions.
     * <P>
     * @param protectedObject an instance of a class that is compatible with the
     * accessible object type
     * @return the string representation of the specified protected object
     */
    public String makeAccessibleObjectName(Object protectedObject);

    /**
     * All derived classes should return the list of operations that are defined in
     * their namespace. Predefined operation objects should also be created and returned.
     * <P>
     * @return an array of application specific and predefined operations
     */
    public Operation [] getAllowedOperations();

    /**
     * All accessible object types should implement a function that returns the result of
     * the query if the specified operation is allowed in the namespace of the derived class.
     * <P>
     * @param operation an operation to check
     * @return <code>true</code> if the operation is define in the namespace of
     * this accessible object type or <code>false</code> otherwise
     */
    public boolean isOperationAllowed(Operation operation);

    /**
     * This method is used to query if the specified implying operation implies the other
     * specified operation. Derived classes should implement the implications among
     * operations defined in their namespace.
     * <P>
     * @param implyingOperation the first operation to check
     * @param impliedOperation the second operation to check
     * @return <code>true</code> if the first operation implies the other one or
     * <code>false</code> otherwise
     * @exception OperationException if any of the specified operations is not defined in
     * the namespace of this accessible object type
     */
    public boolean impliesOperation(Operation implyingOperation, Operation impliedOperation)
            throws OperationException;
}
