/*
 * Tests for how the authorization manager decides whether a user may perform an operation on an
 * object, once permissions, permission groups, user groups, parent links and granted or revoked
 * assignments are in place. Each test builds its data through TestHelper and the administration
 * managers that TestEnvironment hands out. It then calls TestHelper.updateAuthorizationCache and
 * asks either the manager's name-based isAccessPermitted or a type's access controller with an
 * AccessDescription. After every change to assignments, the cache is updated again before the next
 * check. All tests except the first start with TestEnvironment.reinitEnvironment, and each hands
 * any exception to AbstractAuthorizationTest.failX instead of letting it propagate.
 */
package com.raltetro.quasar.authorization.test;

import com.raltetro.quasar.authorization.AbstractAccessibleObjectType;
import com.raltetro.quasar.authorization.AccessDescription;
import com.raltetro.quasar.authorization.AccessibleObjectType;
import com.raltetro.quasar.authorization.Operation;
import com.raltetro.quasar.authorization.OperationException;
import com.raltetro.quasar.authorization.authentication.UserTicket;
import com.raltetro.quasar.authorization.authentication.administration.AuthenticationAdministrationManager;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Collection of tests dealing with evaluation of permissions.
 */
public class EvaluationPermissionTest extends AbstractAuthorizationTest {

	/**
	 * Passes the test-case name up the base-class chain; the TestSuite built in getSuite creates
	 * one instance per test method through this String constructor, the JUnit 3 convention.
	 */
	public EvaluationPermissionTest(String name) {
		super(name);
		
	}
	/**
	 * Executes all test cases in interactive mode.
	 * 
	 * @param args
	 *            passed on to the test starter.
	 */
	public static void main(String[] args) {
		// Runs the wrapped suite from suite(), so an interactive start uses the same wrapping by
		// buildTest as an automated run, with args forwarded unchanged to the starter.
		TestStarter.startTest(suite(), args);
	}
	/**
	 * Hands the plain suite to AbstractAuthorizationTest.buildTest and returns what it builds;
	 * getSuite remains available for callers that want the unwrapped suite.
	 */
	public static Test suite() {		
		return AbstractAuthorizationTest.buildTest(getSuite());
	}
	/**
	 * JUnit 3 reflection picks up every public void method whose name starts with test, so a new
	 * test method here is included without further registration.
	 */
	public static TestSuite getSuite() {
		return new TestSuite(
				EvaluationPermissionTest.class);
	}

