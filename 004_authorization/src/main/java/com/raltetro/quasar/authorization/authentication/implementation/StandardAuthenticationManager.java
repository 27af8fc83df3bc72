package com.raltetro.quasar.authorization.authentication.implementation;

import com.raltetro.quasar.authorization.AuthorizationException;
import com.raltetro.quasar.authorization.administration.AuthorizationDataException;
import com.raltetro.quasar.authorization.authentication.AuthenticationException;
import com.raltetro.quasar.authorization.authentication.AuthenticationFailedException;
import com.raltetro.quasar.authorization.authentication.AuthenticationManager;
import com.raltetro.quasar.authorization.authentication.UserTicket;
import com.raltetro.quasar.authorization.authentication.administration.AuthenticationAdministrationManager;
import com.raltetro.quasar.authorization.authentication.administration.AuthenticationDataException;
import com.raltetro.quasar.authorization.implementation.AuthorizationStorage;
import com.raltetro.quasar.authorization.implementation.PermissionGroup;
import com.raltetro.quasar.util.Assertion;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Standard Implementation of the authentification-manager class.
 * This class is a singleton: Only one instance can be instantiated. 
 * Access from other classes to manager methods is available via the static method getAuthenticationManager,
 * which returns the authentication-manager instance.
 */
public class StandardAuthenticationManager implements AuthenticationAdministrationManager, AuthenticationManager {

    ////////////////////////////////////////////////////////
    //// attributes ////////////////////////////////////////
    // static attributes
    private static StandardAuthenticationManager sAuthenticationManager = null;

    // concrete attributes
    private AuthenticationStorage mDataStorage = null;
    private AuthorizationStorage mAuthorizationStorage = null;
    private UserAuthentication mUserAuthentication = null;
    private UserDataSource mUserDataSource = null;

    private String mAdministratorName = "";
    private String mAdministratorPassword = "";
    private UserTicket mAdministratorTicket = null;


    ////////////////////////////////////////////////////////
    //// constructors //////////////////////////////////////
    /**
     * full parameter constructor
     * @param userAuthentification the instance to use for authentification contact with clients
     * @param dataStorage the instance to use for authentication information storage
     * @param adminName the name of the administrator (not stored in the persistent structure)
     * @param adminPassword the password of the administrator (not stored in the persistent structure)
     * @throws NullPointerException if one of the parameters is null reference
     * @throws IllegalStateException if there is already an authentication manager instance
     */
    public StandardAuthenticationManager(
        UserAuthentication userAuthentification,
        UserDataSource userDataSource,
        AuthenticationStorage dataStorage,
        AuthorizationStorage authorizationStorage,
        String adminName,
        String adminPassword) {
        Assertion.checkNotNull(userAuthentification, "userAuthentification");
        Assertion.checkNotNull(userDataSource, "userDataSource");
        Assertion.checkNotNull(dataStorage, "dataStorage");
        Assertion.checkNotNull(authorizationStorage, "authorizationStorage");
        Assertion.checkNotNull(adminName, "adminName");
        Assertion.checkNotNull(adminPassword, "adminPassword");
        if (sAuthenticationManager != null) {
            throw new IllegalStateException();
        }
        sAuthenticationManager = this;

        sAuthenticationManager.initialize(
            userAuthentification,
            userDataSource,
            dataStorage,
            authorizationStorage,
            adminName,
            adminPassword);
    }

    /**
     * constructor without user-authentification and user-data-source parameters
     * @param dataStorage the instance to use for authentication information storage
     * @param adminName the name of the administrator (not stored in the persistent structure)
     * @param adminPassword the password of the administrator (not stored in the persistent structure)
     * @throws NullPointerException if one of the parameters is null reference
     * @throws IllegalStateException if there is already an authentication manager instance
     */
    public StandardAuthenticationManager(
        AuthenticationStorage dataStorage,
        AuthorizationStorage authorizationStorage,
        String adminName,
        String adminPassword) {
        Assertion.checkNotNull(dataStorage, "dataStorage");
        Assertion.checkNotNull(authorizationStorage, "authorizationStorage");
        Assertion.checkNotNull(adminName, "adminName");
        Assertion.checkNotNull(adminPassword, "adminPassword");
        if (sAuthenticationManager != null) {
            throw new IllegalStateException();
        }
        sAuthenticationManager = this;

        sAuthenticationManager.initialize(dataStorage, authorizationStorage, adminName, adminPassword);
    }

    /**
     * default constructor; the instance must be set up with one of the initialize methods.
     * @throws IllegalStateException when an authentication manager has already been instantiated.
     */
    public StandardAuthenticationManager() {
        if (sAuthenticationManager != null) {
            throw new IllegalStateException();
        }
        sAuthenticationManager = this;
    }

