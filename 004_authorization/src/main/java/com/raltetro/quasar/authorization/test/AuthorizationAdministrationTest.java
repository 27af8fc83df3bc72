/*
 * Exercises the administration side of the singleton StandardAuthorizationManager: it creates,
 * changes and deletes permission groups, permissions, restrictions and operations, then reads them
 * back to check that the manager's cached state matches. Every test fetches the same manager
 * through getAuthorizationManager, so data made in one test is what later tests read and change.
 * Groups made in testCreatePermissionGroup are filled in testChangePermissionGroup and deleted in
 * testDeletePermissionGroup, and the WRITE permissions from testCreatePermission get a restriction
 * and a parent in testChangePermission before testDeletePermission removes them. Permission names
 * are never handed between tests; each test rebuilds them with makePermissionName from an
 * operation, a business class and the accessible object type looked up by ACCESSIBLE_OBJECT_TYPE.
 * Unexpected exceptions become assertion failures carrying the exception text, while expected
 * exceptions are caught and ignored.
 */
package com.raltetro.quasar.authorization.test;

import com.raltetro.quasar.authorization.AccessRestrictionType;
import com.raltetro.quasar.authorization.AccessRestrictionTypeNotFoundException;
import com.raltetro.quasar.authorization.AccessibleObjectType;
import com.raltetro.quasar.authorization.AccessibleObjectTypeNotFoundException;
import com.raltetro.quasar.authorization.AuthorizationException;
import com.raltetro.quasar.authorization.Operation;
import com.raltetro.quasar.authorization.administration.AuthorizationDataException;
import com.raltetro.quasar.authorization.authentication.UserTicket;
import com.raltetro.quasar.authorization.authentication.implementation.StandardUserTicket;
import com.raltetro.quasar.authorization.implementation.StandardAuthorizationManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * This is an interface test for StandardAuthorizationManager.
 * It tests administration functions.
 *
 */
public class AuthorizationAdministrationTest extends TestCase {

	/**
	 * Names of the permission groups used by the group tests; groups 0 and REVOKED are filled,
	 * refilled and deleted later, while groups 1 and 2 are only created and filled. Each is a new
	 * String object, equal to but not the same reference as its literal.
	 */
	public static final String GRANTED_ACCESSGROUP0 = new String("GrantedAccess0");
	public static final String GRANTED_ACCESSGROUP1 = new String("GrantedAccess1");
	public static final String GRANTED_ACCESSGROUP2 = new String("GrantedAccess2");

	public static final String REVOKED_ACCESSGROUP = new String("RevokedAccess");

	/**
	 * Name of the accessible object type that every permission test looks up first; the manager
	 * must already know it, since a failed lookup fails the test.
	 */
	public static final String ACCESSIBLE_OBJECT_TYPE = "Business-Classes";

	/**
	 * Name under which testChangePermission registers a range restriction and attaches it to the
	 * Contract WRITE permission.
	 */
	public static final String WRITE_RESTRICTION = "write_restriction";

	/**
	 * JUnit 3 constructor; the name selects the test method to run.
	 */
	public AuthorizationAdministrationTest(String name) {
		super(name);
	}
	
