package com.raltetro.quasar.authorization.persistence;

import com.raltetro.quasar.authorization.administration.AuthorizationDataException;
import com.raltetro.quasar.authorization.implementation.AccessibleObject;
import com.raltetro.quasar.authorization.persistence.model.ProtectedObjectDescription;
import com.raltetro.quasar.persistence.PersistenceException;

/**
 * Provides standard access to an AccessibleObject, stored as a ProtectedObjectDescription.
 * @see AccessibleObject
 */
public class StandardAccessibleObject
    implements AccessibleObject
{
    /**
     * Name of the accessible object.
     */
    private String mName = null;

    /**
     * Source for this StandardAccessibleObject.
     */
    private final ProtectedObjectDescription mSource;

    /**
     * Creates a new StandardAccessibleObject from a persistent object description.
     * @param source the persistent object description (must not be null)
     * @throws AuthorizationDataException if its name cannot be read.
     */
    public StandardAccessibleObject (ProtectedObjectDescription source)
        throws AuthorizationDataException
    {
        this.mSource = source;
        try
        { this.mName = source.getName (); }
        catch (PersistenceException e)
        { throw new AuthorizationDataPersistenceException (e, "Cannot read accessible object"); }
    }

    /**
     * @return the source for this StandardAccessibleObject
     */
    public final ProtectedObjectDescription getSource ()
    { return this.mSource; }

    // Implements AccessibleObject
    public final String getName ()
    { return this.mName; }

    /**
     * Stores the source.
     */
    public void update () throws AuthorizationDataException
    {
        try
        { this.mSource.store (); }
        catch (PersistenceException e)
        { throw new AuthorizationDataPersistenceException (e, "Cannot update accessible object " + this.mName); }
    }

    /**
     * Converts this accessible object into a human readable string.
     * @return a string representation of this accessible object.
     */
    public String toString ()
    { return "name: " + this.getName (); }

    /**
     * Returns a hashcode for this AccessibleObject.
     * @return the hashcode of this AccessibleObject.
     */
    public int hashCode ()
    { return this.getName ().hashCode (); }

    /**
     * Checks if the given object represents the same accessible object, meaning that both
     * have the same name.
     * @param object another accessible object.
     * @return true if both have the same name.
     */
    public boolean equals (Object object)
    {
        if ( object == this )
            return true;
        if (object == null || object.getClass () != this.getClass ())
            return false;
        return this.getName ().equals (((StandardAccessibleObject)object).getName ());
    }
}
