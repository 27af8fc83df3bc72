package com.raltetro.quasar.authorization.persistence;

import com.raltetro.quasar.authorization.AccessRestriction;
import com.raltetro.quasar.authorization.AccessRestrictionType;
import com.raltetro.quasar.authorization.RestrictionParameter;
import com.raltetro.quasar.authorization.administration.AuthorizationDataException;
import com.raltetro.quasar.authorization.persistence.model.AccessRestrictionParameter;
import com.raltetro.quasar.persistence.PersistenceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Provides standard access to an AccessRestriction stored by the persistence framework.
 * Each restriction parameter is stored as an AccessRestrictionParameter row holding the
 * parameter's name, the name of its class and its value in serialized form.
 * @see AccessRestriction
 */
public class StandardAccessRestriction
    implements AccessRestriction
{
    /**
     * Name of the restriction.
     */
    private String mName = null;

    /**
     * Type of the restriction.
     */
    private AccessRestrictionType mType = null;

    /**
     * Parameters of the restriction.
     */
    private RestrictionParameter [] mParameters = new RestrictionParameter[0];

    /**
     * Source for this StandardAccessRestriction.
     */
    private final com.raltetro.quasar.authorization.persistence.model.AccessRestriction mSource;

    /**
     * Creates a new StandardAccessRestriction from a persistent restriction, gives the source
     * the name of the type and reads its parameters.
     * @param source the persistent restriction (must not be null)
     * @param type the registered type of the restriction
     * @throws AuthorizationDataException if the stored data cannot be read.
     */
    public StandardAccessRestriction (
            com.raltetro.quasar.authorization.persistence.model.AccessRestriction source,
            AccessRestrictionType type)
        throws AuthorizationDataException
    {
        this.mSource = source;
        this.mType   = type;
        try
        {
            this.mName = source.getName ();
            // a restriction just made gets its type here, before its parameters are read
            if (!type.getName ().equals (source.getType ()))
                source.setType (type.getName ());
            Collection sourceParameters = source.getRestrictionParameters ();
            Collection buffer           = new ArrayList (sourceParameters.size ());
            Iterator it                 = sourceParameters.iterator ();
            while ( it.hasNext () )
            {
                AccessRestrictionParameter parameter = (AccessRestrictionParameter)it.next ();
                buffer.add (new RestrictionParameter (parameter.getName (),
                        Class.forName (parameter.getType ()), deserialize (parameter.getValue ())));
            }
            this.mParameters =
                (RestrictionParameter[])buffer.toArray (new RestrictionParameter [0]);
        }
        catch (PersistenceException e)
        { throw new AuthorizationDataPersistenceException (e, "Cannot read access restriction"); }
        catch (ClassNotFoundException e)
        { throw new AuthorizationDataException ("Unknown parameter type of restriction " + this.mName + ": " + e.getMessage ()); }
    }

    /**
     * @return the source for this StandardAccessRestriction
     */
    public final com.raltetro.quasar.authorization.persistence.model.AccessRestriction getSource ()
    { return this.mSource; }

    // Implements AccessRestriction
    public final String getName ()
    { return this.mName; }

    public final AccessRestrictionType getType ()
    { return this.mType; }

    public final void setType (AccessRestrictionType type)
    { this.mType = type; }

    public final RestrictionParameter [] getParameters ()
    { return this.mParameters; }

    /**
     * Replaces the parameters by copies of the default parameters of the type.
     */
    public void setDefaultParameters ()
    {
        RestrictionParameter [] defaults = this.mType.getDefaultParameters ();
        this.mParameters = new RestrictionParameter [defaults.length];
        for (int i = 0; i < defaults.length; i++)
            this.mParameters[i] = new RestrictionParameter (
                defaults[i].getName (), defaults[i].getType (), defaults[i].getValue ());
    }

    public void setParameterValue (String name, Object value) throws AuthorizationDataException
    {
        for (int i = 0; i < this.mParameters.length; i++)
        {
            if (this.mParameters[i].getName ().equals (name))
            {
                this.mParameters[i].setValue (value);
                return;
            }
        }
        throw new AuthorizationDataException (
            "Restriction " + this.mName + " has no parameter " + name);
    }

    /**
     * Writes the type and the parameters back to the source: changes the rows of parameters
     * still present, adds rows for new ones and deletes the others, then stores the source.
     */
    public void update () throws AuthorizationDataException
    {
        AuthorizationPersistenceManager manager =
            AuthorizationPersistenceManager.getAuthorizationUserPersistenceManager ();
        try
        {
            this.mSource.setType (this.mType.getName ());
            HashMap old = new HashMap (7);
            Iterator it = new ArrayList (this.mSource.getRestrictionParameters ()).iterator ();
            while ( it.hasNext () )
            {
                AccessRestrictionParameter parameter = (AccessRestrictionParameter)it.next ();
                old.put (parameter.getName (), parameter);
            }
            for (int i = 0; i < this.mParameters.length; i++)
            {
                String name = this.mParameters[i].getName ();
                AccessRestrictionParameter parameter = (AccessRestrictionParameter)old.remove (name);
                if (parameter == null)
                {
                    parameter = manager.makeAccessRestrictionParameter (this.mName + "_" + name);
                    parameter.setName (name);
                    parameter.setRestrictionDescribedByParameter (this.mSource);
                }
                parameter.setType (this.mParameters[i].getType ().getName ());
                parameter.setValue (serialize (this.mParameters[i].getValue ()));
            }
            it = old.values ().iterator ();
            while ( it.hasNext () )
                manager.delete ((AccessRestrictionParameter)it.next ());
            this.mSource.store ();
        }
        catch (PersistenceException e)
        { throw new AuthorizationDataPersistenceException (e, "Cannot update access restriction " + this.mName); }
    }

    /**
     * Converts this access restriction into a human readable string.
     * @return a string representation of this access restriction.
     */
    public String toString ()
    { return "name: " + this.getName () + ", type: " + this.getType (); }

    /**
     * Returns a hashcode for this AccessRestriction.
     * @return the hashcode of this AccessRestriction.
     */
    public int hashCode ()
    { return this.getName ().hashCode (); }

    /**
     * Checks if the given object represents the same access restriction, meaning that both
     * have the same name.
     * @param object another access restriction.
     * @return true if both have the same name.
     */
    public boolean equals (Object object)
    {
        if ( object == this )
            return true;
        if (object == null || object.getClass () != this.getClass ())
            return false;
        return this.getName ().equals (((StandardAccessRestriction)object).getName ());
    }

    /**
     * Returns the serialized form of a parameter value.
     */
    private byte [] serialize (Object value) throws AuthorizationDataException
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
            ObjectOutputStream out = new ObjectOutputStream (bytes);
            out.writeObject (value);
            out.close ();
            return bytes.toByteArray ();
        }
        catch (IOException e)
        { throw new AuthorizationDataException ("Cannot store parameter value " + value + " of restriction " + this.mName); }
    }

    /**
     * Returns the parameter value a byte array holds in serialized form.
     */
    private Object deserialize (byte [] value) throws AuthorizationDataException, ClassNotFoundException
    {
        try
        {
            ObjectInputStream in = new ObjectInputStream (new ByteArrayInputStream (value));
            try
            { return in.readObject (); }
            finally
            { in.close (); }
        }
        catch (IOException e)
        { throw new AuthorizationDataException ("Cannot read a parameter value of restriction " + this.mName); }
    }
}
