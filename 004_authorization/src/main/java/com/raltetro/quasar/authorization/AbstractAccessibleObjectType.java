package com.raltetro.quasar.authorization;

import com.raltetro.quasar.util.AbstractNamedObject;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.LocalizedString;

/**
 * This abstract class describes the basic functionality of
 * an accessible object type. This class can serve as a base
 * class for application specific accessible object types.
 * <P>
 */
public abstract class AbstractAccessibleObjectType extends AbstractNamedObject implements AccessibleObjectType
{
    /**
     * Null until setAuthorizationManager is called. Once set, nothing in this class ever clears or
     * replaces it.
     */
    private AuthorizationManager mAuthorizationManager = null;

    /**
     * All derived classes should specify what protected object names they make when
     * a protected object is passed. This method is called by the access controller
     * to make access control descriptions.
     * <P>
     * @param protectedObject an instance of a class that is compatible with this accessible object type
     * @return the string representation of the specified protected object
     */
    public abstract String makeAccessibleObjectName(Object protectedObject);

    /**
     * All derived classes should return the list of operations that are defined in
     * their namespace. Predefined operation objects should also be created and returned.
     * <P>
     * @return an array of application specific and predefined operations
     */
    public abstract Operation [] getAllowedOperations();

    /**
     * All accessible object types should implement a function that returns the result of
     * the query if the specified operation is allowed in the namespace of the derived class.
     * <P>
     * @param operation an operation to check
     * @return <code>true</code> if the operation is define in the namespace of
     * this accessible object type or <code>false</code> otherwise
     */
    public abstract boolean isOperationAllowed(Operation operation);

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
    public abstract boolean impliesOperation(Operation implyingOperation, Operation impliedOperation)
            throws OperationException;

    /**
     * Constructor for concrete accessible object types.
     * <P>
     * @param name the name of the accessible object type
     * @param label the display name of the accessible object type
     * @param documentation a documentation describing this accessible object type
     */
    public AbstractAccessibleObjectType(String name, LocalizedString label, LocalizedString documentation)
    {
        super(name, label, documentation);
    }

    /**
     * Constructor for concrete accessible object types.
     * <P>
     * @param name the name of the accessible object type
     * @param label the display name of the accessible object type
     * @param documentation a documentation describing this accessible object type
     */
    public AbstractAccessibleObjectType(String name, String label, String documentation)
    {
        super(name, label, documentation);
    }

    /**
     * Gets the access controller of this accessible object type.
     * <P>
     * @return the attached access controller of this accessible object type
     */
    public AccessController getAccessController()
    {
        // Calling this before registration fails through Assertion rather than with a
        // NullPointerException. The controller is fetched from the manager on every call, not
        // cached.
        Assertion.checkNotNull(mAuthorizationManager, "mAuthorizationManager");
        return mAuthorizationManager.getAccessController(this);
    }

    /**
     * Sets the authorization manager the accessible object type is registered with.
     * This method may be called only once, typically from
     * the {@link AuthorizationManager#registerType(AccessibleObjectType,Class) 
     * registerType} method.
     * <P>
     * @param authorizationManager the authorization manager to register with
     */
    public void setAuthorizationManager(AuthorizationManager authorizationManager)
    {
        // This check runs first, so a second call fails even when it passes the same manager. That
        // is what keeps the reference set-once.
        Assertion.checkNull(mAuthorizationManager, "mAuthorizationManager");
        Assertion.checkNotNull(authorizationManager, "authorizationManager");
        mAuthorizationManager = authorizationManager;

    }

    /**
     * Returns <code>true</code> if the accessible object type is already
     * registered with a given authorization manager.
     * <P>
     * @return <code>true</code> if this accessible object type is already
     * registered with an authorization manager or <code>false</code> otherwise
     */
    public boolean isRegistered()
    {
        // Having a manager is not enough; the manager must still report this type as registered.
        // The null test short-circuits, so this is safe to call before setAuthorizationManager.
        return (mAuthorizationManager != null && mAuthorizationManager.isRegistered(this));
    }

    /**
     * Returns the name of the accessible object type as string representation.
     * <P>
     * @return the name of the accessible object type
     */
    public String toString()
    {
        return "name: " + getName();
    }

    /**
     * Two accessible object types are considered equal if they have the same
     * name.
     * <P>
     * @param object another accessible object type to compare
     * @return <code>true</code> if this accessible object type is equal to the
     * other one or <code>false</code> otherwise
     */
    public boolean equals(Object object)
    {
        if (object == this) return true;
        // Exact class comparison: a subclass with the same name is not equal, which keeps equals
        // symmetric.
        if (object == null || object.getClass() != this.getClass()) return false;
        return getName().equals(((AbstractAccessibleObjectType)object).getName());
    }

    /**
     * The hash code of an accessible object type is the hash code of its name.
     * <P>
     * @return the hash code of the accessible object type
     */
    public int hashCode()
    {
        // Consistent with equals, because equal types always share a name.
        return getName().hashCode();
    }
}