	/**
	 * Creates four empty groups, then checks that a new group has no members, that a null name
	 * raises InternalError and that an unknown name raises some exception.
	 */
	public void testCreatePermissionGroup() {
		StandardAuthorizationManager sam = StandardAuthorizationManager.getAuthorizationManager();

		//create groups
		try {
			sam.makePermissionGroup(GRANTED_ACCESSGROUP0);
			sam.makePermissionGroup(GRANTED_ACCESSGROUP1);
			sam.makePermissionGroup(GRANTED_ACCESSGROUP2);
			sam.makePermissionGroup(REVOKED_ACCESSGROUP);
		} catch (Exception e) {
			Assert.fail(e.toString());
		}

		//empty group?
		String[] permissionGroupMembers = null;
		// A freshly made group must report an empty array, not null; a null result would raise
		// NullPointerException here, which the catch turns into a failure.
		try {
			permissionGroupMembers = sam.getPermissionsOfPermissionGroup(GRANTED_ACCESSGROUP0);
			Assert.assertEquals("PermissionGroup creation failed. Wrong members.", 0, permissionGroupMembers.length);

			permissionGroupMembers = sam.getPermissionsOfPermissionGroup(REVOKED_ACCESSGROUP);
			Assert.assertEquals("PermissionGroup creation failed. Wrong members.", 0, permissionGroupMembers.length);
		} catch (Exception e) {
			Assert.fail(e.toString());
		}

		// Only InternalError counts as success; returning normally or throwing any other exception
		// fails the test.
		try {
			sam.getPermissionsOfPermissionGroup(null);
			Assert.fail("could create permission group: null");
		} catch (InternalError e) {
			//OK
		} catch (Exception e) {
			Assert.fail(e.toString());
		}

		// Any exception passes, so the exact type raised for an unknown group is left open.
		// Assert.fail throws AssertionFailedError, an Error, so catch (Exception) does not swallow
		// it.
		try {
			sam.getPermissionsOfPermissionGroup("NOT_EXISTING_GROUP");
			Assert.fail("non existing group was found");
		} catch (Exception e) {
			//OK
		}
	}

	/**
	 * Creates WRITE permissions for Contract, Customer and SpecialContract, plus a DELETE
	 * permission for Contract with a free-form name, and checks that each WRITE permission maps
	 * back to its class's object name.
	 */
	public void testCreatePermission() {
		StandardAuthorizationManager sam = StandardAuthorizationManager.getAuthorizationManager();

		//AccessibleObjectType auslesen
		AccessibleObjectType dat = null;
		try {
			dat = sam.getAccessibleObjectType(ACCESSIBLE_OBJECT_TYPE);
		} catch (AccessibleObjectTypeNotFoundException e) {
			Assert.fail(e.toString());
		}

		String expectedPermissionName0 = null;
		String expectedPermissionName1 = null;
		String expectedPermissionName2 = null;
		String actualPermissionName = null;
		
		// Permissions fuer Business-Klassen definieren
		try {
			// The three-argument makePermission returns the name it assigned. Comparing that name
			// with makePermissionName for the same inputs checks that both derive names the same
			// way, which later tests rely on to find these permissions.
			expectedPermissionName0 = sam.makePermissionName(Operation.WRITE, Contract.class, dat);
			actualPermissionName = sam.makePermission(Operation.WRITE, Contract.class, dat);
			Assert.assertEquals("Permission creation failed. Different name.", expectedPermissionName0, actualPermissionName);

			expectedPermissionName1 = sam.makePermissionName(Operation.WRITE, Customer.class, dat);
			actualPermissionName = sam.makePermission(Operation.WRITE, Customer.class, dat);
			Assert.assertEquals("Permission creation failed. Different name.", expectedPermissionName1, actualPermissionName);

			expectedPermissionName2 = sam.makePermissionName(Operation.WRITE, SpecialContract.class, dat);
			// The four-argument form takes the name from the caller; passing the derived name
			// keeps this permission findable through makePermissionName in later tests.
			sam.makePermission(Operation.WRITE, SpecialContract.class, dat, expectedPermissionName2);
			
			//ins Cache tun
			sam.makePermission(Operation.DELETE, Contract.class, dat, "delete permission)");
		} catch (Exception e) {
			Assert.fail(e.toString());
		}

		//ist die Cachehaltung korrekt?
		try {
			String objectName = null;

			// The object name stored for a permission must equal the one the accessible object
			// type builds for the same class, e.g. Contract WRITE maps back to
			// makeAccessibleObjectName(Contract.class).
			objectName = sam.getObjectNameOfPermission(expectedPermissionName0);
			Assert.assertEquals("wrong protected object of permission", dat.makeAccessibleObjectName(Contract.class), objectName);

			objectName = sam.getObjectNameOfPermission(expectedPermissionName1);
			Assert.assertEquals("wrong protected object of permission", dat.makeAccessibleObjectName(Customer.class), objectName);

			objectName = sam.getObjectNameOfPermission(expectedPermissionName2);
			Assert.assertEquals("wrong protected object of permission", dat.makeAccessibleObjectName(SpecialContract.class), objectName);
		} catch (Exception e) {
			Assert.fail(e.toString());
		}
	}
	
