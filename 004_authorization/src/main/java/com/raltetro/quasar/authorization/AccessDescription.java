package com.raltetro.quasar.authorization;

import com.raltetro.quasar.util.Assertion;

/**
 * This class is used to describe permission and access restriction
 * objects as triple of a protected object, an operation and an optional
 * parameter object.
 * <P>
 */
public class AccessDescription
{
    /**
     * All fields are final. Operation and protected object are never null. The parameter is null
     * only when the two-argument constructor was used.
     */
    private final Operation mOperation;
    private final Object mParameter;
    private final Object mProtectedObject;

    /**
     * Constructs an access description with the specified protected object
     * and operation. Parameters are not needed for this type of objects.
     * <P>
     * <UL>
     * <LI>The protected object is an instance that implements
     * the method {@link Object#getClass()}, and is compatible with the
     * accessible object type and its access controller.
     * <LI>The operation is an instance of the class Operation and it is defined
     * for the accessible object type.
     * </UL>
     * <P>
     * @param operation the operation to query
     * @param protectedObject the protected object in the operation is requested
     */
    public AccessDescription(Operation operation, Object protectedObject)
    {
        Assertion.checkNotNull(operation, "operation");
        Assertion.checkNotNull(protectedObject, "protectedObject");
        mOperation = operation;
        // A null parameter means "no parameter". It cannot clash with a real value because the
        // three-argument constructor rejects null.
        mParameter = null;
        mProtectedObject = protectedObject;
    }

    /**
     * Constructs an access description with the specified protected object,
     * operation and parameter.
     * <P>
     * <UL>
     * <LI>The protected object is an instance that implements
     * the method {@link Object#getClass()}, and is compatible with the
     * accessible object type and its access controller.
     * <LI>The operation is an instance of the class Operation and it is defined
     * for the accessible object type.
     * <LI>The parameter is an instance that implements the {@link Object#getClass()}.
     * </UL>
     * <P>
     * @param operation the operation to query
     * @param protectedObject the protected object in the operation is requested
     * @param parameter optional parameter of the operation
     */
    public AccessDescription(Operation operation, Object protectedObject, Object parameter)
    {
        Assertion.checkNotNull(operation, "operation");
        // Rejecting null here leaves the two-argument constructor as the only way to build a
        // description without a parameter.
        Assertion.checkNotNull(parameter, "parameter");
        Assertion.checkNotNull(protectedObject, "protectedObject");
        mOperation = operation;
        mParameter = parameter;
        mProtectedObject = protectedObject;
    }

    /**
     * Gets a reference to the operation object of the access description.
     * <P>
     * <B>WARNING</B>: This returns a reference to a mutable object,
     * for example as getBirthDate() method would return a Date object.
     * <P>
     * @return the operation object of the access description
     */
    public final Operation getOperation()
    {
        return mOperation;
    }

    /**
     * Gets a reference to the parameter object of the access description.
     * <P>
     * <B>WARNING</B>: This returns a reference to a mutable object,
     * for example as getBirthDate() method would return a Date object.
     * <P>
     * @return the parameter object of the access description
     */
    public final Object getParameter()
    {
        return mParameter;
    }

    /**
     * Gets a reference to the protected object of the access description.
     * <P>
     * <B>WARNING</B>: This returns a reference to a mutable object,
     * for example as getBirthDate() method would return a Date object.
     * <P>
     * @return the protected object part of the access description
     */
    public final Object getProtectedObject()
    {
        return mProtectedObject;
    }

    /**
     * Returns the textual description of this access description.
     * <P>
     * @return the string representation of this access description
     */
    public String toString()
    {
        // StringBuffer appends a null parameter as the text "null".
        return "protectedObject: " + mProtectedObject
                + ", operation: " + mOperation
                + ", parameter: " + mParameter;
    }

    /**
     * Two access description are considered equal is they have the same protected
     * object, operation and parameter.
     * <P>
     * @param object another access description to compare
     * @return <code>true</code> if this access description is equal to the other
     * access description
     */
    public boolean equals(Object object)
    {
        if (object == this) return true;
        if (object == null || object.getClass() != this.getClass()) return false;
        AccessDescription accessDescriptionObject = (AccessDescription)object;
        // The parameter comparison is null-aware: two null parameters are equal, while one null
        // and one non-null are not.
        return mProtectedObject.equals(accessDescriptionObject.mProtectedObject) &&
               mOperation.equals(accessDescriptionObject.mOperation) &&
               ((mParameter == null && accessDescriptionObject.mParameter == null) ||
               (mParameter != null && mParameter.equals(accessDescriptionObject.mParameter)));
    }

    /**
     * The hash code of an access description is the sum of the hash codes of the
     * protected object, operation and parameter.
     * <P>
     * @return the hash code of the access description
     */
    public int hashCode()
    {
        // Plain sums, consistent with equals. Collisions are possible: hashes 3 and 5 give the
        // same 8 as 5 and 3, and equals then tells them apart. Overflow simply wraps in int
        // arithmetic.
        if (mParameter != null) {
            return mProtectedObject.hashCode() + mOperation.hashCode() + mParameter.hashCode();
        } else {
            return mProtectedObject.hashCode() + mOperation.hashCode();
        }
    }
}
