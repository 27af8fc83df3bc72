package com.raltetro.quasar.authorization.persistence;

import com.raltetro.quasar.authorization.administration.AuthorizationDataException;
import com.raltetro.quasar.authorization.implementation.Permission;
import com.raltetro.quasar.authorization.implementation.PermissionGroup;
import com.raltetro.quasar.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Provides standard access to a PermissionGroup.
 * @see PermissionGroup
 */
public class StandardPermissionGroup
    implements PermissionGroup
{
    /**
     * Name of the permission group.
     */
    private String mName = null;

    /**
     * Permissions of the group.
     */
    private Permission [] mMember = new Permission[0];
    
    /**
     * Source for this StandardPermissionGroup.
     */
    private com.raltetro.quasar.authorization.persistence.model.PermissionGroup mSource = null;
    
    /**
     * Creates a new StandardPermissionGroup from a PersistentObject.
     * @param source needs a PersistentObject (must not be null)
     * @throws AuthorizationDataException if we cannot create this object.
     */
    public StandardPermissionGroup (
            com.raltetro.quasar.authorization.persistence.model.PermissionGroup source )
        throws AuthorizationDataException
    {
        this.mSource = source;
        try
        {
            this.mName   = source.getName ();
            
            Collection sourceMember = source.getMembers ();
            Iterator it             = sourceMember.iterator ();
            Collection buffer       = new ArrayList (sourceMember.size ());
            while ( it.hasNext () )
                buffer.add (new StandardPermission (
                        (com.raltetro.quasar.authorization.persistence.model.Permission)it.next ()));
            this.mMember = 
                (StandardPermission[])buffer.toArray (new StandardPermission [0]);
        }    
        catch (PersistenceException e)
        { throw new AuthorizationDataPersistenceException (e, "Cannot permission group"); }
    }
    
    /**
     * @return the source for this StandardPermissionGroup
     */
    public final com.raltetro.quasar.authorization.persistence.model.PermissionGroup getSource ()
    { return this.mSource; }
    
    // Implements PermissionGroup
    public final String getName ()
    { return this.mName; }

    public final Permission [] getMembers ()
    { return this.mMember; }
    
    public final void setMembers (Permission [] permissions)
    { this.mMember = permissions; }

    /**
     * Writes the current members back to the source: adds new members and
     * removes those no longer present, then stores the source.
     */
    public void update () throws AuthorizationDataException
    {
        AuthorizationPersistenceManager manager = 
            AuthorizationPersistenceManager.getAuthorizationUserPersistenceManager ();
        Collection old          = new LinkedList ();
        HashSet kept            = new HashSet (7);
        StandardPermission perm = null;
        try
        {
            Collection old2 = this.mSource.getMembers ();
            old.addAll (old2);
            Object member = null;
            for (int i = 0; i < this.mMember.length; i++)
            {
                perm = (StandardPermission)
                    manager.getPermission (this.mMember[i].getName ());
                if (perm == null)
                    throw new AuthorizationDataException (
                        "Invalid Permission specified name " + this.mMember[i].getName ());
                member = perm.getSource ();
                kept.add (member);
                if (!old2.contains (member))
                    old2.add (member);
            }
            
            Iterator itr = old.iterator ();
            while (itr.hasNext ())
            {
                member = itr.next ();
                if (! kept.contains (member) )
                    old2.remove (member);
            }
            this.mSource.store ();
        }
        catch (PersistenceException e)
        { throw new AuthorizationDataPersistenceException (e, "Cannot update permission group " + this.mName); }
    }
    
    /**
     * Converts this permission group into a human readable string.
     * @return a string representation of this permission group.
     */
    public String toString ()
    { return "name: " + this.getName (); }
    
    /**
     * Returns a hashcode for this PermissionGroup.
     * @return the hashcode of this PermissionGroup.
     */
    public int hashCode ()
    { return this.getName ().hashCode (); }
    
    /**
     * Checks if the given PermissionGroup represents the same permission group as this 
     * permission group meaning that both have the same name.
     * @param object another permission group.
     * @return true if both have the same name.
     */
    public boolean equals (Object object)
    {
        if ( object == this )
            return true;
        
        if (object == null || object.getClass () != this.getClass ())
            return false;
        else
        {
            StandardPermissionGroup group = (StandardPermissionGroup) object;
            return this.getName ().equals (group.getName ());
        }
    }
}
