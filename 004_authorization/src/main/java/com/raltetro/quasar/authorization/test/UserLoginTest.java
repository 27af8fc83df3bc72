/*
 * Exercises user and user-group administration of StandardAuthenticationManager as an ordered
 * JUnit 3 suite whose tests depend on one another. Each test obtains the manager through the
 * static getAuthenticationManager accessor and works on the users and groups left by earlier
 * tests: testCreateUser and testCreateUserGroup build the data, later tests read, change,
 * authenticate and regroup it, and testDeleteUserGroup and testDeleteUser remove it. suite() fixes
 * that order. Unexpected manager exceptions become Assert.fail calls, while expected error paths
 * are checked by catching one specific exception type and treating any other outcome as a failure.
 */
package com.raltetro.quasar.authorization.test;

import com.raltetro.quasar.authorization.authentication.AuthenticationException;
import com.raltetro.quasar.authorization.authentication.AuthenticationFailedException;
import com.raltetro.quasar.authorization.authentication.UserTicket;
import com.raltetro.quasar.authorization.authentication.administration.AuthenticationDataException;
import com.raltetro.quasar.authorization.authentication.implementation.StandardAuthenticationManager;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Class to test the administration of user accounts and user groups
 * in the interfaces of the Quasar Kernel for the Authorization Manager
 * and the Kernel.
 */
public class UserLoginTest extends TestCase {
	
		// Common constants for user tests.
	public  static final String USER_MAILSERVER = "mailserver.test.com";
	/**
	 * Stored as the "mailAddress" property of ritter in testCreateUser and read back in
	 * testGetUser.
	 */
	public  static final String USER_MAILADDRESS = "user.test.com";
	/**
	 * Every user made in testCreateUser except UNUSED_USER starts with this password.
	 * testUserAuthentication relies on it still being valid, and testChangePassword passes it as
	 * the old password before replacing it, so after that test it no longer authenticates these
	 * users.
	 */
	private static final String INIT_PASSWORD = "hallo";

		// Constants for the test user
	public static final String USERNAME_MUSTERMANN = "mustermann";
	/**
	 * Each PASSWORD_ constant is the password its user holds only after testChangePassword has
	 * run; before that the user still has INIT_PASSWORD.
	 */
	public static final String PASSWORD_MUSTERMANN = "test";

		// Constants for the test2 user
	public static final String USERNAME_RITTER = "ritter";
	public static final String PASSWORD_RITTER = "deins";

		// Constants for the test3 user
	public static final String USERNAME_GRAF = "graf";
	public static final String PASSWORD_GRAF = "seins";
	/**
	 * Stored as the "longName" property of graf and compared in testCreateUser and testGetUser.
	 */
	public static final String USER_LONGNAME_GRAF = "Klaus Maria Benedikt Graf";

		// Constants for the UserGroups
	public static final String EMPLOYEE_GROUP = "Employee";
	/**
	 * Group names created in testCreateUserGroup; testChangeUserGroup makes EMPLOYEE_GROUP the
	 * parent of BOSS_GROUP, and testChangeUserGroup2 rearranges the tree to BOSS under CUSTOMER
	 * under EMPLOYEE.
	 */
	public static final String BOSS_GROUP = "Boss";
	public static final String CUSTOMER_GROUP = "Customer";

	/**
	 * create new test case for test of UserAdministration
	 * 
	 * @param name
	 *            The name of the test
	 */
	public UserLoginTest(String name) {
		// TestCase uses this name to pick the test method to run by reflection, so each name given
		// in suite() must match a public method of this class exactly.
		super(name);
	}