	/**
	 * Builds a range restriction, attaches it to Contract WRITE, makes Contract WRITE the parent
	 * of SpecialContract WRITE, then reads back the restriction count, its parameters, its type
	 * and the parent.
	 */
	public void testChangePermission() {
		AccessibleObjectType dat = null;
		AccessRestrictionType art = null;

		StandardAuthorizationManager sam = StandardAuthorizationManager.getAuthorizationManager();

		//AccessibleObjectType rausfinden
		try {
			dat = sam.getAccessibleObjectType(ACCESSIBLE_OBJECT_TYPE);
		} catch (AccessibleObjectTypeNotFoundException e) {
			Assert.fail(e.toString());
		}

		//AccessRestrictionType auslesen
		try {
			// The restriction type "Range-Restriction" must already exist in the manager; this
			// test does not create it.
			art = sam.getAccessRestrictionType("Range-Restriction");
		} catch (AccessRestrictionTypeNotFoundException e) {
			Assert.fail(e.toString());
		}

		//rudimentaere Grundzutaten
		try {
			String parentsName = sam.makePermissionName(Operation.WRITE, Contract.class, dat);
			String Name = sam.makePermissionName(Operation.WRITE, SpecialContract.class, dat);
			//Restriction parameters
			Map restrictionParameters = new HashMap();
			// Values are stored as Integer objects; the checks below cast them back to Integer and
			// expect Integer.class as their reported type.
			restrictionParameters.put("Min", new Integer(10));
			restrictionParameters.put("Max", new Integer(2000));

			// The restriction must exist under WRITE_RESTRICTION before the next call refers to it
			// by name.
			sam.makeAccessRestriction(WRITE_RESTRICTION, art, restrictionParameters);
			// Restrictions are attached by name as an array, here holding the one restriction just
			// made.
			sam.setRestrictionsOfPermission(parentsName, new String[]{WRITE_RESTRICTION});

			// Setzt einen parent fuer die Permission
			sam.setParentOfPermission(Name, parentsName);
		} catch (Exception e) {
			Assert.fail(e.toString());
		}

		//Ist die Cachehaltung korrekt?
		try {
			String permissionName = sam.makePermissionName(Operation.WRITE, Contract.class, dat);
			String permissionName2 = sam.makePermissionName(Operation.WRITE, SpecialContract.class, dat);

			//Anzahl Restrictions
			String[] restrictionNames = sam.getRestrictionsOfPermission(permissionName);
			// Exactly one restriction is expected on Contract WRITE, the one attached above.
			Assert.assertEquals("Different number of restrictions", 1, restrictionNames.length);

			//Parameter auslesen
			String restrictionName = restrictionNames[0];
			String[] parameterNames = sam.getParametersOfRestriction(restrictionName);
			Assert.assertEquals("Different number of restriction parameters", 2, parameterNames.length);
			// The order of the returned parameter names is not assumed; each name is matched to
			// Min (value 10) or Max (value 2000), and any other name fails the test.
			for (int i = 0; i < parameterNames.length; i++) {
				if (parameterNames[i].equals("Min")) {
					Assert.assertEquals("Minimum parameter value.", 10, ((Integer)sam.getValueOfRestrictionParameter(restrictionName, parameterNames[i])).intValue());

					Assert.assertEquals("Minimum parameter type.", Integer.class,
										sam.getTypeOfRestrictionParameter(restrictionName, parameterNames[i]));
				} else if (parameterNames[i].equals("Max")) {
					Assert.assertEquals("Maximum parameter value.", 2000, ((Integer)sam.getValueOfRestrictionParameter(restrictionName, parameterNames[i])).intValue());

					Assert.assertEquals("Maximum parameter type.", Integer.class,
										sam.getTypeOfRestrictionParameter(restrictionName, parameterNames[i]));
				} else {
					Assert.fail("Restriction parameter mismatch!");
				}
			}

			// getTypeOfRestriction
			AccessRestrictionType type = sam.getTypeOfRestriction(restrictionName);
			// The type stored for the restriction must equal the Range-Restriction type it was
			// made with.
			Assert.assertEquals("Wrong type of access restriction for restriction: " + restrictionName, art, type);
			
			// getParentOfPermission
			String parentName = sam.getParentOfPermission(permissionName2);
			Assert.assertNotNull("Parent access object not defined", parentName);
			// The parent read from SpecialContract WRITE must be the derived Contract WRITE name
			// set above.
			Assert.assertEquals("Wrong parent permission returned", permissionName, parentName);
		} catch (Exception e) {
			Assert.fail(e.toString());
		}
	}
	
