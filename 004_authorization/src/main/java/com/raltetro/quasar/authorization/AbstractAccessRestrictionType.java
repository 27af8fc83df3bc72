package com.raltetro.quasar.authorization;

import com.raltetro.quasar.util.AbstractNamedObject;
import com.raltetro.quasar.util.LocalizedString;

/**
 * This abstract class implements the {@link AccessRestrictionType} interface. This
 * class can serve as a base class for concrete access restriction types.
 * <P>
 */
public abstract class AbstractAccessRestrictionType extends AbstractNamedObject implements AccessRestrictionType
{
    /**
     * All derived classes should specify default restriction parameters. This method
     * is called from the managers creating a new concrete permission of this type.
     * <P>
     * @return an array of default restriction parameters
     */
    public abstract RestrictionParameter [] getDefaultParameters();

    /**
     * Constructs a new access restriction type with the specified name, label
     * and documentation.
     * <P>
     * @param name the name of the access restriction type
     * @param label the label of the access restriction type
     * @param documentation the documentation of the access restriction type
     */
    public AbstractAccessRestrictionType(String name, LocalizedString label, LocalizedString documentation)
    {
        super(name, label, documentation);
    }

    /**
     * Constructs a new access restriction type with the specified name, label
     * and documentation.
     * <P>
     * @param name the name of the access restriction type
     * @param label the label of the access restriction type
     * @param documentation the documentation of the access restriction type
     */
    public AbstractAccessRestrictionType(String name, String label, String documentation)
    {
        super(name, label, documentation);
    }

    /**
     * Constructs a new access restriction type with the specified name and
     * empty label and documentation strings.
     * <P>
     * @param name the name of the access restriction type
     */
    public AbstractAccessRestrictionType(String name)
    {
        super(name, "", "");
    }

    /**
     * Returns the name of the access restriction type as string representation.
     * <P>
     * @return the name of the access restriction type
     */
    public String toString()
    {
        // Only the name is printed, so types of different classes with the same name print
        // identically.
        return "name: " + getName();
    }

    /**
     * Two access restriction types are considered equal if they have the same
     * name.
     * <P>
     * @param object another access restriction type to compare
     * @return <code>true</code> if this access restriction type is equal to the
     * other one or <code>false</code> otherwise
     */
    public boolean equals(Object object)
    {
        if (object == this) return true;
        // Exact class comparison, not instanceof: two different subclasses with the same name are
        // unequal, and equals stays symmetric between them.
        if (object == null || object.getClass() != this.getClass()) return false;
        return getName().equals(((AbstractAccessRestrictionType)object).getName());
    }

    /**
     * The hash code of an access restriction type is the hash code of its name.
     * <P>
     * @return the hash code of the access restriction type
     */
    public int hashCode()
    {
        // Consistent with equals, since equal types share a name. Types of different classes with
        // the same name hash alike but still compare unequal.
        return getName().hashCode();
    }
}