	/**
	 * Tests permission evaluation if no permission has explicit been assigned.
	 */
	public void testNotAssignedPermissions() {
		boolean isPermitted = false;
		// Unlike the other tests, this one does not call reinitEnvironment first, so it runs
		// against whatever environment it is started with.
		try {
			// Setup
			UserTicket ticket =
				TestHelper.makeUserAndTicket("User", "User PWD");
			// The same Customer instance is used both for making the permission and for every
			// query, so the permission is defined for exactly the object being checked.
			Object accObj = new Customer();
			// The type is registered with WRITE as its only allowed operation, which is the
			// operation every query in this test asks about.
			AccessibleObjectType accObjType =
				TestHelper.registerAccesibleObjectType(
					"TestAccObjType",
					"Test",
					"For test only",
					new Operation[] { Operation.WRITE });
			// The cache is refreshed after registration and before the first query, so the manager
			// evaluates against the newly registered type.
			TestHelper.updateAuthorizationCache();
			
			// Tests
			isPermitted =
				TestEnvironment.getAuthorizationManager().isAccessPermitted(
					"TestAccObjType", Operation.WRITE, accObj, ticket
				);
			
          	// First expectation: with no permission defined for this type, operation and object,
          	// access is open and true is expected, even though the user holds no groups at all.
          	Assert.assertEquals("Permission for an object and operation with no explicit assigned permission should be allowed!", true, isPermitted);
			
			// Defining a WRITE permission on the object, without putting it into any group
			// assigned to the user, is expected to turn the answer around: once an operation on an
			// object is protected, a user without a grant is denied.
			TestHelper.makePermission(
				"Permission",
				Operation.WRITE,
				accObj,
				accObjType);
				
			// Test
			TestHelper.updateAuthorizationCache();
			// Queried again only after the cache update just above, so the new permission is part
			// of the evaluation.
			isPermitted =
				TestEnvironment.getAuthorizationManager().isAccessPermitted(
					"TestAccObjType", Operation.WRITE, accObj, ticket
				);
			
          	// False is expected because the user has no permission group that grants the
          	// permission just made.
          	Assert.assertEquals("Permission for an object and operation with assigned permission should not permittet!", false, isPermitted);

		} catch (Exception e) {
			// Exceptions from setup, helpers or managers all end here and are handed to failX
			// instead of leaving the test method.
			AbstractAuthorizationTest.failX(e);
		}

	}
	/**
	 * Tests evaluation in case that Granted First is matter.
	 */
	public void testGrantedRevokedFirst() {
		boolean isPermitted = false;
		try {
			// Setup
			TestEnvironment.reinitEnvironment();
			// The names of user, type and permissions repeat those of the other tests; the
			// environment reset just before this starts the test from fresh state.
			UserTicket ticket =
				TestHelper.makeUserAndTicket("User", "User PWD");
			Object accObj = new Customer();
			Operation operation = Operation.WRITE;
			AccessibleObjectType accObjType =
				TestHelper.registerAccesibleObjectType(
					"TestAccObjType",
					"Test",
					"For test only",
					new Operation[] { operation });
			// Two distinct permissions cover the same WRITE operation on the same object, so the
			// outcome depends on how a granted one and a revoked one are combined for one user.
			TestHelper.makePermission(
				"Permission 1",
				operation,
				accObj,
				accObjType);
			TestHelper.makePermission(
				"Permission 2",
				operation,
				accObj,
				accObjType);
			// Each permission is placed in its own group, because users are granted or revoked
			// permission groups rather than single permissions.
			TestHelper.makePermissionGroup(
				"Permission group 1",
				new String[] { "Permission 1" });
			TestHelper.makePermissionGroup(
				"Permission group 2",
				new String[] { "Permission 2" });
			// Group 1 is granted and group 2 revoked for the same user, creating the conflict that
			// the granted-first flag decides below.
			TestEnvironment.getAuthenticationAdministrationManager()
				.setGrantedPermissionGroupsOfUser(
				"User",
				new String[] {
					"Permission group 1" });
			TestEnvironment.getAuthenticationAdministrationManager()
				.setRevokedPermissionGroupsOfUser(
				"User",
				new String[] {
					"Permission group 2" });
			
			// Test - Revoked have priority
			TestHelper.updateAuthorizationCache();
			// Queries with a fresh Customer instance rather than accObj; the two later checks in
			// this test use accObj itself.
			isPermitted =
				TestEnvironment.getAuthorizationManager().isAccessPermitted(
					"TestAccObjType", operation, new Customer(), ticket
				);
          	// Default rule: with granted-first not set, a revoked group wins over a granted one
          	// for the same operation and object, so false is expected.
          	Assert.assertEquals("Permission is revoked per default!", false, isPermitted);

			// Test - changed granted first behaviour	
			TestEnvironment.getAuthenticationAdministrationManager().setGrantedFirstForUser("User", true);
					
			// Test
			TestHelper.updateAuthorizationCache();
			// With granted-first switched on for the user and the cache refreshed, the granted
			// Permission 1 decides and true is expected.
			isPermitted =
				TestEnvironment.getAuthorizationManager().isAccessPermitted(
					"TestAccObjType", operation, accObj, ticket
				);
			
          	Assert.assertEquals("Permission should be granted!", true, isPermitted);

			// Test - change to revoked first behaviour again	
			TestEnvironment.getAuthenticationAdministrationManager().setGrantedFirstForUser("User", false);

			// Test
			TestHelper.updateAuthorizationCache();
			// After the flag is set back to false and the cache refreshed again, the test expects
			// the revoked result to return, so the flag takes effect on each cache update.
			isPermitted =
				TestEnvironment.getAuthorizationManager().isAccessPermitted(
					"TestAccObjType", operation, accObj, ticket
				);
			
          	Assert.assertEquals("Permission should be revoked!", false, isPermitted);

		} catch (Exception e) {
			AbstractAuthorizationTest.failX(e);
		}
	}
	/**
	 * Tests children priority in hirarchies of permissions in case of granted first.
	 */
	public void testPermissionHirarchyWithGrantedRevoked() {
		boolean isPermitted = false;
		try {
			// Setup
			TestEnvironment.reinitEnvironment();
			// Kept in a local because this test changes the user's granted and revoked groups and
			// the granted-first flag several times.
			AuthenticationAdministrationManager authenticationAdminManager = TestEnvironment.getAuthenticationAdministrationManager();
			UserTicket ticket =
				TestHelper.makeUserAndTicket("User", "User PWD");
			TestHelper.getUser(ticket.getUser());
			Object accObj = new Customer();
			Operation operation = Operation.WRITE;
			AccessibleObjectType accObjType =
				TestHelper.registerAccesibleObjectType(
					"TestAccObjType",
					"Test",
					"For test only",
					new Operation[] { operation });
			// Both permissions again cover WRITE on the same Customer, so only the hierarchy and
			// the assignments differ between the checks.
			TestHelper.makePermission(
				"Permission 1",
				operation,
				accObj,
				accObjType);
			TestHelper.makePermission(
				"Permission 2",
				operation,
				accObj,
				accObjType);
			TestHelper.makePermissionGroup(
				"Permission group 1",
				new String[] { "Permission 1" });
			TestHelper.makePermissionGroup(
				"Permission group 2",
				new String[] { "Permission 2" });
			// Initial assignment: group 1 holding Permission 1 is revoked, group 2 holding
			// Permission 2 is granted.
			authenticationAdminManager.setRevokedPermissionGroupsOfUser("User",
				new String[] {
					"Permission group 1" });
			authenticationAdminManager.setGrantedPermissionGroupsOfUser("User",
				new String[] {
					"Permission group 2" });
			// Links the two permissions; the assertion messages that follow call Permission 2 the
			// child and Permission 1 the parent, so the first argument is the child.
			TestEnvironment.getAuthorizationAdministrationManager().setParentOfPermission("Permission 2", "Permission 1");
			// Test

			TestHelper.updateAuthorizationCache();
			isPermitted =
				TestEnvironment.getAuthorizationManager().isAccessPermitted(
					"TestAccObjType", operation, accObj, ticket
				);
          	// Under the default revoked-first rule the revoked parent overrides the granted child,
          	// so false is expected.
          	Assert.assertEquals("Child permission granted / parent revoked: should be revoked due to revoked first!", false, isPermitted);
			// Test - changed granted first behaviour	
			authenticationAdminManager
				.setGrantedFirstForUser("User", true);
			TestHelper.updateAuthorizationCache();
			// With granted-first on, the granted child is expected to win over its revoked parent.
			isPermitted =
				TestEnvironment.getAuthorizationManager().isAccessPermitted(
					"TestAccObjType", operation, accObj, ticket
				);
          	Assert.assertEquals("Child permission granted / parent revoked: should be granted due to granted first!", true, isPermitted);
			// Test - inverse assigned permission groups, change back permission behaviour
			authenticationAdminManager.setGrantedFirstForUser("User", false);
			// This is the only place in these tests where commitChanges is called; the others rely
			// on updateAuthorizationCache alone.
			TestEnvironment.commitChanges();
			// Swap: group 1 with parent Permission 1 is now granted, and group 2 with child
			// Permission 2 is revoked.
			authenticationAdminManager
				.setGrantedPermissionGroupsOfUser(
				"User",
				new String[] {
					"Permission group 1" });
			authenticationAdminManager
				.setRevokedPermissionGroupsOfUser(
				"User",
				new String[] {
					"Permission group 2" });
			TestHelper.updateAuthorizationCache();
			isPermitted =
				TestEnvironment.getAuthorizationManager().isAccessPermitted(
					"TestAccObjType", operation, accObj, ticket
				);
			
          	// Under revoked-first the revoked child decides, so the granted parent does not help
          	// and false is expected.
          	Assert.assertEquals("Child permission revoked / parent granted: should be revoked due to revoked first!", false, isPermitted);
			// Test - changed granted first behaviour	
			authenticationAdminManager
				.setGrantedFirstForUser("User", true);
			TestHelper.updateAuthorizationCache();
			isPermitted =
				TestEnvironment.getAuthorizationManager().isAccessPermitted(
					"TestAccObjType", operation, accObj, ticket
				);

          	// With granted-first on, the granted parent wins over the revoked child; in both
          	// arrangements the flag lets the granted side prevail.
          	Assert.assertEquals("Child permission revoked / parent granted: should be granted due to granted first!", true, isPermitted);
		} catch (Exception e) {
			AbstractAuthorizationTest.failX(e);
		}

	}
	/**
	 * Tests chidren priority in hirarchies of permissions.
	 * Based on the assumption, that a user has a explicit set of granted and revoked permission groups.
	 * So this test guarantees that the setup of a subclass resp. a similar permission with other operation
	 * has no influence. 
	 */
	public void testPermissionHirarchy() {
		boolean isPermitted2 = false;
		try {
			// Setup
			TestEnvironment.reinitEnvironment();
			AuthenticationAdministrationManager authenticationAdminManager = TestEnvironment.getAuthenticationAdministrationManager();
			UserTicket ticket =
				TestHelper.makeUserAndTicket("User", "User PWD");
			TestHelper.getUser(ticket.getUser());
			// Parent and child differ in both object (Customer versus Contract) and operation
			// (WRITE versus EXECUTE), so the check shows the link applies across different objects
			// and operations.
			Object accObj1 = new Customer();
			Operation operation1 = Operation.WRITE;
			Object accObj2 = new Contract();
			Operation operation2 = Operation.EXECUTE;
			// Both operations are allowed on the one registered type, so both permissions can be
			// made for it.
			AccessibleObjectType accObjType =
				TestHelper.registerAccesibleObjectType(
					"TestAccObjType",
					"Test",
					"For test only",
					new Operation[] { operation1, operation2 });
			TestHelper.makePermission(
				"Permission 1",
				operation1,
				accObj1,
				accObjType);
			TestHelper.makePermission(
				"Permission 2",
				operation2,
				accObj2,
				accObjType);
			TestHelper.makePermissionGroup(
				"Permission group 1",
				new String[] { "Permission 1" });
			TestHelper.makePermissionGroup(
				"Permission group 2",
				new String[] { "Permission 2" });
			// Parent-to-be Permission 1 is revoked through group 1, and child Permission 2 is
			// granted through group 2.
			authenticationAdminManager.setRevokedPermissionGroupsOfUser(
				"User",
				new String[] { "Permission group 1" });
			authenticationAdminManager.setGrantedPermissionGroupsOfUser(
				"User",
				new String[] { "Permission group 2" });
			TestEnvironment.getAuthorizationAdministrationManager().setParentOfPermission("Permission 2", "Permission 1");
			// Test - Granted permission 2 should be evaluated to false due to revoked parent permission

			TestHelper.updateAuthorizationCache();
			// Only the child's operation and object are queried; false is expected because the
			// revoked parent overrides the granted child under revoked-first.
			isPermitted2 =
				TestEnvironment.getAuthorizationManager().isAccessPermitted(
					"TestAccObjType", operation2, accObj2, ticket
				);
          	Assert.assertEquals("Granted child permission should be revoked due to revoked parent permission!", false, isPermitted2);
			// Test - Revoked permission 2 should be evaluated to false independent of granted parent permission

			authenticationAdminManager.setGrantedPermissionGroupsOfUser(
				"User",
				new String[] {
					"Permission group 1" });
			// Together with the grant on the line above, this swaps the assignments: now the
			// parent is granted and the child itself revoked.
			authenticationAdminManager.setRevokedPermissionGroupsOfUser(
				"User",
				new String[] {
					"Permission group 2" });
			TestHelper.updateAuthorizationCache();
			isPermitted2 =
				TestEnvironment.getAuthorizationManager().isAccessPermitted(
					"TestAccObjType", operation2, accObj2, ticket
				);
			
          	// A granted parent does not lift a revoke placed on the child, so false is expected
          	// again.
          	Assert.assertEquals("Child permission revoked independent of granted parent permission!", false, isPermitted2);

		} catch (Exception e) {
			AbstractAuthorizationTest.failX(e);
		}

	}
	/**
	  * Test cases for the evaluation of permission restrictions of multiple permissions groups.
	  */
	public void testOrderingOfPermissionGroups() {
		boolean isPermitted = false;
		try {
			// Setup
			TestEnvironment.reinitEnvironment();
			
			UserTicket ticket =
				TestHelper.makeUserAndTicket("User", "User PWD");
			TestHelper.getUser(ticket.getUser());
			Object accObj = new Customer();
			Operation operation = Operation.WRITE;
			AccessibleObjectType accObjType =
				TestHelper.registerAccesibleObjectType(
					"TestAccObjType",
					"Test",
					"For test only",
					new Operation[] { operation });
			// Permission 1 carries a range restriction named restriction with bounds 0 and 1000,
			// while Permission 2 carries none; both cover WRITE on the same object.
			TestHelper.makePermissionWithRangeRestrictions(
				"Permission 1",
				operation,
				accObj,
				accObjType, "restriction", 0, 1000);
			TestHelper.makePermission(
				"Permission 2",
				operation,
				accObj,
				accObjType);
			TestHelper.makePermissionGroup(
				"Permission group 1",
				new String[] { "Permission 1" });
			TestHelper.makePermissionGroup(
				"Permission group 2",
				new String[] { "Permission 2" });
			// Both groups are granted in this order, and the order is read back and checked after
			// the cache update.
			TestEnvironment.getAuthenticationAdministrationManager().setGrantedPermissionGroupsOfUser(
				"User",
				new String[] {
					"Permission group 1", "Permission group 2" });
			// Test
			TestHelper.updateAuthorizationCache();
			// The test expects the stored list in the order it was set: index 0 holds group 1 and
			// index 1 holds group 2.
			String[] permissions = TestEnvironment.getAuthenticationAdministrationManager().getGrantedPermissionGroupsOfUser("User");
			Assert.assertEquals("Wrong ordering of permissions", "Permission group 1", permissions[0]);
			Assert.assertEquals("Wrong ordering of permissions", "Permission group 2", permissions[1]);
			// The third argument 2000 lies above the 1000 upper bound of Permission 1's range.
			AccessDescription description = new AccessDescription(operation, accObj, new Integer(2000));
			// Asks the type's access controller with an AccessDescription, the path that can carry
			// a value, instead of the name-based isAccessPermitted used in the earlier tests.
			isPermitted =
				TestEnvironment.getAuthorizationManager().getAccessController(accObjType).isAccessPermitted(description, ticket
				);

          	// False is expected: Permission 1's restriction rejects 2000, even though the
          	// unrestricted Permission 2 in the second group also grants WRITE.
          	Assert.assertEquals("Permission should be permitted due to restrictions of permission 1!", false, isPermitted);
          	
		} catch (Exception e) {
			AbstractAuthorizationTest.failX(e);
		}
	}
	