	/**
	 * create test suite
	 * 
	 * @return created test suite
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite();

		// The order is a dependency chain: users exist before they are queried, testGetUser reads
		// the mail server before testChangeUser overwrites it, testUserAuthentication uses
		// INIT_PASSWORD before testChangePassword replaces it, groups are created before they are
		// changed or granted permissions, and all deletions come last.
		suite.addTest(new UserLoginTest("testCreateUser"));
		suite.addTest(new UserLoginTest("testGetUser"));
		suite.addTest(new UserLoginTest("testChangeUser"));
		suite.addTest(new UserLoginTest("testUserAuthentication"));
		suite.addTest(new UserLoginTest("testChangePassword"));
		suite.addTest(new UserLoginTest("testCreateUserGroup"));
		suite.addTest(new UserLoginTest("testChangeUserGroup"));
		suite.addTest(new UserLoginTest("testGrantAccess"));
		suite.addTest(new UserLoginTest("testRevokeAccess"));
		suite.addTest(new UserLoginTest("testDeleteUserGroup"));
		suite.addTest(new UserLoginTest("testDeleteUser"));

		return suite;
	}

	/**
	 * test for the user creation of the StandardAuthenticationManager.
	 */
	public void testCreateUser() {
		// If getUserProperty returned null, the equals call below would throw
		// NullPointerException, which JUnit reports as an error rather than an assertion failure.
		StandardAuthenticationManager sam =
			StandardAuthenticationManager.getAuthenticationManager();

		try {
			sam.makeUser(USERNAME_MUSTERMANN, INIT_PASSWORD);

			sam.setUserProperty(USERNAME_MUSTERMANN,
				"mailServer", USER_MAILSERVER);

			String mailServer = (String)sam.getUserProperty(
				USERNAME_MUSTERMANN, "mailServer");
			Assert.assertEquals (
				"User creation. Different user property.", true,
				mailServer.equals(USER_MAILSERVER)); 
		} catch (AuthenticationDataException e) {
			Assert.fail(e.toString());
		}

		// UNUSED_USER gets no property; it only brings the user count to four, the number
		// testGetAllUsers expects, and is removed again in testDeleteUser.
		try {
			sam.makeUser (USERNAME_RITTER, INIT_PASSWORD);
			sam.makeUser (USERNAME_GRAF, INIT_PASSWORD);
			sam.makeUser("UNUSED_USER", "UNUSED_PASSWORD");

			sam.setUserProperty (USERNAME_RITTER, "mailAddress", USER_MAILADDRESS);
			sam.setUserProperty (USERNAME_GRAF, "longName", USER_LONGNAME_GRAF);

			String mailAddress =
					(String)sam.getUserProperty (USERNAME_RITTER, "mailAddress");
			Assert.assertEquals ("User creation. Different user property.", true,
				mailAddress.equals (USER_MAILADDRESS));

			String longName = (String)sam.getUserProperty (USERNAME_GRAF,
				"longName");
			Assert.assertEquals ("User creation. Different user property.", true,
				longName.equals (USER_LONGNAME_GRAF));
		} catch (AuthenticationDataException e) {
			Assert.fail(e.toString());
		}

	  // A null password is expected to make makeUser throw InternalError. Assert.fail throws
	  // JUnit's AssertionFailedError, which matches neither catch clause, so a call that succeeds
	  // still ends the test as a failure.
	  try {
		  sam.makeUser ("UNUSED_USER_2", null);
		  Assert.fail("created user with wrong password: " + null);
	  } catch (InternalError e) {
			  /* test o.k. */
	  } catch (AuthenticationDataException e) {
			Assert.fail(e.toString());
	  }

	  try {
		  // Same check for a null user name: InternalError is the only accepted outcome, and
		  // AuthenticationDataException counts as a failure.
		  sam.makeUser (null, "pwd");
		  Assert.fail("created user with wrong name: " + null);
	  } catch (InternalError e) {
			  /* test o.k. */
	  } catch (AuthenticationDataException e) {
			Assert.fail(e.toString());
	  }

    try {
      sam.makeUser ("UNUSED_USER_2", null);
      Assert.fail("created user with wrong password: " + null);
    } catch (InternalError e) {
      /* test o.k. */
    } catch (AuthenticationDataException e) {
      Assert.fail(e.toString());
    }
	}

	/**
	 * test for the user deletion of the StandardAuthenticationManager.
	 */
	public void testDeleteUser() {
		// Runs last in suite(), removing the four users that testCreateUser made.
		StandardAuthenticationManager sam =
					StandardAuthenticationManager.getAuthenticationManager();
		try {
			sam.removeUser (USERNAME_MUSTERMANN);
			sam.removeUser (USERNAME_RITTER);
			sam.removeUser (USERNAME_GRAF);
			sam.removeUser ("UNUSED_USER");
		} catch (AuthenticationDataException e) {
			Assert.fail(e.toString());
		}

		// A removed user must be unknown afterwards: the property lookup has to throw
		// AuthenticationDataException, the same type testGetUser expects for a user that never
		// existed.
		try {
			String mailServer = (String)sam.getUserProperty(USERNAME_MUSTERMANN,
																	"mailServer");
			Assert.fail ("authenticationManager.getUserProperty found user "+
				         "that should not exist");
		} catch (AuthenticationDataException e) {
			// OK, exception expected
		}
	  
		try {
			// Removing an unknown user is expected to throw InternalError, unlike a property
			// lookup on an unknown user, which throws AuthenticationDataException.
			sam.removeUser ("NON_EXISTING_USER");
			Assert.fail ("could delete non existing user");
		} catch (InternalError e) {
				/* test o.k. */
	    } catch (AuthenticationDataException e) {
			Assert.fail(e.toString());
		}
	}