	/**
	 * Removes the parent set in testChangePermission, then checks that changing a permission that
	 * does not exist raises AuthorizationDataException.
	 */
	public void testChangePermission2() {
		StandardAuthorizationManager sam = StandardAuthorizationManager.getAuthorizationManager();

		//AccessibleObjectType auslesen
		AccessibleObjectType dat = null;
		try {
			dat = sam.getAccessibleObjectType(ACCESSIBLE_OBJECT_TYPE);
		} catch (AccessibleObjectTypeNotFoundException e) {
			Assert.fail(e.toString());
		}

		try {
			// Passing null to setParentOfPermission clears the parent, so reading it back must
			// give null.
			String permissionName = sam.makePermissionName(Operation.WRITE, SpecialContract.class, dat);
			//Entfernt den parent der Permission
			sam.setParentOfPermission(permissionName, null);
			//Ist die Cachehaltung korrekt?
			String parentPermission = sam.getParentOfPermission(permissionName);
			Assert.assertEquals("Parent of permission was not null", null, parentPermission);
		} catch (Exception e) {
			Assert.fail(e.toString());
		}

		try {
			// No EXECUTE permission for SpecialContract is made anywhere in this class, so this
			// derived name names no permission and the call must be rejected.
			String nonExistingPermissionName = sam.makePermissionName(Operation.EXECUTE, SpecialContract.class, dat);
			//Setzt einen parent fuer die nicht existierende Permission
			sam.setParentOfPermission(nonExistingPermissionName, null);
			Assert.fail("could change non existing permission");
		} catch (AuthorizationDataException e) {
			//OK
		}
	}
	
