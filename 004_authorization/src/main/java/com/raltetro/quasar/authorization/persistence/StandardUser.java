package com.raltetro.quasar.authorization.persistence;

import com.raltetro.quasar.authorization.authentication.administration.AuthenticationDataException;
import com.raltetro.quasar.authorization.authentication.implementation.User;
import com.raltetro.quasar.authorization.authentication.implementation.UserGroup;
import com.raltetro.quasar.authorization.persistence.model.InteractiveUser;
import com.raltetro.quasar.authorization.persistence.model.UserGroupMembership;
import com.raltetro.quasar.authorization.persistence.model.UserObject;
import com.raltetro.quasar.persistence.LockMode;
import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.implementation.PersistenceManager;
import com.raltetro.quasar.persistence.query.QueryManager;
import com.raltetro.quasar.persistence.query.implementation.StandardQueryManager;
import com.raltetro.quasar.util.Arrays;
import com.raltetro.quasar.util.Assertion;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Represents a db user
 */
public class StandardUser
    extends StandardAccessor
    implements User
{
    /**
	 * Current locale of the user.
	 */
	private Locale mLocale = Locale.getDefault ();
	
	/**
	 * E-mail address of the user.
	 */
	private String mMailaddress = "";
	
	/**
	 * Name of mail server.
	 */
	private String mMailserver = "";
	
	/**
	 * Password for the mail server.
	 */
	private String mMailpassword = "";
	
	/**
	 * Name used for mailing.
	 */
	private String mMailuser = "";
	
	/**
	 * Password for the login of the user.
	 */
	private String mPassword = "";
	
	/**
	 * Full name of the user.
	 */
	private String mLongname = "";
    
    /**
     * Usergroups in which this user is member.
     */
    private UserGroup [] mUserGroups = new UserGroup [0];

    /**
     * Creates a new StandardUser
     * @param source needs a PersistentObject (must not be null)
     * @param loadUserGroups load the group for this class when true.
     * @throws AuthenticationDataException if we cannot create this object.
     */
    public StandardUser ( UserObject source, boolean loadUserGroups )
        throws AuthenticationDataException
    {
        super (source);
        Collection usrGrps = null;
        Iterator itr = null;
        try 
        {
            if ( loadUserGroups )
            {
                 usrGrps = source.getUserGroups (false);
                 int size = usrGrps.size ();
                 this.mUserGroups = new StandardUserGroup[size];
                 itr = usrGrps.iterator ();
                 
                 UserGroupMembership ugm = null;
                 while ( itr.hasNext ())
                 {
                     ugm = (UserGroupMembership)itr.next ();
                     int position = ugm.getPosition ();
                     if ( position < 0 || position >= size || this.mUserGroups[position] != null )
                         throw new AuthenticationDataException (
                             "Invalid ordering of user groups for user " + this.getName ());

                     this.mUserGroups[position] = 
                         new StandardUserGroup (ugm.getUserGroup (), false); 
                 }
            }
        }
        catch (PersistenceException e)
        { throw new UserDataPersistenceException (e, "Cannot create user "); }
    }
    
    public StandardUser ( InteractiveUser source, boolean loadUserGroups )
        throws AuthenticationDataException
    {
    	this (
    		(UserObject)source,
			loadUserGroups );
    	
    	String [] locales = Locale.getISOLanguages ();
    	String localeCode = "";
    	boolean localeOK = false;
    	
    	try
        {
    		localeCode = source.getLocalCode();
    		if ( localeCode != null )
    		{
				for ( int i = 0; i < locales.length && ! localeOK; i++ )
				{
					if ( localeCode.equalsIgnoreCase (locales[i]) )
					{
						this.mLocale = new Locale ( localeCode.toLowerCase (), "" );
						localeOK = true;
					}
				}
				
				if ( ! localeOK )
					throw new AuthenticationDataException ( "Locale code for user invalid");
    		}
    			
    		this.mMailaddress  = source.getMailAddress ();
    		this.mMailserver   = source.getMailServer ();
    		this.mMailpassword = source.getMailPassword ();
    		this.mMailuser     = source.getMailUser ();
    		this.mPassword     = source.getPassword ();
    		this.mLongname     = source.getLongName ();
        }
    	catch (PersistenceException e)
        { throw new UserDataPersistenceException (e, "Cannot create user "); }
    }
    
    /**
     * Copies the specified User into this StandardUser
     * @param user the user to copy from
     */
    public final void copy (User user)
    {
        this.setLocale (user.getLocale ());
        this.setMailAddress (user.getMailAddress ());
        this.setMailServer (user.getMailServer ());
        this.setMailUser (user.getMailUser ());
        this.setMailPassword (user.getMailPassword ());
        this.setLongName (user.getLongName ());
        this.setPassword (user.getPassword ());
    }

    /**
     * Returns the current locale of the user.
     * @return locale of the user
     */
    public final Locale getLocale()
    { return this.mLocale; }
    
    /**
     * Sets the locale of the user.
     * @param locale locale
     */
    public final void setLocale(Locale locale)
    { this.mLocale = locale; }
    
    /**
     * Sets the mail address of user.
     * @param address e-mail address.
     */
    public final void setMailAddress(String address)
    { this.mMailaddress = new String(address); }
    
    /**
     * Returns the mail address of the user.
     * @return the e-mail address of the user.
     */
    public final String getMailAddress()
    { return this.mMailaddress; }
    
    /**
     * Sets the mail server for this user.
     * @param server mail server
     */
    public final void setMailServer(String server)
    { this.mMailserver = new String(server); }
    
    /**
     * Returns the mail server for this user.
     * @return the mail server
     */
    public final String getMailServer()
    { return this.mMailserver; }

    /**
     * Sets the mail password
     * @param password mail password.
     */
    public final void setMailPassword(String password)
    { this.mMailpassword = new String(password); }

    /**
     * Returns the mail password.
     * @return the mail password
     */
    public final String getMailPassword()
    { return this.mMailpassword; }
    
    /**
     * Sets the user password.
     * @param password password of the user.
     */
    public final void setPassword(String password)
    { this.mPassword = new String(password); }
    
    /**
     * Returns the user password.
     * @return the password of the user.
     */
    public final String getPassword()
    { return this.mPassword; }
    
    /**
     * Returns all the user groups in which the user is member.
     * @return all user groups of the user.
     */
    public UserGroup[] getUserGroups()
    { return mUserGroups; }
    
    /**
     * Sets the login mail user.
     * @param user mail user.
     */
    public final void setMailUser(String user)
    { this.mMailuser = new String(user); }
    
    /**
     * Returns the login mail user.
     * @return mail user.
     */
    public final String getMailUser()
    { return this.mMailuser; }
    
    /**
     * Sets the full name of the user.
     * @param name full name of the user.
     */
    public final void setLongName (String name)
    { this.mLongname = new String(name); }
    
    /**
     * Returns the full name of the user.
     * @return Long name of the user.
     */
    public final String getLongName()
    { return this.mLongname; }
    
    /**
     * Sets the user groups in which the user is member.
     * @param userGroupArray Array with user groups in which the user is member.
     */
    public final void setUserGroups(UserGroup[] userGroupArray)
    { mUserGroups = userGroupArray; }
    
    /**
     * Adds a user group to the user.
     * @param userGroup a user group.
     */
    public final void addUserGroup(UserGroup userGroup)
    {
        this.mUserGroups = (UserGroup[])Arrays.add (
            StandardUserGroup.class,  
            this.mUserGroups, 
            userGroup );
    }
    
    /**
     * Adds a userGroup to the user at a specific position.
     * @param userGroup user group in which the user is member.
     * @param index position in user groups.
     */
    public final void addUserGroup(UserGroup userGroup, int index)
    {
        Assertion.check (index >= 0, "Negative Array Index");
        if (index >= mUserGroups.length)
            addUserGroup (userGroup);
        else
        {
            this.mUserGroups = (UserGroup[])Arrays.add (
                StandardUserGroup.class,  
                this.mUserGroups, index, userGroup );
        }
    }
    
    /**
     * Removes a user group from the user.
     * @param userGroup user group in which the user is member.
     */
    public void removeUserGroup(UserGroup userGroup)
    {
        this.mUserGroups = (UserGroup[])Arrays.remove (
            StandardUserGroup.class,  
            this.mUserGroups, userGroup );
    }

    public void update () throws AuthenticationDataException
    {
        super.update ();
        
        Collection old          = new LinkedList ();
        HashSet kept            = new HashSet (7);
        try
        {
            InteractiveUser source = (InteractiveUser) this.getSource ();
            PersistenceManager pool = (PersistenceManager)source.getPool ();
            QueryManager qm    = new StandardQueryManager (
                pool.getTypeRegistry (), 
                pool.getAccessController () );
            source.lock (LockMode.MODIFY);
            
            source.setLocalCode (this.mLocale.getLanguage ()); 
            source.setMailAddress(this.mMailaddress); 
            source.setMailPassword(this.mMailpassword);
            source.setMailServer(this.mMailserver); 
            source.setMailUser (this.mMailuser);
            source.setPassword(this.mPassword); 
            source.setLongName (this.mLongname);

            Collection old2 = source.getUserGroups (false);
            old.addAll (old2);
            
            UserGroup usg                                        = null;
            com.raltetro.quasar.authorization.persistence.model.UserGroup sourceUsg = null;
            UserGroupMembership ugm                              = null;
            for ( int i = 0; i < this.mUserGroups.length; i++ )
            {
                usg       = this.mUserGroups[i];
                sourceUsg = (com.raltetro.quasar.authorization.persistence.model.UserGroup)
                    ((StandardUserGroup)usg).getSource ();
                
                // memberships are keyed by "<group name>_<user name>"
                Object [] params = new Object [] { getKeyName (sourceUsg, source) };
                ugm = (UserGroupMembership)qm.queryOne (
                    pool, 
                    UserGroupMembership.class,
                    qm.get ("this").get ("techKey").equal ("?"), 
                    params);

                if ( ugm == null )
                {
                    ugm = (UserGroupMembership)pool.make ( 
                        UserGroupMembership.class,
                        params);
                    ugm.setUser (source);
                    ugm.setUserGroup (sourceUsg);
                }
                else
                    ugm.lock (LockMode.MODIFY);
                ugm.setPosition (i);
                ugm.store ();
                kept.add (ugm);
            }
            
            Iterator itr = old.iterator ();
            while (itr.hasNext ())
            {
                ugm = (UserGroupMembership)itr.next ();
                if (! kept.contains (ugm))
                {
                    ugm.lock (LockMode.DELETE);
                    ugm.delete ();
                }
            }
            source.store ();
            
        }
        catch (PersistenceException e)
        { throw new UserDataPersistenceException (e, "Cannot update user "); }
    }
    
    private final static String getKeyName ( 
        com.raltetro.quasar.authorization.persistence.model.UserGroup usg, 
        InteractiveUser user ) throws PersistenceException
    { return usg.getName () + "_" + user.getName (); }
    
}