	/**
	 * test for the user properies query of the StandardAuthenticationManager.
	 */
	public void testGetUser() {
		// Reads the properties set in testCreateUser; because suite() runs this before
		// testChangeUser, mustermann still has USER_MAILSERVER here.
		StandardAuthenticationManager authenticationManager = StandardAuthenticationManager.getAuthenticationManager();
		try {
			String property;

			property = (String)authenticationManager.getUserProperty(
				USERNAME_MUSTERMANN, "mailServer");
			Assert.assertEquals (
				"User query. Different mail server name for user: "+USERNAME_MUSTERMANN, true,
				property.equals (USER_MAILSERVER));

			property = (String)authenticationManager.getUserProperty(
				USERNAME_RITTER, "mailAddress");
			Assert.assertEquals (
	    		"User query. Different mail address for user: " + USERNAME_RITTER, true,
				property.equals (USER_MAILADDRESS));

			property = (String)authenticationManager.getUserProperty(
				USERNAME_GRAF, "longName");
			Assert.assertEquals (
				"User query. Different long name for user: " + USERNAME_GRAF, true,
				property.equals (USER_LONGNAME_GRAF));
		} catch (AuthenticationDataException e) {
			Assert.fail(e.toString());
		}

		try {
			// An unknown user name must make getUserProperty throw AuthenticationDataException;
			// reaching Assert.fail means a value came back.
			String property = (String)authenticationManager.getUserProperty(
													"NON_EXISTING_USER",
													"mailServer");
			Assert.fail("could get property of non existing user: NON_EXISTING_USER");
		} catch (AuthenticationDataException e) {
	      	/* test o.k. */
		}

		// test for non existing user property
			try {
				// An unknown property name on an existing user raises the same
				// AuthenticationDataException, so the exception type alone does not tell whether
				// the user or the property was missing.
				String property = (String)authenticationManager.getUserProperty(
														USERNAME_GRAF,
														"NON_EXISTING_PROPERTY");
				Assert.fail("could get non existing property of user: NON_EXISTING_PROPERTY");
			} catch (AuthenticationDataException e) {
		      	/* test o.k. */
			}
	}

	/**
	 * test for the query for all registered users of the
	 * StandardAuthenticationManager.
	 */
	public void testGetAllUsers() {
		// Expects the four users from testCreateUser, so it only holds between testCreateUser and
		// testDeleteUser.
		StandardAuthenticationManager authenticationManager =
					StandardAuthenticationManager.getAuthenticationManager();
		String allUsers[] = null;
		
		try {
			allUsers = authenticationManager.getAllUsers();
		} catch (AuthenticationDataException e) {
			Assert.fail(e.toString());
		}
    
		// Each entry is matched against the four expected names with an OR, so the order
		// getAllUsers returns is not checked.
		Assert.assertEquals("wrong number of registered users", 4, allUsers.length);
		for (int i=0; i<allUsers.length; ++i) {
			Assert.assertEquals ("unknown user: " + allUsers[i], true,
				allUsers[i].equals (USERNAME_GRAF) ||
				allUsers[i].equals (USERNAME_MUSTERMANN) ||
				allUsers[i].equals (USERNAME_RITTER) ||
				allUsers[i].equals ("UNUSED_USER"));
		}
	}

	/**
	 * test for the query for all registered user groups of the
	 * StandardAuthenticationManager.
	 */
	public void testGetAllUserGroups() {
		// Expects the four groups from testCreateUserGroup, including UNUSED_USER_GROUP, so it
		// only holds before testDeleteUserGroup.
		StandardAuthenticationManager authenticationManager =
					StandardAuthenticationManager.getAuthenticationManager();
		String allGroups[] = null;
		try {
			allGroups = authenticationManager.getAllUserGroups();
		} catch (AuthenticationDataException e) {
			Assert.fail(e.toString());
		}

		Assert.assertEquals ("wrong number of registered users groups", 4, allGroups.length);
		for (int i=0; i<allGroups.length; ++i) {
			Assert.assertEquals ("unknown user group: " + allGroups[i], true,
				allGroups[i].equals (BOSS_GROUP) ||
				allGroups[i].equals (CUSTOMER_GROUP) ||
				allGroups[i].equals (EMPLOYEE_GROUP) ||
				allGroups[i].equals ("UNUSED_USER_GROUP"));
		}
	}

	/**
	 * test for the user properties update of the StandardAuthenticationManager.
	 */
	public void testChangeUser() {
		String newMailServer = "";
		StandardAuthenticationManager authenticationManager =
					StandardAuthenticationManager.getAuthenticationManager();
		try {
			// Overwrites the mail server set in testCreateUser and reads it back to confirm the
			// update is visible right away.
			authenticationManager.setUserProperty (USERNAME_MUSTERMANN,
				"mailServer",
				"mailServerNeu.test.net");
			newMailServer = (String)authenticationManager.getUserProperty (USERNAME_MUSTERMANN,
				"mailServer");

		} catch (Exception e) {
			Assert.fail(e.toString());
		}
		Assert.assertEquals ("User UPDATE. Different mailServer attribute.", true,
			newMailServer.equals ("mailServerNeu.test.net"));

		try {
			// Setting a property on an unknown user must throw AuthenticationDataException rather
			// than create the user.
			authenticationManager.setUserProperty("NON_EXISTING_USER", "mailServer", "test");
			Assert.fail("could set property of non existing user: NON_EXISTING_USER");
		} catch (AuthenticationDataException e) {
				/*test o.k.*/
		}

		// test for non existing user property
			try {
				// The test expects an unknown property name to be rejected with
				// AuthenticationDataException, not added to the user, whatever the value type.
				authenticationManager.setUserProperty (USERNAME_GRAF,
	              									   "NON_EXISTING_PROPERTY",
	              									   new Object());
				Assert.fail("could set non existing property of user: NON_EXISTING_PROPERTY");
			} catch (AuthenticationDataException e) {
					/*test o.k.*/
			}
	}