	/**
	 * Fills the four groups, checks members read back with the right operation and object, and
	 * checks that unknown permissions and two permissions for the same object and operation are
	 * rejected.
	 */
	public void testChangePermissionGroup() {
		StandardAuthorizationManager sam = StandardAuthorizationManager.getAuthorizationManager();

		AccessibleObjectType dat = null;
		try {
			dat = sam.getAccessibleObjectType(ACCESSIBLE_OBJECT_TYPE);
		} catch (AccessibleObjectTypeNotFoundException e) {
			Assert.fail(e.toString());
		}

		//Permissiongroup erzeugen
		try {
			String contractPermissionName = sam.makePermissionName(Operation.WRITE, Contract.class, dat);
			String specialContractPermissionName = sam.makePermissionName(Operation.WRITE, SpecialContract.class, dat);
			// One permission may belong to several groups: Contract WRITE goes to groups 0 and 1,
			// SpecialContract WRITE to groups 0 and 2.
			sam.setPermissionsOfPermissionGroup(GRANTED_ACCESSGROUP0, new String[]{contractPermissionName, specialContractPermissionName});
			sam.setPermissionsOfPermissionGroup(GRANTED_ACCESSGROUP1, new String[]{contractPermissionName});
			sam.setPermissionsOfPermissionGroup(GRANTED_ACCESSGROUP2, new String[]{specialContractPermissionName});

			String customerPermissionName = sam.makePermissionName(Operation.WRITE, Customer.class, dat);
			sam.setPermissionsOfPermissionGroup(REVOKED_ACCESSGROUP, new String[]{customerPermissionName});
		} catch (Exception e) {
			Assert.fail(e.toString());
		}

		//Ist die Cachehaltung korrekt?
		try {
			String objectName;
			String[] permissionNames;

			permissionNames = sam.getPermissionsOfPermissionGroup(GRANTED_ACCESSGROUP0);
			// Group 0 must report both members; their order is not assumed, so each one is
			// accepted if it protects either Contract or SpecialContract.
			Assert.assertEquals("Wrong number of permission group members returned", 2, permissionNames.length);

			//enthaltene Permissions überprüfen
			for (int i=0; i<2; i++) {
				Operation operation = sam.getOperationOfPermission(permissionNames[i]);
				Assert.assertEquals("Wrong Permission: Different operation.", Operation.WRITE, operation);

				objectName = sam.getObjectNameOfPermission(permissionNames[i]);
				Assert.assertEquals("Wrong Permission: Different protected object.",true, 
									(objectName.equals(dat.makeAccessibleObjectName(Contract.class)))
									|| (objectName.equals(dat.makeAccessibleObjectName(SpecialContract.class)))
				);
			}

			//andere gruppe
			permissionNames = sam.getPermissionsOfPermissionGroup(REVOKED_ACCESSGROUP);
			Assert.assertEquals("Wrong number of permission group members returned", 1, permissionNames.length);

			Operation operation = sam.getOperationOfPermission(permissionNames[0]);
			Assert.assertEquals("Wrong Permission: Different operation.", Operation.WRITE, operation);

			objectName = sam.getObjectNameOfPermission(permissionNames[0]);
			Assert.assertEquals("Wrong Permission: Different protected object.", dat.makeAccessibleObjectName(Customer.class), objectName);
		} catch (Exception e) {
			Assert.fail(e.toString());
		}

		//Nicht existierende Permission
		try {
			// A name that names no permission must be rejected with AuthorizationDataException.
			sam.setPermissionsOfPermissionGroup(REVOKED_ACCESSGROUP, new String[]{"NON_EXISTING_PERMISSION"});
			Assert.fail("could set non existing permission as member of permission group");
		} catch (AuthorizationDataException e) {
			//OK
		}

		//mehrere Permissions fuer gleiches Object
		try {
			// specialContractPermissionName1 and specialContractPermissionName2 both grant WRITE
			// on SpecialContract, so setting all three as members of one group must raise
			// AuthorizationDataException.
			String contractPermissionName = sam.makePermissionName(Operation.WRITE, Contract.class, dat);
			String specialContractPermissionName1 = sam.makePermissionName(Operation.WRITE, SpecialContract.class, dat);

			String specialContractPermissionName2 = "specialContractPermissionName2";
			// makePermission itself accepts a second WRITE permission on SpecialContract under a
			// different name; only putting both into one group is expected to fail.
			sam.makePermission(Operation.WRITE, SpecialContract.class, dat, specialContractPermissionName2);
			sam.setPermissionsOfPermissionGroup(GRANTED_ACCESSGROUP0, new String[]{contractPermissionName, specialContractPermissionName1, specialContractPermissionName2});

			Assert.fail("could set two permission for same object and operation as member of same permission group");
		} catch (AuthorizationDataException e) {
			//OK
		}
	}
	