    /**
     * initializer method for the authentification manager.
     * @param userAuthentification the instance to use for authentification contact with clients
     * @param dataStorage the instance to use for authentication information storage
     * @param adminName the name of the administrator (not stored in the persistent structure)
     * @param adminPassword the password of the administrator (not stored in the persistent structure)
     * @throws NullPointerException if one of the parameters is null reference
     */
    public void initialize(
        UserAuthentication userAuthentification,
        UserDataSource userDataSource,
        AuthenticationStorage dataStorage,
        AuthorizationStorage authorizationStorage,
        String adminName,
        String adminPassword) {
        Assertion.checkNotNull(userAuthentification, "userAuthentification");
        Assertion.checkNotNull(userDataSource, "userDataSource");
        Assertion.checkNotNull(dataStorage, "dataStorage");
        Assertion.checkNotNull(adminName, "adminName");
        Assertion.checkNotNull(adminPassword, "adminPassword");

        mUserAuthentication = userAuthentification;
        mUserDataSource = userDataSource;
        mDataStorage = dataStorage;
        mAuthorizationStorage = authorizationStorage;
        mAdministratorName = adminName;
        mAdministratorPassword = adminPassword;

        mAdministratorTicket = new StandardUserTicket(mAdministratorName, Locale.getDefault());
    }

    /**
     * initializer method without user authentification and user data source.
     * @param dataStorage the instance to use for authentication information storage
     * @param adminName the name of the administrator (not stored in the persistent structure)
     * @param adminPassword the password of the administrator (not stored in the persistent structure)
     * @throws NullPointerException if one of the parameters is null reference
     */
    public void initialize(
        AuthenticationStorage dataStorage,
        AuthorizationStorage authorizationStorage,
        String adminName,
        String adminPassword) {
        Assertion.checkNotNull(dataStorage, "dataStorage");
        Assertion.checkNotNull(adminName, "adminName");
        Assertion.checkNotNull(adminPassword, "adminPassword");

        mDataStorage = dataStorage;
        mAuthorizationStorage = authorizationStorage;
        mAdministratorName = adminName;
        mAdministratorPassword = adminPassword;

        mAdministratorTicket = new StandardUserTicket(mAdministratorName, Locale.getDefault());
    }

    /**
     * getter method for the instance of this singleton class.
     */
    public static final StandardAuthenticationManager getAuthenticationManager() {
        Assertion.checkNotNull(sAuthenticationManager, "sAuthenticationManager");
        return sAuthenticationManager;
    }

    //////////////////////////////////////////////
    // AuthenticationManager interface--------------------------
    //////////////////////////////////////////////
    /**
     * authenticates an user with the authentification-manager.
     * @param username the name of the user
     * @param password the user 's password
     * @return the ticket of the successfully authenticated user
     * @throw AuthenticationFailedException when an authentication error occured
     */
    public UserTicket authenticate(String username, String password) throws AuthenticationFailedException {
        Assertion.checkNotNull(username, "username");
        Assertion.checkNotNull(password, "password");

		UserTicket ret = null;
		
		if (username.equals(mAdministratorName) && password.equals(mAdministratorPassword))
		{
			ret = mAdministratorTicket;
		}
		else
		{
			try {
	            if (mUserAuthentication != null) {
	                mUserAuthentication.connect();
	                try {
	                    ret = mUserAuthentication.authenticate(username, password);
	                }
	                finally {
	                    mUserAuthentication.disconnect();
	                }
	            }
	            else {
					User user = mDataStorage.getUser(username);
					if (user == null) {
						throw new AuthenticationDataException("could not find user: " + username);
					}
					if (checkPassword(password, user.getPassword())) {
						ret = new StandardUserTicket(username, user.getLocale());
					}
					else {
						throw new AuthenticationFailedException("Unkown user or wrong password " + username);
					}
	            }
			}
			catch (AuthenticationConnectionException e) {
				throw new AuthenticationFailedException("Unable to connect to server");
			}
			catch (AuthenticationDataException e) {
				throw new AuthenticationFailedException("Incorrect user or password or error when retrieving data");
			}
		}

		return ret;
    }

	/**
     * authenticates the administrator with the authentification-manager.
     * @param ticket the administrator ticket
     * @return true when the administrator has successfully been authenticated, false otherwise
     */
	public final boolean authenticateAdministrator(UserTicket ticket) {
		return mAdministratorTicket.equals(ticket);
	}