	/**
	 * test for the password changing of the StandardAuthenticationManager.
	 */
	public void testChangePassword() {
		StandardAuthenticationManager authenticationManager =
				StandardAuthenticationManager.getAuthenticationManager();
		UserTicket ticket = null;
		try {
			// For each user: authenticate with INIT_PASSWORD, change to the user's own password
			// using that ticket, then authenticate again with the new password to prove the change
			// took effect. Running this test twice would fail, because INIT_PASSWORD is no longer
			// valid after the first run.
			ticket = authenticationManager.authenticate (USERNAME_MUSTERMANN,
				INIT_PASSWORD);
			authenticationManager.changePassword(ticket, INIT_PASSWORD, PASSWORD_MUSTERMANN );

			ticket = authenticationManager.authenticate(USERNAME_MUSTERMANN,
				PASSWORD_MUSTERMANN);

			ticket = authenticationManager.authenticate (USERNAME_RITTER,
				INIT_PASSWORD);
			authenticationManager.changePassword (ticket, INIT_PASSWORD, PASSWORD_RITTER);

			ticket = authenticationManager.authenticate(USERNAME_RITTER,
				PASSWORD_RITTER);

			ticket = authenticationManager.authenticate(USERNAME_GRAF, INIT_PASSWORD);
			authenticationManager.changePassword( ticket, INIT_PASSWORD, PASSWORD_GRAF);

		    ticket = authenticationManager.authenticate(USERNAME_GRAF, PASSWORD_GRAF);

    	} catch (AuthenticationFailedException e) {
      		// The authentication failure is caught before the general AuthenticationException, so
      		// a failing authenticate is reported apart from a failing changePassword.
      		Assert.fail("Authentication failed!");
		} catch (AuthenticationException e) {
			Assert.fail("Password change failed!");
		}

		try {
			// graf now has PASSWORD_GRAF, so passing INIT_PASSWORD as the old password must make
			// changePassword throw AuthenticationException; Assert.fail is reached only if the
			// change was accepted.
			ticket = authenticationManager.authenticate (USERNAME_GRAF, PASSWORD_GRAF);
		    authenticationManager.changePassword(ticket, INIT_PASSWORD, PASSWORD_GRAF);
		    Assert.fail("could use wrong old password when changing password of user");
		} catch (AuthenticationException e) {
				/*test o.k.*/
		}
	}

	//---------------------------------------------------------------------------
	/**
	 * test for the user authorization of the StandardAuthenticationManager.
	 */
	public void testUserAuthentication() {
		// Runs before testChangePassword, so INIT_PASSWORD must still authenticate all three
		// users, and each returned ticket must name the user it was issued for.
		StandardAuthenticationManager authenticationManager =
					StandardAuthenticationManager.getAuthenticationManager();
		UserTicket ticket = null;
		try {
			ticket = authenticationManager.authenticate (USERNAME_MUSTERMANN,
				INIT_PASSWORD);
			Assert.assertEquals ("UserAuthorization failed. Different user name.", true,
				USERNAME_MUSTERMANN.equals (ticket.getUser()));

			ticket = authenticationManager.authenticate (USERNAME_RITTER,
				INIT_PASSWORD);
			Assert.assertEquals ("UserAuthorization failed. Different user name.", true,
				USERNAME_RITTER.equals (ticket.getUser()));

			ticket = authenticationManager.authenticate ( USERNAME_GRAF, INIT_PASSWORD );
			Assert.assertEquals ("UserAuthorization failed. Different user name.", true,
				USERNAME_GRAF.equals (ticket.getUser()));

		} catch (AuthenticationFailedException e) {
			Assert.fail ( "UserAuthorizationFailed" );
		}

		try {
			// A wrong password for an existing user must throw AuthenticationFailedException
			// instead of returning a ticket.
			ticket = authenticationManager.authenticate( USERNAME_MUSTERMANN,
				                                         "WRONG_PASSWORD");
			Assert.fail("could use wrong password for authentication");
		} catch (AuthenticationFailedException e) { 
			// exception expected, continue tests...
		}

		try {
			// An unknown user is rejected with the same exception type as a wrong password, so
			// callers cannot tell the two cases apart by type.
			ticket = authenticationManager.authenticate( "NOT_EXISTING_USER",
				                                         "WRONG_PASSWORD");
			Assert.fail ("could authenticate non existing user: NON_EXISTING_USER");
		} catch (AuthenticationFailedException e) {
				/* exception expected as described above */
		}
	}

