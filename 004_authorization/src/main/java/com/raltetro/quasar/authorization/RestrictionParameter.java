package com.raltetro.quasar.authorization;

import com.raltetro.quasar.util.Assertion;

/**
 * This class represents a parameter that can be attached to an access restriction.
 * A parameter is a name-value pair with a fixed type for the value.
 * <P>
 * Classes which implements specific access restrictions (typically derived from
 * {@link com.raltetro.quasar.authorization.AbstractAccessRestrictionType AbstractAccessRestrictionType}
 * should create the default restriction parameters of the restriction type by using the
 * {@link com.raltetro.quasar.authorization.RestrictionParameter#RestrictionParameter(String,Class,Object) RestrictionParameter}
 * constructor class.
 * <P>
 */
public final class RestrictionParameter
{
    private final String mName;
    private final Class mType;
    /**
     * Only the value can change after construction; name and type stay fixed for the object's
     * life.
     */
    private Object mValue;

    /**
     * Constructor for creating a new restriction parameter.
     * <P>
     * @param parameterName the name of the parameter
     * @param parameterType the type of the parameter
     * @param parameterValue the value of the parameter is assumed to be of the same class as
     * the parameter type
     */
    public RestrictionParameter(String parameterName, Class parameterType, Object parameterValue)
    {
        Assertion.checkNotNull(parameterName, "parameterName");
        Assertion.checkNotNull(parameterType, "parameterType");
        // Here the value's class is assumed, not checked, to match the type. Only setValue
        // enforces the match.
        Assertion.checkNotNull(parameterValue, "parameterValue");
        // Stores a distinct String instance holding the same characters as the argument.
        mName = new String(parameterName);
        mType = parameterType;
        mValue = parameterValue;
    }

    /**
     * Gets the parameter's name.
     * <P>
     * @return the name of the parameter
     */
    public final String getName()
    {
        return mName;
    }

    /**
     * Gets the type of the parameter. The returned value is an instance of  
     * <code>Class</code>.
     * <P>
     * <B>WARNING</B>: This returns a reference to a mutable object,
     * for example as getBirthDate() method would return a Date object.
     * <P>
     * @return the type of the parameter
     */
    public final Class getType()
    {
        return mType;
    }

    /**
     * Gives a reference to the value of the parameter.
     * <P>
     * <B>WARNING</B>: This returns a reference to a mutable object,
     * for example as getBirthDate() method would return a Date object.
     * <P>
     * @return the value of the parameter
     */
    public Object getValue()
    {
        return mValue;
    }

    /**
     * Sets the value of the parameter.
     * <P>
     * @param newValue the new value for the parameter
     */
    public void setValue(Object newValue)
    {
        // The null check must come before the getClass call below. The class must match exactly,
        // not merely be assignable: with type Number, an Integer value is rejected.
        Assertion.checkNotNull(newValue, "newValue");
        // The actual value should be an instance of the type's class.
        Assertion.check(newValue.getClass() == mType,
                "newValue.getClass() == mType");
        mValue = newValue;
    }

    /**
     * Returns the textual representation of the restriction parameter.
     * <P>
     * @return the string representation of the restriction parameter
     */
    public String toString()
    {
        return "name: " + mName
                + ", type: " + mType + ", value:"
                + mValue;
    }

    /**
     * Two restriction parameters are considered equal if they have the same
     * name and type.
     * <P>
     * @param object another access restriction parameter to compare
     * @return <code>true</code> if this restriction parameter's is equal to
     * the other restriction parameter
     */
    public boolean equals(Object object)
    {
        if (object == this) return true;
        if (object == null || object.getClass() != this.getClass()) return false;
        // The value is left out of equality. Parameters with the same name and type are equal
        // whatever their values, and setValue never changes equality or hash.
        return (getName().equals(((RestrictionParameter)object).getName()) &&
                getType().equals(((RestrictionParameter)object).getType()));
    }

    /**
     * The hash code of a restriction parameter is the hash code of its name
     * plus the hash code of its type.
     * <P>
     * @return the hash code of the restriction parameter
     */
    public int hashCode()
    {
        // The sum of the name and type hashes, consistent with equals since both parts are
        // compared there.
        return getName().hashCode() + getType().hashCode();
    }
}