	/**
	 * changes the authentication user password
	 * @param ticket the users ticket
	 * @param oldPassword the user 's old password
	 * @param newPassword the user 's new password
	 * @throw AuthenticationException when an authentication error occured
	 */
	public void changePassword(UserTicket ticket, String oldPassword, String newPassword) throws AuthenticationException {
		Assertion.checkNotNull(ticket, "ticket");
		Assertion.checkNotNull(oldPassword, "oldPassword");
		Assertion.checkNotNull(newPassword, "newPassword");

		try {
            if (mUserAuthentication != null) {
               	mUserAuthentication.connect();
               	try {
               		mUserAuthentication.changePassword(ticket.getUser(), oldPassword, newPassword);
               	}
               	finally {
               		mUserAuthentication.disconnect();
               	}
            }
            else {
				User user = mDataStorage.getUser(ticket.getUser());
				if (user == null) {
					throw new AuthenticationDataException("could not find user: " + ticket.getUser());
				}
				if (checkPassword(oldPassword, user.getPassword())) {
					user.setPassword(hashPassword(newPassword));
					user.update();
				}
				else {
					throw new AuthenticationFailedException("Wrong password for user: " + ticket.getUser());
				}
            }
		}
		catch (AuthenticationConnectionException e) {
			throw new AuthenticationFailedException("Unable to connect to server");
		}
		catch (AuthorizationException e) {
			throw new AuthenticationFailedException("Error when changing data for user: " + ticket.getUser());
		}
	}
	
	
	/**
	 * imports user data from an description of a user data source.
	 * This method replaces all user data in the data storage with that retrieved from the source description.
	 * @param sourceDescription the description of the user data source.
	 */
	public void importUserData(String sourceDescription) throws AuthenticationDataException {
		Assertion.checkNotNull(sourceDescription, "sourceDescription");
		Assertion.checkNotNull(mUserDataSource, "mUserDataSource");
		Assertion.checkNotNull(mDataStorage, "mDataStorage");

		Collection userList = null;
		Collection userGroupList = null;
		
		try {
			mUserDataSource.connect();
			try {
				mUserDataSource.setSourceDescription(sourceDescription);
				
				userList = mUserDataSource.getAllUsers();
				userGroupList = mUserDataSource.getAllUserGroups();
			}
			finally {
				mUserDataSource.disconnect();
			}
			
			mDataStorage.makeUserData(userList, userGroupList);			
		}
		catch (AuthenticationConnectionException e) {
			throw new AuthenticationDataException("Unable to connect to server");
		}

		// the users were stored with the passwords of the source; store them hashed
		Iterator iterator = userList.iterator();
		while (iterator.hasNext()) {
			User source = (User) iterator.next();
			User user = mDataStorage.getUser(source.getName());
			user.setPassword(hashPassword(source.getPassword()));
			try {
				user.update();
			}
			catch (AuthorizationException e) {
				throw new AuthenticationDataException("error while updating user: " + source.getName());
			}
		}
	}

	/**
	 * makes the value stored for a password: a random salt and the PBKDF2 key of the password
	 * with that salt, both Base64 encoded and joined by a colon.
	 * @param password the plain password
	 * @return the value to store
	 */
	private static String hashPassword(String password) {
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return Base64.getEncoder().encodeToString(salt) + ":" + Base64.getEncoder().encodeToString(deriveKey(password, salt));
	}

	/**
	 * checks a plain password against a value made by hashPassword. A value that is no such
	 * hash is a password stored before hashing and is compared as it is.
	 * @param password the plain password
	 * @param stored the stored value
	 * @return true when the password matches the stored value
	 */
	private static boolean checkPassword(String password, String stored) {
		int colon = (stored == null) ? -1 : stored.indexOf(':');
		try {
			if (colon >= 0) {
				byte[] salt = Base64.getDecoder().decode(stored.substring(0, colon));
				byte[] key = Base64.getDecoder().decode(stored.substring(colon + 1));
				return MessageDigest.isEqual(key, deriveKey(password, salt));
			}
		}
		catch (IllegalArgumentException e) {
			// not Base64, so no hash
		}
		return password.equals(stored);
	}