	/**
	 * test for the granting access of the StandardAuthenticationManager.
	 */
	public void testGrantAccess() {
		// Grants the Employee group three permission groups whose names are constants of
		// AuthorizationAdministrationTest, then reads the list back.
		StandardAuthenticationManager authenticationManager = StandardAuthenticationManager.getAuthenticationManager();
		String permissionGroups[] = null;
		try {
			authenticationManager.setGrantedPermissionGroupsOfUserGroup(
			    EMPLOYEE_GROUP,
				new String[]{ AuthorizationAdministrationTest.GRANTED_ACCESSGROUP0,
					           AuthorizationAdministrationTest.GRANTED_ACCESSGROUP1,
					           AuthorizationAdministrationTest.GRANTED_ACCESSGROUP2});
			permissionGroups = authenticationManager.getGrantedPermissionGroupsOfUserGroup (EMPLOYEE_GROUP);
		} catch (AuthenticationDataException e) {
			Assert.fail(e.toString());
		}

		// Comparing index by index checks that the order given to the setter is kept; a result
		// with fewer than three entries would throw ArrayIndexOutOfBoundsException instead of
		// failing an assertion.
		Assert.assertEquals (
			"Ordering of permissen groups for user user failed.",
			AuthorizationAdministrationTest.GRANTED_ACCESSGROUP0,
			permissionGroups[0]);
		Assert.assertEquals ("Ordering of permissen groups for user user failed.",
			AuthorizationAdministrationTest.GRANTED_ACCESSGROUP1,
			permissionGroups[1]);
		Assert.assertEquals ("Ordering of permissen groups for user user failed.",
			AuthorizationAdministrationTest.GRANTED_ACCESSGROUP2,
			permissionGroups[2]);
	}

	/**
	 * test for the revoking access of the StandardAuthenticationManager.
	 */
	public void testRevokeAccess() {
		// Revokes one permission group directly from mustermann, not from a group, and checks that
		// it appears among the user's revoked groups.
		String nameOfRevokedAccessGroup = AuthorizationAdministrationTest.REVOKED_ACCESSGROUP;
		StandardAuthenticationManager authenticationManager =
			StandardAuthenticationManager.getAuthenticationManager();
		String[] permissionGroups = null;
		try {
			authenticationManager.setRevokedPermissionGroupsOfUser(USERNAME_MUSTERMANN,
				new String[]{nameOfRevokedAccessGroup});
			permissionGroups = authenticationManager.getRevokedPermissionGroupsOfUser(
				USERNAME_MUSTERMANN);
		} catch (AuthenticationDataException e) {
			Assert.fail(e.toString());
		}

		boolean isfound = false;
		// Linear search that stops at the first match because !isfound is part of the loop
		// condition; for [X, revoked, Y] it stops after index 1.
		for (int i = 0; i < permissionGroups.length && !isfound; ++i) {
			isfound = permissionGroups[i].equals(nameOfRevokedAccessGroup);
		}
		Assert.assertEquals("RevokeAccess for user group failed. Object not found.",
			true, isfound);
	}


	public void testSetGrantedFirstFlag() {
		StandardAuthenticationManager authenticationManager =
								 StandardAuthenticationManager.getAuthenticationManager();
		try {
	    		// test flag settings for an individual user
	    	boolean isGrantedFirst;
	    	// The flag must default to false for mustermann; it is then set true and back to
	    	// false, so the user is left in the state the test found it in.
	    	isGrantedFirst = authenticationManager.isGrantedFirstForUser(USERNAME_MUSTERMANN);
			Assert.assertEquals("Default value for flag determin the ordering of granted and revoked permissions wrong:",
		                        false, isGrantedFirst);
	    	authenticationManager.setGrantedFirstForUser (USERNAME_MUSTERMANN, true);
	        TestEnvironment.commitChanges();
	    	isGrantedFirst = authenticationManager.isGrantedFirstForUser(USERNAME_MUSTERMANN);
			Assert.assertEquals("Setting flag determing the ordering of granted and revoked permissions failed:",
	                            true, isGrantedFirst);
	    	authenticationManager.setGrantedFirstForUser( USERNAME_MUSTERMANN, false);
	        TestEnvironment.commitChanges();
	    	isGrantedFirst = authenticationManager.isGrantedFirstForUser(USERNAME_MUSTERMANN);
			Assert.assertEquals("Setting flag determing the ordering of granted and revoked permissions failed:",
	                            false, isGrantedFirst);
		} catch (Exception e) {
			// Catching Exception does not catch AssertionFailedError, which is an Error, so failed
			// assertions inside the try still reach JUnit unchanged.
			Assert.fail(e.toString());
		}
	}