	/**
	 * Reassigns groups 0 and REVOKED and checks that setPermissionsOfPermissionGroup replaces a
	 * group's members rather than adding to them.
	 */
	public void testChangePermissionGroup2() {
		StandardAuthorizationManager sam = StandardAuthorizationManager.getAuthorizationManager();

		AccessibleObjectType dat = null;
		try {
			dat = sam.getAccessibleObjectType(ACCESSIBLE_OBJECT_TYPE);
		} catch (AccessibleObjectTypeNotFoundException e) {
			Assert.fail(e.toString());
		}

		//Permissiongroups neu initialisieren
		//Hier pruefen, ob auch von alter Gruppe weggenommen wird
		try {
			String[] permissionNames;

			//gibt mindestens eine Permission fuer gleiches Objekt
			String tmpPermissionName = sam.makePermissionName(Operation.WRITE, SpecialContract.class, dat);
			//zuweisen
			sam.setPermissionsOfPermissionGroup(GRANTED_ACCESSGROUP0, new String[]{tmpPermissionName});

			sam.getPermissionsOfPermissionGroup(REVOKED_ACCESSGROUP);
			permissionNames = new String[2];
			// getPermissions returns every permission for an operation, class and type; exactly
			// one is expected for Customer WRITE, the one made in testCreatePermission.
			String[] customerPermissionNames = sam.getPermissions(Operation.WRITE, Customer.class, dat);
			Assert.assertEquals("getPermissions failed. Wrong number of objects returned", 1, customerPermissionNames.length);
			permissionNames[0] = customerPermissionNames[0];
			tmpPermissionName = sam.makePermissionName(Operation.WRITE, Contract.class, dat);
			permissionNames[1] = tmpPermissionName;
			//zuweisen
			sam.setPermissionsOfPermissionGroup(REVOKED_ACCESSGROUP, permissionNames);
		} catch (Exception e) {
			Assert.fail(e.toString());
		}

		//Ist die Cachehaltung korrekt?
		try {
			String objectName = null;
			String[] permissionNames = sam.getPermissionsOfPermissionGroup(REVOKED_ACCESSGROUP);
			// REVOKED must now hold Customer WRITE and Contract WRITE; their order is not assumed,
			// so each one is checked against both object names.
			Assert.assertEquals("Wrong number of permission group members returned", 2, permissionNames.length);

			for (int i=0; i<2; i++) {
				objectName = sam.getObjectNameOfPermission(permissionNames[i]);
				Assert.assertEquals("Wrong Permission: Different protected object.", true, 
									(objectName.equals(dat.makeAccessibleObjectName(Contract.class)))
									|| (objectName.equals(dat.makeAccessibleObjectName(Customer.class)))
				);

				Operation operation = sam.getOperationOfPermission(permissionNames[i]);
				Assert.assertEquals("Wrong Permission: Different operation.", Operation.WRITE, operation);
			}

			//Ist die alte Zuweisung geloescht?
			permissionNames = sam.getPermissionsOfPermissionGroup(GRANTED_ACCESSGROUP0);
			// Group 0 held Contract WRITE and SpecialContract WRITE before and was set to
			// SpecialContract WRITE alone, so exactly one member shows that the old members were
			// replaced.
			Assert.assertEquals("Wrong number of permission group member returned", 1, permissionNames.length);

			objectName = sam.getObjectNameOfPermission(permissionNames[0]);
			Assert.assertEquals("Wrong Permission: Different protected object.", dat.makeAccessibleObjectName(SpecialContract.class), objectName);

			Operation operation = sam.getOperationOfPermission(permissionNames[0]);
			Assert.assertEquals("Wrong Permission: Different operation.", Operation.WRITE, operation);
		} catch (Exception e) {
			Assert.fail(e.toString());
		}
	}