	private static byte[] deriveKey(String password, byte[] salt) {
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
			return factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 100000, 128)).getEncoded();
		}
		catch (GeneralSecurityException e) {
			throw new IllegalStateException(e.toString());
		}
	}
	
	
	//////////////////////////////////////////////
	//--- User Administration ---------------------
	//////////////////////////////////////////////

	/**
	 * creates a new authentification user. A new user containing the specified data stored in
	 * the data storage.
	 * @param userName the name of the user to create
	 * @param password the user 's password
	 * @throws AuthenticationDataException when an error occured while storing the data
	 */
	public void makeUser(String userName, String password) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(userName, "userNname");
		Assertion.checkNotNull(password, "password");

		try {
			User user = mDataStorage.makeUser(userName);
			if (user == null) {
				throw new AuthenticationDataException("could not find user: " + userName);
			}
			user.setPassword(hashPassword(password));
			user.update();
		}
		catch (AuthorizationException e) {
			throw new AuthenticationDataException("error while updating user: " + userName);
		}
	}

	/**
	 * removes an authentification user.
	 * A user with the specified user name is removed from the data storage if existing in it.
	 * @param userName the name of the user to remove
	 * @throws AuthenticationDataException when an error occured while removing the data
	 */
	public void removeUser(String userName) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(userName, "userName");

		mDataStorage.delete(mDataStorage.getUser(userName));
	}

	/**
	 * gets a property of the authentification user. 
	 * @param userName the name of the user to get the property of
	 * @param propertyName the name of the property to get. This can be either "locale", "mailAddress",
	 * "mailServer", "mailPassword", "mailUser" or "longName".
	 * @return the value of the property
	 * @throws AuthenticationDataException when an error occured while evaluating the data
	 */
	public Object getUserProperty(String userName, String propertyName) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(userName, "userName");
		Assertion.checkNotNull(propertyName, "propertyName");

		User user = mDataStorage.getUser(userName);
		if (user == null) {
			throw new AuthenticationDataException("could not find user: " + userName);
		}

		if (propertyName.equals("locale")) {
			return user.getLocale();
		}
		else if (propertyName.equals("mailAddress")) {
			return user.getMailAddress();
		}
		else if (propertyName.equals("mailServer")) {
			return user.getMailServer();
		}
		else if (propertyName.equals("mailPassword")) {
			return user.getMailPassword();
		}
		else if (propertyName.equals("mailUser")) {
			return user.getMailUser();
		}
		else if (propertyName.equals("longName")) {
			return user.getLongName();
		}
		else {
			throw new AuthenticationDataException("unknown user property: " + propertyName);
		}
	}
	
	/**
	 * sets a property of the authentification user. 
	 * @param userName the name of the user to set the property of
	 * @param propertyName the name of the property to set. This can be either "locale", "mailAddress",
	 * "mailServer", "mailPassword", "mailUser" or "longName".
	 * @param propertyValue the value of the property to set.
	 * @throws AuthenticationDataException when an error occured while storing the data
	 */
	public void setUserProperty(String userName, String propertyName, Object propertyValue)
		throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(userName, "userName");
		Assertion.checkNotNull(propertyName, "propertyName");

		User user = mDataStorage.getUser(userName);
		if (user == null) {
			throw new AuthenticationDataException("could not find user: " + userName);
		}

		if (propertyName.equals("locale")) {
			if (propertyValue instanceof Locale) {
				user.setLocale((Locale)propertyValue);
			}
			else {
				throw new AuthenticationDataException("propertyValue is not of type Locale" + propertyValue);
			}
		}
		else if (propertyName.equals("mailAddress")) {
			if (propertyValue instanceof String) {
				user.setMailAddress((String)propertyValue);
			}
			else {
				throw new AuthenticationDataException("propertyValue is not of type String" + propertyValue);
			}
		}
		else if (propertyName.equals("mailServer")) {
			if (propertyValue instanceof String) {
				user.setMailServer((String)propertyValue);
			}
			else {
				throw new AuthenticationDataException("propertyValue is not of type String" + propertyValue);
			}
		}
		else if (propertyName.equals("mailPassword")) {
			if (propertyValue instanceof String) {
				user.setMailPassword((String)propertyValue);
			}
			else {
				throw new AuthenticationDataException("propertyValue is not of type String" + propertyValue);
			}
		}
		else if (propertyName.equals("mailUser")) {
			if (propertyValue instanceof String) {
				user.setMailUser((String)propertyValue);
			}
			else {
				throw new AuthenticationDataException("propertyValue is not of type String" + propertyValue);
			}
		}
		else if (propertyName.equals("longName")) {
			if (propertyValue instanceof String) {
				user.setLongName((String)propertyValue);
			}
			else {
				throw new AuthenticationDataException("propertyValue is not of type String" + propertyValue);
			}
		}
		else {
			throw new AuthenticationDataException("unknown user property: " + propertyName);
		}
		
		try {
			user.update();
		}
		catch (AuthorizationException e) {
			throw new AuthenticationDataException("error while updating user: " + userName);
		}
	}
	
	/**
	 * gets the user names of all authentification users. 
	 * @return a list of all user names
	 * @throws AuthenticationDataException when an error occured while evaluating the data
	 */
	public String[] getAllUsers() throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");

		User[] users = mDataStorage.getAllUsers();
		if ((users == null) || (users.length == 0)) {
			return new String[0];
		}
		else {
			String[] userNames = new String[users.length];
			for (int i = 0; i < users.length; i++) {
				userNames[i] = users[i].getName();
			}
			return userNames;
		}
	}
	
	/**
	 * gets the user group names of all authentification user groups. 
	 * @return a list of all user group names
	 * @throws AuthenticationDataException when an error occured while evaluating the data
	 */
	public String[] getAllUserGroups() throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		
		UserGroup[] userGroups = mDataStorage.getAllUsersGroups();
		if ((userGroups == null) || (userGroups.length == 0)) {
			return new String[0];
		}
		else {
			String[] userGroupNames = new String[userGroups.length];
			for (int i = 0; i < userGroups.length; i++) {
				userGroupNames[i] = userGroups[i].getName();
			}
			return userGroupNames;
		}
		
	}
	
	/**
	 * gets the user group names an user is assigned to. 
	 * @param userName the name of the user to get the user group names of
	 * @return a list of all user group names the specified user is assigned to
	 * @throws AuthenticationDataException when an error occured while evaluating the data
	 */
	public String[] getUserGroups(String userName) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(userName, "userName");

		User user = mDataStorage.getUser(userName);
		if (user == null) {
			throw new AuthenticationDataException("could not find user: " + userName);
		}
		UserGroup[] userGroups = mDataStorage.getUser(userName).getUserGroups();
		String[] userGroupNames = null;
	
		if (userGroups != null) {
			userGroupNames = new String[userGroups.length];
			for (int i = 0; i < userGroupNames.length; i++) {
				userGroupNames[i] = userGroups[i].getName();
			}
		}
		else {
			userGroupNames = new String[0];
		}
	
		return userGroupNames;	
	}
	
	
	//////////////////////////////////////////////
	//--- User Group Administration ---------------------
	//////////////////////////////////////////////

	/**
	 * creates an authentification user group. A new user group containing the specified 
	 * name is added to the data storage.
	 * @param groupName the name of the user group to create
	 * @throws AuthenticationDataException when an error occured while storing the data
	 */
	public void makeUserGroup(String groupName) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(groupName, "groupName");

		mDataStorage.makeUserGroup(groupName);
	}

	/**
	 * removes an authentification user group.
	 * A user group with the specified group name is removed from the data storage, if existing in it.
	 * @param groupName the name of the group to remove
	 * @throws AuthenticationDataException when an error occured while removing the data
	 */
	public void removeUserGroup(String groupName) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(groupName, "groupName");

		mDataStorage.delete(mDataStorage.getUserGroup(groupName));
	}

	/**
	 * Sets the groups of an user. If one of the groups is not existing, an AuthenticationDataException is thrown.
	 * If userName denotes a not existing user, an AuthenticationDataException is thrown.
	 * @param userName the name of the user the user group membership will change off
	 * @param groupNames the group names of the user groups the user will be a member of
	 * @throws AuthenticationDataException when an error occured while storing the data
	 */
	public void setGroupsOfUser(String userName, String[] groupNames) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(userName, "userName");
		Assertion.checkNotNull(groupNames, "groupNames");

		User user = mDataStorage.getUser(userName);
		if (user == null) {
			throw new AuthenticationDataException("could not find user: " + userName);
		}

		UserGroup[] userGroups = new UserGroup[groupNames.length];
		for (int i = 0; i < groupNames.length; i++) {
			userGroups[i] = mDataStorage.getUserGroup(groupNames[i]);
			if (userGroups[i] == null) {
				throw new AuthenticationDataException("could not find user group: " + groupNames[i]);
			}
		}

		try {
			user.setUserGroups(userGroups);
			user.update();
		}
		catch (AuthorizationException e) {
			throw new AuthenticationDataException("error while updating user: " + userName);
		}
	}

	/**
	 * gets the user names of all users being members of the specified user group. 
	 * @param groupName the name of the user group the members of which are to get the names of.
	 * @return a list of all user names that are member of the specified user groups
	 * @throws AuthenticationDataException when an error occured while evaluating the data
	 */
	public String[] getUsersOfGroup(String groupName) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(groupName, "groupName");

		User[] users = null;
		UserGroup group = mDataStorage.getUserGroup(groupName);
		if (group == null) {
			throw new AuthenticationDataException("could not find group: " + groupName);
		}
		users = group.getUsers();
		String[] userNames = null;

		if (users != null) {
			userNames = new String[users.length];
			for (int i = 0; i < users.length; i++) {
				userNames[i] = users[i].getName();
			}
		}
		else {
			userNames = new String[0];
		}

		return userNames;
	}
	
	
	public void addUserToGroup(String groupName, String userName) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(groupName, "groupName");
		Assertion.checkNotNull(userName, "userName");
		
		try {
			User user = mDataStorage.getUser(userName);
			if (user == null) {
				throw new AuthenticationDataException("could not find user: " + userName);
			}
			user.addUserGroup(mDataStorage.getUserGroup(groupName));
			user.update();
		}
		catch (AuthorizationException e) {
			throw new AuthenticationDataException("error while updating user group: " + groupName);
		}
	}
	
	public void addUserToGroup(String groupName, String userName, int position) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(groupName, "groupName");
		Assertion.checkNotNull(userName, "userName");
		
		try {
			User user = mDataStorage.getUser(userName);
			if (user == null) {
				throw new AuthenticationDataException("could not find user: " + userName);
			}
			user.addUserGroup(mDataStorage.getUserGroup(groupName), position);
			user.update();
		}
		catch (AuthorizationException e) {
			throw new AuthenticationDataException("error while updating user group: " + groupName);
		}
	}
	
	public void removeUserFromGroup(String groupName, String userName) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(groupName, "groupName");
		Assertion.checkNotNull(userName, "userName");
		
		try {
			User user = mDataStorage.getUser(userName);
			if (user == null) {
				throw new AuthenticationDataException("could not find user: " + userName);
			}
			UserGroup userGroup = mDataStorage.getUserGroup(groupName);
			if (userGroup == null) {
				throw new AuthenticationDataException("could not find group: " + groupName);
			}
			user.removeUserGroup(userGroup);
			user.update();
		}
		catch (AuthorizationException e) {
			throw new AuthenticationDataException("error while updating user group: " + groupName);
		}
	}
	
	

	//////////////////////////////////////////////
	//--- Configuration of access rights for users and group--- 
	//////////////////////////////////////////////

	/**
	 * sets the user granted permission groups in the data storage.
	 * All granted permission groups which were removed must be unset for the specified user.
	 * All granted permission groups which were not yet stored must be set for thw specified user.
	 * @param userName the name of the user the user granted permission groups of.
	 * @param permissionGroupNames the permission group names to set for the user
	 * @throws AuthenticationDataException when an error occured while storing/evaluating the data
	 */
	public void setGrantedPermissionGroupsOfUser(String userName, String[] permissionGroupNames) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(mAuthorizationStorage, "mAuthorizationStorage");
		Assertion.checkNotNull(userName, "userName");
		Assertion.checkNotNull(permissionGroupNames, "permissionGroupNames");

		PermissionGroup[] permissionGroups = new PermissionGroup[permissionGroupNames.length];
		try {
			for (int i = 0; i < permissionGroupNames.length; i++) {
				permissionGroups[i] = mAuthorizationStorage.getPermissionGroup(permissionGroupNames[i]);
				if (permissionGroups[i] == null) {
					throw new AuthenticationDataException("Unknown permission group: " + permissionGroupNames[i]);	
				}
			}
		}
		catch (AuthorizationDataException e) {
			throw new AuthenticationDataException("error while evaluating permissions for user: " + userName);	
		}
		
		try {
			User user = mDataStorage.getUser(userName);
			if (user == null) {
				throw new AuthenticationDataException("could not find user: " + userName);
			}
			user.setGrantedPermissionGroups(permissionGroups);
			user.update();
		}
		catch (AuthorizationException e) {
			throw new AuthenticationDataException("error while updating user: " + userName);
		}
	}


	/**
	 * gets the granted permission group names of an user from the data storage.
	 * These are all permission group which where granted before.
	 * @param userName the name of the user to get the granted permission group names of
	 * @return the permission group names which are granted
	 * @throws AuthenticationDataException when an error occured while evaluating the data
	 */
	public String[] getGrantedPermissionGroupsOfUser(String userName) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(userName, "userName");
		
		User user = mDataStorage.getUser(userName);
		if (user == null) {
			throw new AuthenticationDataException("could not find user: " + userName);
		}
		PermissionGroup[] permissionGroups = user.getGrantedPermissionGroups();
		String[] permissionGroupNames = null;

		if (permissionGroups != null) {
			permissionGroupNames = new String[permissionGroups.length];
			for (int i = 0; i < permissionGroups.length; i++) {
				permissionGroupNames[i] = permissionGroups[i].getName();
			}
		}
		else {
			permissionGroupNames = new String[0];
		}

		return permissionGroupNames;
	}

	/**
	 * sets the user revoked permission groups in the data storage.
	 * All revoked permission groups which were removed must be unset for the specified user.
	 * All revoked permission groups which were not yet stored must be set for thw specified user.
	 * @param userName the name of the user the user revoked permission groups of.
	 * @param permissionGroupNames the permission group names to set for the user
	 * @throws AuthenticationDataException when an error occured while storing/evaluating the data
	 */
	public void setRevokedPermissionGroupsOfUser(String userName, String[] permissionGroupNames) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(mAuthorizationStorage, "mAuthorizationStorage");
		Assertion.checkNotNull(userName, "userName");
		Assertion.checkNotNull(permissionGroupNames, "permissionGroupNames");
		
		PermissionGroup[] permissionGroups = new PermissionGroup[permissionGroupNames.length];
		try {
			for (int i = 0; i < permissionGroupNames.length; i++) {
				permissionGroups[i] = mAuthorizationStorage.getPermissionGroup(permissionGroupNames[i]);
				if (permissionGroups[i] == null) {
					throw new AuthenticationDataException("Unknown permission group: " + permissionGroupNames[i]);	
				}
			}
		}
		catch (AuthorizationDataException e) {
			throw new AuthenticationDataException("error while evaluating permissions of user: " + userName);	
		}

		try {
			User user = mDataStorage.getUser(userName);
			if (user == null) {
				throw new AuthenticationDataException("could not find user: " + userName);
			}
			user.setRevokedPermissionGroups(permissionGroups);
			user.update();
		}
		catch (AuthorizationException e) {
			throw new AuthenticationDataException("error while updating user: " + userName);
		}
	}

	/**
	 * gets the revoked permission group names of an user from the data storage.
	 * These are all permission group which where revoked before.
	 * @param userName the name of the user to get the revoked permission group names of
	 * @return the permission group names which are revoked
	 * @throws AuthenticationDataException when an error occured while evaluating the data
	 */
	public String[] getRevokedPermissionGroupsOfUser(String userName) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(userName, "userName");

		User user = mDataStorage.getUser(userName);
		if (user == null) {
			throw new AuthenticationDataException("could not find user: " + userName);
		}
		PermissionGroup[] permissionGroups = user.getRevokedPermissionGroups();
		String[] permissionGroupNames = null;

		if (permissionGroups != null) {
			permissionGroupNames = new String[permissionGroups.length];
			for (int i = 0; i < permissionGroups.length; i++) {
				permissionGroupNames[i] = permissionGroups[i].getName();
			}
		}
		else {
			permissionGroupNames = new String[0];
		}

		return permissionGroupNames;
	}


	/**
	 * sets the user group granted permission groups in the data storage.
	 * All granted permission groups which were removed must be unset for the specified user group.
	 * All granted permission groups which were not yet stored must be set for thw specified user group.
	 * @param groupName the name of the group the granted permission groups of.
	 * @param permissionGroupNames the permission group names to set for the user group
	 * @throws AuthenticationDataException when an error occured while storing/evaluating the data
	 */
	public void setGrantedPermissionGroupsOfUserGroup(String groupName, String[] permissionGroupNames) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(groupName, "groupName");
		Assertion.checkNotNull(permissionGroupNames, "permissionGroupNames");
		
		PermissionGroup[] permissionGroups = new PermissionGroup[permissionGroupNames.length];
		try {
			for (int i = 0; i < permissionGroupNames.length; i++) {
				permissionGroups[i] = mAuthorizationStorage.getPermissionGroup(permissionGroupNames[i]);
				if (permissionGroups[i] == null) {
					throw new AuthenticationDataException("Unknown permission group: " + permissionGroupNames[i]);	
				}
			}
		}
		catch (AuthorizationDataException e) {
			throw new AuthenticationDataException("error while evaluating permissions of user group: " + groupName);	
		}

		try {
			UserGroup userGroup = mDataStorage.getUserGroup(groupName);
			if (userGroup == null) {
				throw new AuthenticationDataException("could not find group: " + groupName);
			}
			userGroup.setGrantedPermissionGroups(permissionGroups);
			userGroup.update();
		}
		catch (AuthorizationException e) {
			throw new AuthenticationDataException("error while updating user group: " + groupName);
		}
	}

	/**
	 * gets the granted permission group names of an user group from the data storage.
	 * These are all permission group which where granted before.
	 * @param groupName the name of the group to get the granted permission group names of
	 * @return the permission group names which are granted
	 * @throws AuthenticationDataException when an error occured while evaluating the data
	 */
	public String[] getGrantedPermissionGroupsOfUserGroup(String groupName) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(groupName, "groupName");

		UserGroup userGroup = mDataStorage.getUserGroup(groupName);
		if (userGroup == null) {
			throw new AuthenticationDataException("could not find group: " + groupName);
		}
		PermissionGroup[] permissionGroups = userGroup.getGrantedPermissionGroups();
		String[] permissionGroupNames = null;

		if (permissionGroups != null) {
			permissionGroupNames = new String[permissionGroups.length];
			for (int i = 0; i < permissionGroups.length; i++) {
				permissionGroupNames[i] = permissionGroups[i].getName();
			}
		}
		else {
			permissionGroupNames = new String[0];
		}

		return permissionGroupNames;
	}

	/**
	 * sets the user group revoked permission groups in the data storage.
	 * All revoked permission groups which were removed must be unset for the specified user group.
	 * All revoked permission groups which were not yet stored must be set for thw specified user group.
	 * @param groupName the name of the group the revoked permission groups of.
	 * @param permissionGroupNames the permission names to set for the user group
	 * @throws AuthenticationDataException when an error occured while storing/evaluating the data
	 */
	public void setRevokedPermissionGroupsOfUserGroup(String groupName, String[] permissionGroupNames) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(groupName, "groupName");
		Assertion.checkNotNull(permissionGroupNames, "permissionGroupNames");
		
		PermissionGroup[] permissionGroups = new PermissionGroup[permissionGroupNames.length];
		try {
			for (int i = 0; i < permissionGroupNames.length; i++) {
				permissionGroups[i] = mAuthorizationStorage.getPermissionGroup(permissionGroupNames[i]);
				if (permissionGroups[i] == null) {
					throw new AuthenticationDataException("Unknown permission group: " + permissionGroupNames[i]);	
				}
			}
		}
		catch (AuthorizationDataException e) {
			throw new AuthenticationDataException("error while evaluating permissions of user group: " + groupName);	
		}

		try {
			UserGroup userGroup = mDataStorage.getUserGroup(groupName);
			if (userGroup == null) {
				throw new AuthenticationDataException("could not find group: " + groupName);
			}
			userGroup.setRevokedPermissionGroups(permissionGroups);
			userGroup.update();
		}
		catch (AuthorizationException e) {
			throw new AuthenticationDataException("error while updating user group: " + groupName);
		}
	}

	/**
	 * gets the revoked permission group names of an user group from the data storage.
	 * These are all permission group which where revoked before.
	 * @param groupName the name of the group to get the revoked permission group names of
	 * @return the permission group names which are revoked
	 * @throws AuthenticationDataException when an error occured while evaluating the data
	 */
	public String[] getRevokedPermissionGroupsOfUserGroup(String groupName) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(groupName, "groupName");
		
		UserGroup userGroup = mDataStorage.getUserGroup(groupName);
		if (userGroup == null) {
			throw new AuthenticationDataException("could not find group: " + groupName);
		}
		PermissionGroup[] permissionGroups = userGroup.getRevokedPermissionGroups();
		String[] permissionGroupNames = null;

		if (permissionGroups != null) {
			permissionGroupNames = new String[permissionGroups.length];
			for (int i = 0; i < permissionGroups.length; i++) {
				permissionGroupNames[i] = permissionGroups[i].getName();
			}
		}
		else {
			permissionGroupNames = new String[0];
		}

		return permissionGroupNames;
	}

	/**
	 * sets the "grant first" attribute of an user. This attribute signals, that all user access
	 * rights must be computed, based on the specification by first searching for granted rights
	 * for this specified user, then for his user group(s), and last int all permission group(s)
	 * hierarchy.
	 * Additionally, revoked rights are not considered during that computation. 
	 * @param userName the name of the user which is to be handled as specified.
	 * @param isGrantedFirst the attribute value to be set for that user.
	 * @throws AuthenticationDataException when an error occured while evaluating the data
	 */
	public void setGrantedFirstForUser(String userName, boolean isGrantedFirst) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(userName, "userName");
		
		try {
			User user = mDataStorage.getUser(userName);
			if (user == null) {
				throw new AuthenticationDataException("could not find user: " + userName);
			}
			user.setGrantedFirst(isGrantedFirst);
			user.update();
		}
		catch (AuthorizationException e) {
			throw new AuthenticationDataException("error while updating user: " + userName);
		}
	}

	/**
	 * sets the "grant first" attribute of an user group. This attribute signals, that all user access
	 * rights must be computed, based on the specification by first searching for granted rights
	 * for all user belonging to this specified user group, then for all his user group(s), and last 
	 * in all permission group(s) hierarchy.
	 * Additionally, revoked rights are not considered during that computation. 
	 * @param userGrouName the name of the user group which is to be handled as specified.
	 * @param isGrantedFirst the attribute value to be set for that user group.
	 * @throws AuthenticationDataException when an error occured while evaluating the data
	 */
	public void setGrantedFirstForUserGroup(String userGrouName, boolean isGrantedFirst) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(userGrouName, "userGroupName");
		
		try {
			UserGroup userGroup = mDataStorage.getUserGroup(userGrouName);
			if (userGroup == null) {
				throw new AuthenticationDataException("could not find group: " + userGrouName);
			}
			userGroup.setGrantedFirst(isGrantedFirst);
			userGroup.update();
		}
		catch (AuthorizationException e) {
			throw new AuthenticationDataException("error while updating user group: " + userGrouName);
		}
	}

	/**
	 * gets the "grant first" attribute of an user. This attribute signals, that all user access
	 * rights must be computed, based on the specification by first searching for granted rights
	 * for this specified user, then for his user group(s), and last int all permission group(s)
	 * hierarchy.
	 * Additionally, revoked rights are not considered during that computation. 
	 * @param userName the name of the user which is to be handled as specified.
	 * @return true if the specified user is to be handled as specified with respect to access rights,
	 * false otherwise.
	 * @throws AuthenticationDataException when an error occured while evaluating the data
	 */
	public boolean isGrantedFirstForUser(String userName) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(userName, "userName");
		
		User user = mDataStorage.getUser(userName);
		if (user == null) {
			throw new AuthenticationDataException("could not find user: " + userName);
		}
		
		return user.isGrantedFirst();
	}

	/**
	 * gets the "grant first" attribute of an user group. This attribute signals, that all user access
	 * rights must be computed, based on the specification by first searching for granted rights
	 * for all user belonging to this specified user group, then for all his user group(s), and last 
	 * in all permission group(s) hierarchy.
	 * Additionally, revoked rights are not considered during that computation. 
	 * @param userGroupName the name of the user group which is to be handled as specified.
	 * @return true if the specified user group is to be handled as specified with respect to access rights,
	 * false otherwise.
	 * @throws AuthenticationDataException when an error occured while evaluating the data
	 */
	public boolean isGrantedFirstForUserGroup(String userGroupName) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(userGroupName, "userGroupName");
		
		UserGroup userGroup = mDataStorage.getUserGroup(userGroupName);
		if (userGroup == null) {
			throw new AuthenticationDataException("could not find group: " + userGroupName);
		}
		
		return userGroup.isGrantedFirst();
	}

	/**
	 * sets an user group parent group. When a user group is a child of another one,
	 * an assigned user which is not granted a needed or asked permission,
	 * is beeing considered as granted this permission when the parent user group has the permission granted.
	 * No group can be set as parent of itsself, and not parent nor child of any of its child nor
	 * parent group, since loop dependencies must be forbidden.
	 * @param childGroup the name of the child group
	 * @param parentGroup the name of the parent group, or null to remove the parent group
	 * @throws AuthenticationDataException when an error occured while evaluating the data
	 */
	public void setParentGroup(String childGroup, String parentGroup) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(childGroup, "childGroup");

		try {
			UserGroup userGroup = mDataStorage.getUserGroup(childGroup);
			if (userGroup == null) {
				throw new AuthenticationDataException("could not find group: " + childGroup);
			}
			if (parentGroup == null) {
				userGroup.setParent(null);
			}
			else {
				UserGroup parent = mDataStorage.getUserGroup(parentGroup);
				if (parent == null) {
					throw new AuthenticationDataException("could not find group: " + parentGroup);
				}
				userGroup.setParent(parent);
			}
			userGroup.update();
		}
		catch (AuthorizationException e) {
			throw new AuthenticationDataException("error while updating user group: " + childGroup);
		}
	}

	/**
	 * gets the parent group of the child group with the specified name.
	 * A child has at most one parent group.
	 * Null is returned if the child has no parent group.
	 * @param childGroup the child group the parent group name of which is to be known
	 * @return the parent group name of childGroup, or null if childGroup has no parent group
	 * @throws AuthenticationDataException when an error occured while evaluating the data
	 */
	public String getParentGroup(String childGroup) throws AuthenticationDataException {
		Assertion.checkNotNull(mDataStorage, "mDataStorage");
		Assertion.checkNotNull(childGroup, "childGroup");

		UserGroup group = mDataStorage.getUserGroup(childGroup);  
		if (group == null) {
			throw new AuthenticationDataException("unknown group: " + childGroup);
		}
		
		UserGroup parentGroup = group.getParent();
		if (parentGroup != null) {
			return parentGroup.getName();
		}
		else {
			return null;
		}
	}


}