	/**
	 * test for the user group creation of the StandardAuthenticationManager.
	 */
	public void testCreateUserGroup() {
		StandardAuthenticationManager authenticationManager =
				StandardAuthenticationManager.getAuthenticationManager();

		try {
			// A freshly made group must have no parent, so getParentGroup returns null rather than
			// throwing.
			authenticationManager.makeUserGroup(EMPLOYEE_GROUP);
			String parentGroup = authenticationManager.getParentGroup(EMPLOYEE_GROUP);
			Assert.assertNull(
				"group should not have a parent group",
				parentGroup);

			authenticationManager.makeUserGroup(BOSS_GROUP);
			parentGroup = authenticationManager.getParentGroup(BOSS_GROUP);
			Assert.assertNull(
				"group should not have a parent group",
				parentGroup);

			authenticationManager.makeUserGroup(CUSTOMER_GROUP);
			// A freshly made group must have no members, so the user list is empty, not null.
			String users[] = authenticationManager.getUsersOfGroup(CUSTOMER_GROUP);
			Assert.assertEquals(
				"group should not have a parent group",
				0, users.length);
			// UNUSED_USER_GROUP only brings the group count to four for testGetAllUserGroups and
			// is removed in testDeleteUserGroup.
			authenticationManager.makeUserGroup("UNUSED_USER_GROUP");
		} catch (AuthenticationDataException e) {
			Assert.fail(e.toString());
		}

	}

	/**
	 * test for the user group updating of the StandardAuthenticationManager.
	 */
	public void testChangeUserGroup() {
		StandardAuthenticationManager authenticationManager =
			StandardAuthenticationManager.getAuthenticationManager();
		String[] userList = null;
		String[] groupList = null;
		try {
			// user 1
			authenticationManager.setGroupsOfUser (USERNAME_MUSTERMANN,
				new String[]{EMPLOYEE_GROUP});
			// Membership is checked from the group side here; setGroupsOfUser is called on the
			// user, so the group's user list must reflect it.
			userList = authenticationManager.getUsersOfGroup (EMPLOYEE_GROUP);
			groupList = authenticationManager.getUserGroups (USERNAME_MUSTERMANN);

			boolean isfound = false;
			for (int i = 0; i < userList.length && !isfound; i++) {
				isfound = USERNAME_MUSTERMANN.equals(userList[i]);
			}
			Assert.assertEquals("UserGroup UPDATE failed. Assigned user not found.", true,
				isfound);

			// user 2
			authenticationManager.setGroupsOfUser (USERNAME_RITTER,
				new String[]{BOSS_GROUP});
			userList = authenticationManager.getUsersOfGroup (BOSS_GROUP);
			isfound = false;
			for (int i = 0; i < userList.length && !isfound; i++) {
				isfound = USERNAME_RITTER.equals (userList[i]);
			}
			Assert.assertEquals("UserGroup UPDATE failed. Assigned user not found.", true,
				isfound);

			// user 3
			authenticationManager.setGroupsOfUser (USERNAME_GRAF,
													new String[]{CUSTOMER_GROUP});
			userList = authenticationManager.getUsersOfGroup (CUSTOMER_GROUP);
			isfound = false;
			for (int i = 0; i < userList.length && !isfound; i++) {
				isfound = USERNAME_GRAF.equals (userList[i]);
			}
			Assert.assertEquals("UserGroup UPDATE failed. Assigned user not found.", true,
				isfound);

			// check group tree
			authenticationManager.setParentGroup (BOSS_GROUP, EMPLOYEE_GROUP);
			
			// After setParentGroup, BOSS_GROUP must report EMPLOYEE_GROUP as its parent.
			Assert.assertEquals ("Wrong parent group returned", EMPLOYEE_GROUP,
				authenticationManager.getParentGroup(BOSS_GROUP));

			// check group membership
			String[] userGroups = authenticationManager.getUserGroups (USERNAME_MUSTERMANN);
			
			// Each user was given a one-element array by setGroupsOfUser, so each must now belong
			// to exactly one group, the one assigned to them.
			Assert.assertEquals ("Wrong number of user groups returned for user: "
				+ USERNAME_MUSTERMANN, userGroups.length, 1);
			Assert.assertEquals ("Wrong user group " + userGroups[0]
				+ "returned for user " + USERNAME_MUSTERMANN, userGroups[0], EMPLOYEE_GROUP);

			userGroups = authenticationManager.getUserGroups (USERNAME_GRAF);
			Assert.assertEquals ("Wrong number of user groups returned for user: "
				+ USERNAME_GRAF, userGroups.length, 1);
			
			Assert.assertEquals ("Wrong user group " + userGroups[0]
				+ "returned for user " + USERNAME_GRAF, userGroups[0], CUSTOMER_GROUP);

			
			userGroups = authenticationManager.getUserGroups (USERNAME_RITTER);
			Assert.assertEquals ("Wrong number of user groups returned for user: "
				+ USERNAME_RITTER, userGroups.length, 1);
			Assert.assertEquals ("Wrong user group " + userGroups[0]
				+ "returned for user " + USERNAME_RITTER, userGroups[0], BOSS_GROUP);
			// Commits the assignments before the membership changes below.
			TestEnvironment.commitChanges();
			// Trace: graf leaves Customer and ritter leaves Boss; then ritter joins Customer, and
			// graf joins Boss and Customer again. Expected counts afterwards: mustermann 1
			// (Employee), graf 2 (Boss, Customer), ritter 1 (Customer).
			authenticationManager.removeUserFromGroup (CUSTOMER_GROUP, USERNAME_GRAF);
			authenticationManager.removeUserFromGroup (BOSS_GROUP, USERNAME_RITTER);
			
			authenticationManager.addUserToGroup (CUSTOMER_GROUP, USERNAME_RITTER);
			authenticationManager.addUserToGroup (BOSS_GROUP, USERNAME_GRAF);
			authenticationManager.addUserToGroup (CUSTOMER_GROUP, USERNAME_GRAF);
			TestEnvironment.commitChanges();
			
			// check 
			userList = authenticationManager.getUsersOfGroup(CUSTOMER_GROUP);
			isfound = false;
			for (int i = 0; i < userList.length && !isfound; i++) {
				isfound = USERNAME_RITTER.equals(userList[i]);
			}
			Assert.assertEquals(
				"UserGroup UPDATE failed. Assigned user not found.",
				true, isfound);

			userList = authenticationManager.getUsersOfGroup(BOSS_GROUP);
			isfound = false;
			for (int i = 0; i < userList.length && !isfound; i++) {
				isfound = USERNAME_GRAF.equals(userList[i]);
			}
			Assert.assertEquals(
				"UserGroup UPDATE failed. Assigned user not found.",
				true, isfound);
			
			
			userGroups = authenticationManager.getUserGroups(USERNAME_MUSTERMANN);
			Assert.assertEquals(
				"Wrong number of user groups returned for user: "+USERNAME_MUSTERMANN,
				userGroups.length, 1);
			
			// graf is the only user in two groups after the changes above.
			userGroups = authenticationManager.getUserGroups(USERNAME_GRAF);
			Assert.assertEquals(
				"Wrong number of user groups returned for user: "+USERNAME_GRAF,
				userGroups.length, 2);
			
			
			userGroups = authenticationManager.getUserGroups(USERNAME_RITTER);
			Assert.assertEquals(
				"Wrong number of user groups returned for user: "+USERNAME_RITTER,
				userGroups.length, 1);
			
		} catch (Exception e) {
			// Catching Exception lets assertion errors through, since AssertionFailedError is not
			// an Exception; only manager or runtime exceptions are turned into failures here.
			Assert.fail(e.toString());
		}
	}
	