	/**
	 * Deletes groups 0 and REVOKED, leaving groups 1 and 2, then expects any lookup of the deleted
	 * groups to raise an exception.
	 */
	public void testDeletePermissionGroup() {
		StandardAuthorizationManager sam = StandardAuthorizationManager.getAuthorizationManager();

		//Gruppen loeschen
		try {
			sam.deletePermissionGroup(GRANTED_ACCESSGROUP0);
			sam.deletePermissionGroup(REVOKED_ACCESSGROUP);
		} catch (Exception e) {
			Assert.fail(e.toString());
		}

		//ist die Gruppe wirklich weg?
		try {
			sam.getPermissionsOfPermissionGroup(GRANTED_ACCESSGROUP0);
			Assert.fail("PermissionGroup not deleted, no exception.");
		} catch (Exception e) {
			//OK
		}
		try {
			sam.getPermissionsOfPermissionGroup(REVOKED_ACCESSGROUP);
			Assert.fail("PermissionGroup not deleted, no exception.");
		} catch (Exception e) {
			//OK
		}
	}

	/**
	 * Deletes the three WRITE permissions made in testCreatePermission, rebuilding each name with
	 * makePermissionName, then expects any lookup of their operation to raise an exception.
	 */
	public void testDeletePermission() {
		StandardAuthorizationManager sam = StandardAuthorizationManager.getAuthorizationManager();

		//AccessibleObjectType auslesen
		AccessibleObjectType dat = null;
		try {
			dat = sam.getAccessibleObjectType(ACCESSIBLE_OBJECT_TYPE);
		} catch (AccessibleObjectTypeNotFoundException e) {
			Assert.fail(e.toString());
		}

		//Einige Permissions fuer Operation loeschen
		String operationPermissionName = sam.makePermissionName(Operation.WRITE, Contract.class, dat);
		try {
			sam.deletePermission(operationPermissionName);

			operationPermissionName = sam.makePermissionName(Operation.WRITE, SpecialContract.class, dat);
			sam.deletePermission(operationPermissionName);

			operationPermissionName = sam.makePermissionName(Operation.WRITE, Customer.class, dat);
			sam.deletePermission(operationPermissionName);
		} catch (Exception e) {
			Assert.fail(e.toString());
		}

		//Sind die Permissions wirklich weg?
		operationPermissionName = sam.makePermissionName(Operation.WRITE, Contract.class, dat);
		// Any exception passes here; returning normally means the permission is still known.
		try {
			sam.getOperationOfPermission(operationPermissionName);
			Assert.fail("1. Permission not deleted.");
		} catch (Exception e) {
			//OK
		}

		operationPermissionName = sam.makePermissionName(Operation.WRITE, SpecialContract.class, dat);
		try {
			sam.getOperationOfPermission(operationPermissionName);
			Assert.fail("2. Permission not deleted.");
		} catch (Exception e) {
			//OK
		}

		operationPermissionName = sam.makePermissionName(Operation.WRITE, Customer.class, dat);
		try {
			sam.getOperationOfPermission(operationPermissionName);
			Assert.fail("3. Permission not deleted.");
		} catch (Exception e) {
			//OK
		}
	}
	
	/**
	 * Uses an operation name found nowhere else in this class, so doesOperationExist must give
	 * false, then true after makeOperation, then false again after deleteOperation.
	 */
	public void testManageOperations() {
		StandardAuthorizationManager sam = StandardAuthorizationManager.getAuthorizationManager();

		//zum Anlegen
		try {
			Operation operation = new Operation("TEST_AUTH_OPERATION");

			//Operation existiert noch nicht
			boolean exist = sam.doesOperationExist(operation);
			Assert.assertEquals("Operation that does not exist was found", false, exist);

			//Operation anlegen
			sam.makeOperation(operation);

			//jetzt muss sie da sein
			sam.doesOperationExist(operation);
			Assert.assertEquals("Operation was not found", true, sam.doesOperationExist(operation));

			//loeschen
			sam.deleteOperation(operation);

			//jetzt muss sie wirklich weg sein
			sam.doesOperationExist(operation);
			Assert.assertEquals("Operation that does not exist was found", false, sam.doesOperationExist(operation));
		} catch (AuthorizationDataException e) {
			Assert.fail(e.toString());
		}
	}
	
