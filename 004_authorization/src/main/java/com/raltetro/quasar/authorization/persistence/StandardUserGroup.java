package com.raltetro.quasar.authorization.persistence;

import com.raltetro.quasar.authorization.authentication.administration.AuthenticationDataException;
import com.raltetro.quasar.authorization.authentication.implementation.User;
import com.raltetro.quasar.authorization.authentication.implementation.UserGroup;
import com.raltetro.quasar.authorization.persistence.model.UserGroupMembership;
import com.raltetro.quasar.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Standard implementation for a user group.
 * 
 * @see UserGroup
 */
public class StandardUserGroup
    extends StandardAccessor
    implements UserGroup
{
    /** User in this user group. */
    private User [] mUser = new User[0];
    
    /** Parent of this group. */
    private UserGroup mParent = null;
    
    /**
     * Creates a new StandardUserGroup.
     * 
     * @param source standard user group's repository.
     * @param loadUser load the users of this group when true.
     */
    public StandardUserGroup ( 
        com.raltetro.quasar.authorization.persistence.model.UserGroup source, boolean loadUser )
        throws AuthenticationDataException
    {
    	super (source);
        try
        {
            if ( loadUser )
            {
                Collection user = source.getMembers (false);
                Iterator itr = user.iterator ();
                Collection users = new ArrayList (user.size ());
                while ( itr.hasNext () )
                {
                    users.add (
                        new StandardUser (((UserGroupMembership)itr.next ()).getUser (), false));
                }
                this.mUser = (StandardUser[])users.toArray (new StandardUser[0]);
            }
            com.raltetro.quasar.authorization.persistence.model.UserGroup parent = source.getParent ();
            if ( parent != null )
            {
                this.mParent = 
                    new StandardUserGroup (parent, loadUser);                    
            }
        }
        catch (PersistenceException e)
        { throw new UserDataPersistenceException (e, "Cannot create user "); }
    }
    
    /**
     * Returns the parent of the group.
     * 
     * @return parent the parent user group.
     */
    public final UserGroup getParent()
    { return mParent; }
        
    /**
     * Sets the parent of the group.
     * 
     * @param parent the parent user group.
     */
    public final void setParent(UserGroup parent)
    { mParent = parent; }
    
    /**
     * Return an array of all users that are in the user group.
     * 
     * @return Array containing all user in the user group
     */
    public final User[] getUsers()
    { return mUser; }

    public void update () throws AuthenticationDataException
    {
        super.update ();
        AuthorizationPersistenceManager manager = 
            AuthorizationPersistenceManager.getAuthorizationUserPersistenceManager ();
        
        try
        {
        	com.raltetro.quasar.authorization.persistence.model.UserGroup source =
                (com.raltetro.quasar.authorization.persistence.model.UserGroup)this.getSource ();
            UserGroup p = this.getParent ();
            if ( p != null )
            {
                UserGroup parent = (UserGroup)
                (StandardUserGroup)manager.getUserGroup (p.getName ());
                if ( parent == null )
                    throw new AuthenticationDataException (
                        "Parent object " + p.getName () + " not found!");
                source.setParent ((com.raltetro.quasar.authorization.persistence.model.UserGroup)
                    ((StandardUserGroup)parent).getSource ());
            }
            else
                source.setParent (null);
            source.store ();
        }
        catch (PersistenceException e)
        { throw new UserDataPersistenceException (e, "Cannot create user "); }
    }

}