		/**
		 * Test for deletion and changeing the order of memeberships of
		 * users in user groups.
		 */
	public void testChangeUserGroup2() {
		StandardAuthenticationManager authenticationManager =
							   StandardAuthenticationManager.getAuthenticationManager();
		String[] userList = null;
		try {	
				// check group tree
				authenticationManager.setParentGroup (CUSTOMER_GROUP, EMPLOYEE_GROUP);

				Assert.assertEquals ("Wrong parent group returned", EMPLOYEE_GROUP,
					authenticationManager.getParentGroup(CUSTOMER_GROUP));

				// Re-parents BOSS_GROUP under CUSTOMER_GROUP, replacing any earlier parent such as
				// the EMPLOYEE_GROUP that testChangeUserGroup set.
				authenticationManager.setParentGroup (BOSS_GROUP, CUSTOMER_GROUP);
				
				Assert.assertEquals ("Wrong parent group returned", CUSTOMER_GROUP,
					authenticationManager.getParentGroup(BOSS_GROUP));

				
				// test changeUserGroup method
				authenticationManager.setGroupsOfUser( USERNAME_GRAF, new String[0]);
				
				TestEnvironment.commitChanges();
				
				String[] userGroupsGraf = authenticationManager.getUserGroups(USERNAME_GRAF);
				
				Assert.assertEquals ("Wrong number of user groups for user"+USERNAME_GRAF,
					                 0, userGroupsGraf.length);
				
				
				// The order of this array must be kept: the read-back below expects Customer,
				// Employee, Boss at indexes 0, 1 and 2.
				authenticationManager.setGroupsOfUser( USERNAME_GRAF,
										  new String[]{CUSTOMER_GROUP,
														EMPLOYEE_GROUP,
														BOSS_GROUP});
				
				TestEnvironment.commitChanges();
				
				userGroupsGraf = authenticationManager.getUserGroups(USERNAME_GRAF);
				
				Assert.assertEquals ("Wrong first group returnd for user"+USERNAME_GRAF,
					                 CUSTOMER_GROUP, userGroupsGraf[0]);
				Assert.assertEquals ("Wrong second group returnd for user"+USERNAME_GRAF,
					                 EMPLOYEE_GROUP, userGroupsGraf[1]);
				Assert.assertEquals ("Wrong third group returnd for user"+USERNAME_GRAF,
					                 BOSS_GROUP, userGroupsGraf[2]);
				
				
				// Removing the middle entry must close the gap: [Customer, Employee, Boss] becomes
				// [Customer, Boss].
				authenticationManager.removeUserFromGroup(EMPLOYEE_GROUP, USERNAME_GRAF);
				
				TestEnvironment.commitChanges();
				
				userGroupsGraf = authenticationManager.getUserGroups(USERNAME_GRAF);
				
				Assert.assertEquals ("Wrong first group returnd for user"+USERNAME_GRAF,
					                 CUSTOMER_GROUP, userGroupsGraf[0]);
				Assert.assertEquals ("Wrong second group returnd for user"+USERNAME_GRAF,
					                 BOSS_GROUP, userGroupsGraf[1]);
				
				// addUserToGroup without an index is expected to append, giving [Customer, Boss,
				// Employee].
				authenticationManager.addUserToGroup(EMPLOYEE_GROUP, USERNAME_GRAF);
				
				TestEnvironment.commitChanges();
				
				userGroupsGraf = authenticationManager.getUserGroups(USERNAME_GRAF);
				
				Assert.assertEquals ("Wrong first group returnd for user"+USERNAME_GRAF,
					                 CUSTOMER_GROUP, userGroupsGraf[0]);
				Assert.assertEquals ("Wrong second group returnd for user"+USERNAME_GRAF,
					                 BOSS_GROUP, userGroupsGraf[1]);
				Assert.assertEquals ("Wrong third group returnd for user"+USERNAME_GRAF,
									EMPLOYEE_GROUP, userGroupsGraf[2]);
				
				// Removing Boss leaves [Customer, Employee]; re-adding it at index 0 must put it
				// first, giving [Boss, Customer, Employee].
				authenticationManager.removeUserFromGroup(BOSS_GROUP, USERNAME_GRAF);
				
				TestEnvironment.commitChanges();
				
				authenticationManager.addUserToGroup(BOSS_GROUP, USERNAME_GRAF, 0);
				
				TestEnvironment.commitChanges();
				
				userGroupsGraf = authenticationManager.getUserGroups(USERNAME_GRAF);
				
				Assert.assertEquals ("Wrong first group returnd for user"+USERNAME_GRAF,
									 BOSS_GROUP, userGroupsGraf[0]);
				Assert.assertEquals ("Wrong second group returnd for user"+USERNAME_GRAF,
									 CUSTOMER_GROUP, userGroupsGraf[1]);
				Assert.assertEquals ("Wrong third group returnd for user"+USERNAME_GRAF,
									EMPLOYEE_GROUP, userGroupsGraf[2]);
				
		} catch (Exception e) {
			Assert.fail(e.toString());
		}
	}