	/**
	  * Test cases for the evaluation of permission restrictions of multiple user groups.
	  */
	public void testOrderingOfUserGroups() {
		boolean isPermitted = false;
		try {
			// Setup
			TestEnvironment.reinitEnvironment();
			
			UserTicket ticket =
				TestHelper.makeUserAndTicket("User", "User PWD");
			TestHelper.getUser(ticket.getUser());
			Object accObj = new Customer();
			Operation operation = Operation.WRITE;
			AccessibleObjectType accObjType =
				TestHelper.registerAccesibleObjectType(
					"TestAccObjType",
					"Test",
					"For test only",
					new Operation[] { operation });
			TestHelper.makePermissionWithRangeRestrictions(
				"Permission 1",
				operation,
				accObj,
				accObjType, "restriction", 0, 1000);
			TestHelper.makePermission(
				"Permission 2",
				operation,
				accObj,
				accObjType);
			TestHelper.makePermissionGroup(
				"Permission group 1",
				new String[] { "Permission 1" });
			TestHelper.makePermissionGroup(
				"Permission group 2",
				new String[] { "Permission 2" });
				
			// Two user groups are made; the user joins both in this order, and each grants one of
			// the two permission groups.
			TestHelper.makeUserGroup("User group 1");
			TestHelper.makeUserGroup("User group 2");
			AuthenticationAdministrationManager authenticationAdministrationManager = TestEnvironment.getAuthenticationAdministrationManager();
			authenticationAdministrationManager.setGroupsOfUser("User", new String[] { "User group 1", "User group 2"});
			authenticationAdministrationManager.setGrantedPermissionGroupsOfUserGroup("User group 1", new String[] { "Permission group 1" });
			authenticationAdministrationManager.setGrantedPermissionGroupsOfUserGroup("User group 2", new String[] { "Permission group 2" });
			// Test
			TestHelper.updateAuthorizationCache();
			// The membership is expected back in the order it was set: group 1 first, group 2
			// second.
			String[] userGroups = TestEnvironment.getAuthenticationAdministrationManager().getUserGroups("User");
			Assert.assertEquals("Wrong ordering of permissions", "User group 1", userGroups[0]);
			Assert.assertEquals("Wrong ordering of permissions", "User group 2", userGroups[1]);
			// Again 2000, above the 1000 bound of the restricted Permission 1 that user group 1
			// grants.
			AccessDescription description = new AccessDescription(operation, accObj, new Integer(2000));
			isPermitted =
				TestEnvironment.getAuthorizationManager().getAccessController(accObjType).isAccessPermitted(description, ticket
				);

          	// Same expectation as for permission groups: the restriction coming through the first
          	// user group rejects 2000, and group 2's unrestricted grant does not override it.
          	Assert.assertEquals("Permission should be permitted due to restrictions of permission 1!", false, isPermitted);
          	
		} catch (Exception e) {
			AbstractAuthorizationTest.failX(e);
		}
	}
	/**
	  * Test cases for the evaluation of permission in a two user group hirarchie with two users having different group memberships.
	  * Permission groups are revoked respectively granted first.
	  */
	public void testUserGroupHirarchie1() {
		boolean isPermittedUser1 = false;
		boolean isPermittedUser2 = false;
		try {
			// Setup
			TestEnvironment.reinitEnvironment();
			// Two users with separate tickets, each put into a different user group below, so the
			// same description can be checked per user.
			UserTicket ticket1 =
				TestHelper.makeUserAndTicket("User 1", "User PWD");
			UserTicket ticket2 =
				TestHelper.makeUserAndTicket("User 2", "User PWD");
			TestHelper.getUser(ticket1.getUser());
			TestHelper.getUser(ticket2.getUser());
			Object accObj = new Customer();
			Operation operation = Operation.WRITE;
			AccessibleObjectType accObjType =
				TestHelper.registerAccesibleObjectType(
					"TestAccObjType",
					"Test",
					"For test only",
					new Operation[] { operation });
			TestHelper.makePermission(
				"Permission",
				operation,
				accObj,
				accObjType);
			TestHelper.makePermissionGroup(
				"Permission group",
				new String[] { "Permission" });
			TestHelper.makeUserGroup("User group 1");
			TestHelper.makeUserGroup("User group 2");
			AuthenticationAdministrationManager authenticationAdministrationManager = TestEnvironment.getAuthenticationAdministrationManager();
			// The assertion messages call user group 1 the parent and user group 2 the child, so
			// the first argument here is the child group.
			authenticationAdministrationManager.setParentGroup("User group 2", "User group 1");
			authenticationAdministrationManager.setGroupsOfUser("User 1", new String[] { "User group 1"});
			authenticationAdministrationManager.setGroupsOfUser("User 2", new String[] { "User group 2"});
			// The parent group revokes and the child group grants the same permission group.
			authenticationAdministrationManager.setRevokedPermissionGroupsOfUserGroup("User group 1", new String[] { "Permission group" });
			authenticationAdministrationManager.setGrantedPermissionGroupsOfUserGroup("User group 2", new String[] { "Permission group" });
			// Test
			TestHelper.updateAuthorizationCache();
			// One description without a value is reused for both users in both rounds.
			AccessDescription description;
			description = new AccessDescription(operation, accObj);
			isPermittedUser1 =
				TestEnvironment.getAuthorizationManager().getAccessController(accObjType).isAccessPermitted(description, ticket1);
			isPermittedUser2 =
				TestEnvironment.getAuthorizationManager().getAccessController(accObjType).isAccessPermitted(description, ticket2);

          	// User 1 only has the parent's revoke, so false is expected; user 2's own child-group
          	// grant is expected to win over the revoke from the parent.
          	Assert.assertEquals("Permission for user 1 in parent group should be revoked!", false, isPermittedUser1);
          	Assert.assertEquals("Permission for user 2 in child group should be granted!", true, isPermittedUser2);
          	// swap granted and revoked permission groups of the user groups
          	authenticationAdministrationManager.setRevokedPermissionGroupsOfUserGroup("User group 1", new String[] { });
          	authenticationAdministrationManager.setGrantedPermissionGroupsOfUserGroup("User group 2", new String[] { });
          	authenticationAdministrationManager.setGrantedPermissionGroupsOfUserGroup("User group 1", new String[] { "Permission group" });
          	authenticationAdministrationManager.setRevokedPermissionGroupsOfUserGroup("User group 2", new String[] { "Permission group" });
          	// Test
			TestHelper.updateAuthorizationCache();
			isPermittedUser1 =
				TestEnvironment.getAuthorizationManager().getAccessController(accObjType).isAccessPermitted(description, ticket1);
			isPermittedUser2 =
				TestEnvironment.getAuthorizationManager().getAccessController(accObjType).isAccessPermitted(description, ticket2);

          	// Reversed: the parent now grants, so user 1 gets access, and user 2's child group
          	// revoke is expected to override the grant from the parent.
          	Assert.assertEquals("Permission for user 1 in parent group should be granted!", true, isPermittedUser1);
          	Assert.assertEquals("Permission for user 2 in child group should be revoked!", false, isPermittedUser2);
		} catch (Exception e) {
			AbstractAuthorizationTest.failX(e);
		}

	}
	/**
	  * Test cases for the evaluation of permission in a two user group hirarchie with two different permission groups which are restricted.
	  * Both user group have following setup:
	  * <br>- Permission P1 (without restrictions), Permission P2 (with range restriction)
	  * <br>- Permission reference MR = MR(user_group1) + MR(User_group2) = R(P1) + R(P2).
	  * <br>- User1 is assigned to user group 1, user 2 to user group 2.
	  * Permission groups are revoked respectively granted first.
	  */
	public void testUserGroupHirarchie2() {
		boolean isPermittedUser1 = false;
		boolean isPermittedUser2 = false;
		try {
			// Setup
			TestEnvironment.reinitEnvironment();
			UserTicket ticket1 =
				TestHelper.makeUserAndTicket("User 1", "User 1 PWD");
			UserTicket ticket2 =
					TestHelper.makeUserAndTicket("User 2", "User 2 PWD");
			TestHelper.getUser(ticket1.getUser());
			TestHelper.getUser(ticket2.getUser());
			Object accObj = new Customer();
			Operation operation = Operation.WRITE;

			AccessibleObjectType accObjType =
				TestHelper.registerAccesibleObjectType(
					"TestAccObjType",
					"Test",
					"For test only",
					new Operation[] { operation });
			TestHelper.makePermission(
				"Permission 1",
				operation,
				accObj,
				accObjType);
			// Permission 2 is restricted to the range 0 to 1000 under the name restriction 2;
			// Permission 1 has no restriction.
			TestHelper.makePermissionWithRangeRestrictions(
				"Permission 2",
				operation,
				accObj,
				accObjType, "restriction 2", 0, 1000);
			TestHelper.makePermissionGroup(
				"Permission group 1",
				new String[] { "Permission 1" });
			TestHelper.makePermissionGroup(
				"Permission group 2",
				new String[] { "Permission 2" });
			TestHelper.makeUserGroup("User group 1");
			TestHelper.makeUserGroup("User group 2");
			AuthenticationAdministrationManager authenticationAdministrationManager = TestEnvironment.getAuthenticationAdministrationManager();
			authenticationAdministrationManager.setParentGroup("User group 2", "User group 1");
			authenticationAdministrationManager.setGroupsOfUser("User 1", new String[] { "User group 1"});
			authenticationAdministrationManager.setGroupsOfUser("User 2", new String[] { "User group 2"});
			// The parent group revokes the unrestricted Permission 1, and the child group grants
			// the restricted Permission 2.
			authenticationAdministrationManager.setRevokedPermissionGroupsOfUserGroup("User group 1", new String[] { "Permission group 1" });
			authenticationAdministrationManager.setGrantedPermissionGroupsOfUserGroup("User group 2", new String[] { "Permission group 2" });
			// Test
			TestHelper.updateAuthorizationCache();
			// description1 has no value and serves user 1; description2 carries 100, which lies
			// inside 0 to 1000, and serves user 2.
			AccessDescription description1 = new AccessDescription(operation, accObj);
			AccessDescription description2 = new AccessDescription(operation, accObj, new Integer(100));
			isPermittedUser1 =
				TestEnvironment.getAuthorizationManager().getAccessController(accObjType).isAccessPermitted(description1, ticket1);
			isPermittedUser2 =
				TestEnvironment.getAuthorizationManager().getAccessController(accObjType).isAccessPermitted(description2, ticket2);
          	
          	// User 1 is denied by the parent's revoke, and user 2 is granted through the child's
          	// grant because 100 passes the range check.
          	Assert.assertEquals("Permission for user 1 in parent group should be revoked!", false, isPermittedUser1);
          	Assert.assertEquals("Permission for user 2 in child group should be granted!", true, isPermittedUser2);
          	// swap granted and revoked permission groups of the user groups
          	authenticationAdministrationManager.setRevokedPermissionGroupsOfUserGroup("User group 1", new String[] { });
          	authenticationAdministrationManager.setGrantedPermissionGroupsOfUserGroup("User group 2", new String[] { });
          	authenticationAdministrationManager.setGrantedPermissionGroupsOfUserGroup("User group 1", new String[] { "Permission group 1" });
          	authenticationAdministrationManager.setRevokedPermissionGroupsOfUserGroup("User group 2", new String[] { "Permission group 2" });
          	// Test
			TestHelper.updateAuthorizationCache();
			// A new description with the same value 100 is built for the second round.
			description2 = new AccessDescription(operation, accObj, new Integer(100));
			isPermittedUser1 =
				TestEnvironment.getAuthorizationManager().getAccessController(accObjType).isAccessPermitted(description1, ticket1);
			isPermittedUser2 =
				TestEnvironment.getAuthorizationManager().getAccessController(accObjType).isAccessPermitted(description2, ticket2);

          	// The parent's grant now gives user 1 access, and the child's revoke of Permission 2
          	// is expected to deny user 2.
          	Assert.assertEquals("Permission for user 1 in parent group should be granted!", true, isPermittedUser1);
          	Assert.assertEquals("Permission for user 2 in child group should be revoked!", false, isPermittedUser2);

          	// All four lists are emptied, then both user groups grant: the parent grants
          	// unrestricted Permission 1 and the child grants restricted Permission 2.
          	authenticationAdministrationManager.setRevokedPermissionGroupsOfUserGroup("User group 1", new String[] { });
          	authenticationAdministrationManager.setGrantedPermissionGroupsOfUserGroup("User group 1", new String[] { });
          	authenticationAdministrationManager.setGrantedPermissionGroupsOfUserGroup("User group 2", new String[] { });
          	authenticationAdministrationManager.setRevokedPermissionGroupsOfUserGroup("User group 2", new String[] { });
          	authenticationAdministrationManager.setGrantedPermissionGroupsOfUserGroup("User group 1", new String[] { "Permission group 1" });
          	authenticationAdministrationManager.setGrantedPermissionGroupsOfUserGroup("User group 2", new String[] { "Permission group 2" });

			TestHelper.updateAuthorizationCache();
			// 2000 is above the 1000 upper bound of Permission 2's range.
			description2 = new AccessDescription(operation, accObj, new Integer(2000));
			isPermittedUser2 =
				TestEnvironment.getAuthorizationManager().getAccessController(accObjType).isAccessPermitted(description2, ticket2);

          	// User 2 is expected to be denied even though the parent grants the unrestricted
          	// Permission 1, so the child's restricted grant decides for the value 2000.
          	Assert.assertEquals("Permission for user 2 in child group should be revoked due to restrictions!", false, isPermittedUser2);

		} catch (Exception e) {
			AbstractAuthorizationTest.failX(e);
		}

	}
	/**
	  * Test cases for the evaluation of permission in a two user group hirarchie with two different permission groups.
	  * Operations have no influence to access evaluation for permissions.
	  * Both user group have following setup:
	  * <br>- Permission P1 (operation 1), Permission P2 (operation 2)
	  * <br>- Permission reference MR = MR(user_group1) + MR(User_group2) = R(P1) + R(P2).
	  * <br>- User1 is assigned to user group 1, user 2 to user group 2.
	  * Permission groups are revoked respectively granted first.
	  */
	public void testUserGroupHirarchie3() {
		boolean isPermittedUser1 = false;
		boolean isPermittedUser2 = false;

		try {
			// Setup
			TestEnvironment.reinitEnvironment();
			UserTicket ticket1 =
				TestHelper.makeUserAndTicket("User 1", "User 1 PWD");
			UserTicket ticket2 =
					TestHelper.makeUserAndTicket("User 2", "User 2 PWD");
			TestHelper.getUser(ticket1.getUser());
			TestHelper.getUser(ticket2.getUser());
			// The two permissions cover different objects and operations: WRITE on a Customer and
			// EXECUTE on a Contract.
			Object accObj1 = new Customer();
			Operation operation1 = Operation.WRITE;
			Object accObj2 = new Contract();
			Operation operation2 = Operation.EXECUTE;

			AccessibleObjectType accObjType =
				TestHelper.registerAccesibleObjectType(
					"TestAccObjType",
					"Test",
					"For test only",
					new Operation[] { operation1, operation2 });
			TestHelper.makePermission(
				"Permission 1",
				operation1,
				accObj1,
				accObjType);
			// Only Permission 2 is range-restricted, from 0 to 1000.
			TestHelper.makePermissionWithRangeRestrictions(
				"Permission 2",
				operation2,
				accObj2,
				accObjType, "restriction 2", 0, 1000);
			TestHelper.makePermissionGroup(
				"Permission group 1",
				new String[] { "Permission 1" });
			TestHelper.makePermissionGroup(
				"Permission group 2",
				new String[] { "Permission 2" });
			TestHelper.makeUserGroup("User group 1");
			TestHelper.makeUserGroup("User group 2");
			AuthenticationAdministrationManager authenticationAdministrationManager = TestEnvironment.getAuthenticationAdministrationManager();
			authenticationAdministrationManager.setParentGroup("User group 2", "User group 1");
			authenticationAdministrationManager.setGroupsOfUser("User 1", new String[] { "User group 1"});
			authenticationAdministrationManager.setGroupsOfUser("User 2", new String[] { "User group 2"});
			// The parent group revokes group 1 with Permission 1, and the child group grants group
			// 2 with Permission 2.
			authenticationAdministrationManager.setRevokedPermissionGroupsOfUserGroup("User group 1", new String[] { "Permission group 1" });
			authenticationAdministrationManager.setGrantedPermissionGroupsOfUserGroup("User group 2", new String[] { "Permission group 2" });
			// Test
			TestHelper.updateAuthorizationCache();
			// description1 asks for WRITE on the Customer without a value; description2 asks for
			// EXECUTE on the Contract with 100, inside the range.
			AccessDescription description1 = new AccessDescription(operation1, accObj1);
			AccessDescription description2 = new AccessDescription(operation2, accObj2, new Integer(100));
			isPermittedUser1 =
				TestEnvironment.getAuthorizationManager().getAccessController(accObjType).isAccessPermitted(description1, ticket1);
			isPermittedUser2 =
				TestEnvironment.getAuthorizationManager().getAccessController(accObjType).isAccessPermitted(description1, ticket2);
          	
          	// Both users are expected to be denied Permission 1: user 1 directly, and user 2
          	// through the parent's revoke, since the child sets nothing for Permission 1.
          	Assert.assertEquals("Permission 1 for user 1 in parent group should be revoked!", false, isPermittedUser1);
          	Assert.assertEquals("Permission 1 for user 2 in child group should be revoked!", false, isPermittedUser2);
			isPermittedUser1 =
				TestEnvironment.getAuthorizationManager().getAccessController(accObjType).isAccessPermitted(description2, ticket1);
			isPermittedUser2 =
				TestEnvironment.getAuthorizationManager().getAccessController(accObjType).isAccessPermitted(description2, ticket2);

          	// Only the child grants Permission 2, so user 1 in the parent group is denied and user
          	// 2 is granted, with 100 within the range.
          	Assert.assertEquals("Permission 2 for user 1 in parent group should be revoked!", false, isPermittedUser1);
          	Assert.assertEquals("Permission 2 for user 2 in child group should be granted!", true, isPermittedUser2);
          	// swap granted and revoked permission groups of the user groups
          	authenticationAdministrationManager.setRevokedPermissionGroupsOfUserGroup("User group 1", new String[] { });
          	// Swap as in the earlier hierarchy tests: the old lists are emptied first, then the
          	// parent grants group 1 and the child revokes group 2.
          	authenticationAdministrationManager.setGrantedPermissionGroupsOfUserGroup("User group 2", new String[] { });
          	authenticationAdministrationManager.setGrantedPermissionGroupsOfUserGroup("User group 1", new String[] { "Permission group 1" });
          	authenticationAdministrationManager.setRevokedPermissionGroupsOfUserGroup("User group 2", new String[] { "Permission group 2" });
          	// Test
			TestHelper.updateAuthorizationCache();
			description2 = new AccessDescription(operation2, accObj2, new Integer(100));
			isPermittedUser1 =
				TestEnvironment.getAuthorizationManager().getAccessController(accObjType).isAccessPermitted(description1, ticket1);
			isPermittedUser2 =
				TestEnvironment.getAuthorizationManager().getAccessController(accObjType).isAccessPermitted(description1, ticket2);

          	// The parent now grants Permission 1, and both users are expected to get it, user 2
          	// through the parent.
          	Assert.assertEquals("Permission 1 for user 1 in parent group should be granted!", true, isPermittedUser1);
          	Assert.assertEquals("Permission 1 for user 2 in child group should be granted!", true, isPermittedUser2);
          	isPermittedUser1 =
				TestEnvironment.getAuthorizationManager().getAccessController(accObjType).isAccessPermitted(description2, ticket1);
          	isPermittedUser2 =
				TestEnvironment.getAuthorizationManager().getAccessController(accObjType).isAccessPermitted(description2, ticket2);
          	
          	// Permission 2 is now revoked on the child and granted nowhere, so both users are
          	// expected to be denied.
          	Assert.assertEquals("Permission 2 for user 1 in parent group should be revoked!", false, isPermittedUser1);
          	Assert.assertEquals("Permission 2 for user 2 in child group should be revoked!", false, isPermittedUser2);
          	

		} catch (Exception e) {
			AbstractAuthorizationTest.failX(e);
		}

	}
	/**
	  * Tests implying operations. That means a permission for a certain operations is also valid 
	  * for operations that are implied from the operation in question. 
	  * So for example a permission for the operation write should be also valid for permissions 
	  * with the operation read.
	  */
	public void testImplyingOperations() {
		boolean isPermitted1 = false;
		boolean isPermitted2 = false;
		try {
			// Setup
			TestEnvironment.reinitEnvironment();
			// Kept in a local for the two assignment calls below.
			AuthenticationAdministrationManager authenticationAdminManager = TestEnvironment.getAuthenticationAdministrationManager();
			UserTicket ticket1 =
				TestHelper.makeUserAndTicket("User 1", "User PWD 1");
			TestHelper.getUser(ticket1.getUser());

			UserTicket ticket2 =
				TestHelper.makeUserAndTicket("User 2", "User PWD 2");
			TestHelper.getUser(ticket2.getUser());
			
			Object accObj = new Customer();
			// Declared final so that the anonymous type below can capture them in its field
			// initializer.
			final Operation operation1 = Operation.READ;
			final Operation operation2 = Operation.WRITE;
			// An anonymous subclass is registered instead of a type built by name through
			// TestHelper, so the test supplies its own operation list, implication rule and
			// naming.
			AbstractAccessibleObjectType accObjType =
				new AbstractAccessibleObjectType(
					"NewTestAccObjType",
					"Test",
					"For test only") {
						// Instance field of the anonymous type; getAllowedOperations returns this
						// same array instance.
						Operation[] myAllowedOperations = {
							operation1, operation2};

						public Operation[] getAllowedOperations() {
							return myAllowedOperations;
						}
						// Linear search with equals over the two allowed operations; any other
						// operation gives false, and a null argument throws NullPointerException
						// at operation.equals.
						public boolean isOperationAllowed(Operation operation) {
							for (int i = 0;
								i < myAllowedOperations.length;
								i++) {
								if (operation.equals(myAllowedOperations[i])) {
									return true;
								}
							}

							return false;
						}
						// write implies read
						public boolean impliesOperation(Operation leftOperation, Operation rightOperation)
							throws OperationException {
								// Only the ordered pair (WRITE, READ) yields true; for example
								// (READ, WRITE) and (WRITE, WRITE) both give false, so no
								// operation implies itself here.
								if (leftOperation.equals(Operation.WRITE) && rightOperation.equals(Operation.READ))
									return true;
								else
									return false;
						}
						// Accepts either a Class or an instance: Customer.class and new Customer()
						// give the same name, because Customer.class.toString() equals new
						// Customer().getClass().toString().
						public String makeAccessibleObjectName(Object object) {
							// The name depends on the class alone, so every Customer instance maps
							// to the same name. For example, a Customer gives
							// "NewTestAccObjType@class
							// com.raltetro.quasar.authorization.test.Customer".
							String objectIdentifier = (object instanceof Class) ? object.toString() : object.getClass().toString();
							return new String(getName() + "@"
									+ objectIdentifier);
						}
				};
			// The type is registered before any permission refers to it.
			TestHelper.registerAccesibleObjectType(accObjType);
			// Permission 1 covers READ and Permission 2 covers WRITE, both on the same Customer.
			TestHelper.makePermission(
				"Permission 1",
				operation1,
				accObj,
				accObjType);
			TestHelper.makePermission(
				"Permission 2",
				operation2,
				accObj,
				accObjType);
			TestHelper.makePermissionGroup(
				"Permission group 1",
				new String[] { "Permission 1" });
			TestHelper.makePermissionGroup(
				"Permission group 2",
				new String[] { "Permission 2" });
			// User 1 only has group 1 (READ) revoked and user 2 only has group 2 (WRITE) granted;
			// neither user is assigned the other group.
			authenticationAdminManager.setRevokedPermissionGroupsOfUser("User 1",
				new String[] {
					"Permission group 1" });
			authenticationAdminManager.setGrantedPermissionGroupsOfUser("User 2",
				new String[] {
					"Permission group 2" });
			// Test
			TestHelper.updateAuthorizationCache();
			// User 1 asks for WRITE, while the only assignment user 1 holds is the revoke of the
			// READ permission; false is expected.
			isPermitted1 =
				TestEnvironment.getAuthorizationManager().isAccessPermitted(
					"NewTestAccObjType", operation2, accObj, ticket1
				);
			// User 2 asks for READ while holding only the WRITE grant; true is expected because
			// impliesOperation(WRITE, READ) returns true.
			isPermitted2 =
					TestEnvironment.getAuthorizationManager().isAccessPermitted(
						"NewTestAccObjType", operation1, accObj, ticket2
					);

          	Assert.assertEquals("User1: Permission for operation2 should be revoked due to revoked implying permission2!", false, isPermitted1);
          	Assert.assertEquals("User2: Permission for operation1 should be granted due to granted implying permission2!", true, isPermitted2);

		} catch (Exception e) {
			// As in every test here, any exception from the anonymous type, the helpers or the
			// managers is handed to failX.
			AbstractAuthorizationTest.failX(e);
		}

	}
}