	/**
	 * Needs Customer WRITE from testCreatePermission to exist, since exactly one permission, WRITE
	 * under its derived name, is expected for the Customer object; testDeletePermission removes
	 * that permission.
	 */
	public void testGetPermissionsForObject() {
		StandardAuthorizationManager sam = StandardAuthorizationManager.getAuthorizationManager();

		AccessibleObjectType dat = null;
		String[] permissions = null;
		try {
			dat = sam.getAccessibleObjectType(ACCESSIBLE_OBJECT_TYPE);
		} catch (AccessibleObjectTypeNotFoundException e) {
			Assert.fail(e.toString());
		}
		try {
			// The object name is built by the accessible object type, the same way the permissions
			// were keyed when they were made.
			permissions = sam.getPermissionsForObject(dat.makeAccessibleObjectName(Customer.class));
		} catch (AuthorizationException e) {
			Assert.fail(e.toString());
		}
		try {
			Assert.assertEquals("getPermissionsForObject failed. Wrong number of objects returned", 1, permissions.length);

			Operation operation = sam.getOperationOfPermission(permissions[0]);
			Assert.assertEquals("Wrong Operation defined.", Operation.WRITE, operation);

			String permission = sam.makePermissionName(Operation.WRITE, Customer.class, dat);
			Assert.assertEquals("Wrong identification of Permission", permission, permissions[0]);
		} catch (AuthorizationDataException e) {
			Assert.fail(e.toString());
		}
	}
	
	/**
	 * Asks which permissions on the SpecialContract object a user ticket with the default locale
	 * is granted and revoked, and expects exactly one granted permission, SpecialContract WRITE,
	 * and none revoked.
	 */
	public void testGetPermissionsForUser() {
		StandardAuthorizationManager sam = StandardAuthorizationManager.getAuthorizationManager();

		//Ueberpruefe initial getPermissionsForUser
		UserTicket user = new StandardUserTicket("mustermann", Locale.getDefault());

		AccessibleObjectType dat = null;
		try {
			dat = sam.getAccessibleObjectType(ACCESSIBLE_OBJECT_TYPE);
		} catch (AccessibleObjectTypeNotFoundException e) {
			Assert.fail(e.toString());
		}

		String[] grantedAccess = null;
		String[] revokedAccess = null;
		try {
			grantedAccess = sam.getGrantedPermissionsForUser(dat.makeAccessibleObjectName(SpecialContract.class), user);
			revokedAccess = sam.getRevokedPermissionsForUser(dat.makeAccessibleObjectName(SpecialContract.class), user);
		} catch (AuthorizationException e) {
			Assert.fail(e.toString());
		}
		try {
			// One granted and zero revoked permissions are expected; the granted one must be WRITE
			// and carry the name derived for SpecialContract WRITE.
			Assert.assertEquals("Wrong number of granted Permissions returned", 1, grantedAccess.length);
			Assert.assertEquals("Wrong number of revoked Permissions returned", 0, revokedAccess.length);

			Operation operation = sam.getOperationOfPermission(grantedAccess[0]);
			Assert.assertNotNull("Granted operation not defined.", operation);
			Assert.assertEquals("Wrong granted Operation defined.", Operation.WRITE, operation);

			String permission = sam.makePermissionName(Operation.WRITE, SpecialContract.class, dat);
			Assert.assertEquals("Wrong identification of granted Permission", permission, grantedAccess[0]);
		} catch (AuthorizationDataException e) {
			Assert.fail(e.toString());
		}
	}
	
	/**
	 * Obtains the manager without keeping it, then runs TestHelper.updateAuthorizationCache; any
	 * exception from the update fails the test.
	 */
	public void testUpdateCache() {
		StandardAuthorizationManager.getAuthorizationManager();

		try {
			TestHelper.updateAuthorizationCache();
		} catch (Exception e) {
			Assert.fail(e.toString());
		}
	}

}

// class AuthorizationAdministrationTest