	/**
	 * test for the user group deletion of the StandardAuthenticationManager.
	 */
	public void testDeleteUserGroup() {
		StandardAuthenticationManager authenticationManager =
			StandardAuthenticationManager.getAuthenticationManager();

		try {
			// Removes the four groups created in testCreateUserGroup; this runs before
			// testDeleteUser in suite().
			authenticationManager.removeUserGroup (EMPLOYEE_GROUP);
			authenticationManager.removeUserGroup (CUSTOMER_GROUP);
			authenticationManager.removeUserGroup (BOSS_GROUP);
			authenticationManager.removeUserGroup ("UNUSED_USER_GROUP");
		} catch (AuthenticationDataException e) {
			Assert.fail(e.toString());
		}

		boolean success;
		success = false;
		try {
			// getParentGroup serves as an existence probe: on a removed group it must throw
			// AuthenticationDataException.
			authenticationManager.getParentGroup (EMPLOYEE_GROUP);
			Assert.fail("found group should have been removed");
		} catch (AuthenticationDataException e) {
	  			/*test o.k.*/
		}

		try {
			// As with removeUser, removing an unknown group is expected to throw InternalError,
			// and AuthenticationDataException counts as a failure.
			authenticationManager.removeUserGroup("NON_EXISTING_USER_GROUP");
			Assert.fail("could delete group that was not existing");
		} catch (InternalError e) {
				/* test o.k. */
    	} catch (AuthenticationDataException e) {
			Assert.fail(e.toString());
		}
	}

}
