/*
 * Checks login and access decisions against the test environment's tables. suite() sets up the
 * managers first and then passes the suite through AbstractAuthorizationTest.buildTest. Each test
 * builds its users, groups and permissions with TestHelper and queries them through
 * TestEnvironment. In the access test the authorization cache is refreshed after each change of
 * assignments and before the next query.
 */
package com.raltetro.quasar.authorization.test;

import com.raltetro.quasar.authorization.AbstractAccessibleObjectType;
import com.raltetro.quasar.authorization.AuthorizationManager;
import com.raltetro.quasar.authorization.Operation;
import com.raltetro.quasar.authorization.authentication.AuthenticationFailedException;
import com.raltetro.quasar.authorization.authentication.UserTicket;
import com.raltetro.quasar.authorization.authentication.administration.AuthenticationDataException;
import com.raltetro.quasar.authorization.authentication.administration.AuthenticationAdministrationManager;
import com.raltetro.quasar.authorization.authentication.implementation.User;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Login and access checks through the managers, on the tables of the test environment.
 */
public class AuthorizationLibraryTest extends TestCase {

    public static Test suite() {
        // The managers are initialized before the suite is built, so they exist before the first
        // test runs.
        TestEnvironment.initializeManagers();
        return AbstractAuthorizationTest.buildTest(new TestSuite(AuthorizationLibraryTest.class));
    }

    public AuthorizationLibraryTest(String name) {
        super(name);
    }

    public void testLoginRefusesAWrongPassword() throws Exception {
        TestHelper.makeUser("meier", "secret");
        // Commits the new user before authenticating, so the login lookup can see it.
        TestEnvironment.commitChanges();
        try {
            // "Secret" differs from the stored password only in the case of one letter, so this
            // proves the comparison is case-sensitive.
            TestHelper.authenticateUser("meier", "Secret");
            fail("a wrong password was accepted");
        } catch (AuthenticationFailedException expected) {
        }
        assertEquals("meier", TestHelper.authenticateUser("meier", "secret").getUser());
    }

    public void testPasswordsAreNotStoredInPlain() throws Exception {
        UserTicket krause = TestHelper.makeUserAndTicket("krause", "secret");
        // The stored value must differ from the plain password, both after creation and after
        // changePassword.
        assertFalse("secret".equals(TestHelper.getUser("krause").getPassword()));
        // The change takes the user's ticket and the old password, "secret", and sets "geheim".
        TestEnvironment.getAuthenticationManager().changePassword(krause, "secret", "geheim");
        assertFalse("geheim".equals(TestHelper.getUser("krause").getPassword()));
        assertEquals("krause", TestHelper.authenticateUser("krause", "geheim").getUser());
        // a password stored before hashing still logs in
        User stored = TestHelper.getUser("krause");
        // Writes the plain text straight into the user record and persists it with update(),
        // bypassing whatever encoding makeUser and changePassword apply.
        stored.setPassword("plain");
        stored.update();
        assertEquals("krause", TestHelper.authenticateUser("krause", "plain").getUser());
    }

    /**
     * On documents WRITE implies READ. Schulz holds WRITE and DELETE through granted groups and
     * DELETE through a revoked group; Lehmann holds nothing.
     */
    public void testAccessChecks() throws Exception {
        // Accessible object type "Documents" that allows every operation and makes each operation
        // imply itself, with WRITE also implying READ.
        AbstractAccessibleObjectType type = new AbstractAccessibleObjectType("Documents", "", "") {
            public Operation[] getAllowedOperations() {
                return new Operation[] {Operation.READ, Operation.WRITE, Operation.DELETE};
            }

            public boolean isOperationAllowed(Operation operation) {
                return true;
            }

            public boolean impliesOperation(Operation operation1, Operation operation2) {
                return operation1.equals(operation2)
                    || (operation1.equals(Operation.WRITE) && operation2.equals(Operation.READ));
            }

            public String makeAccessibleObjectName(Object object) {
                return getName() + "@" + object.getClass().getName();
            }
        };
        TestHelper.registerAccesibleObjectType(type);
        Customer document = new Customer();
        TestHelper.makePermission("write", Operation.WRITE, document, type);
        // "read" is put in no group, so Schulz can only get READ through WRITE implying it.
        TestHelper.makePermission("read", Operation.READ, document, type);
        TestHelper.makePermission("delete", Operation.DELETE, document, type);
        // A second DELETE permission, so the revoked group holds a different permission for the
        // same operation as the granted group "deleters".
        TestHelper.makePermission("delete too", Operation.DELETE, document, type);
        TestHelper.makePermissionGroup("writers", new String[] {"write"});
        TestHelper.makePermissionGroup("deleters", new String[] {"delete"});
        TestHelper.makePermissionGroup("no deleters", new String[] {"delete too"});
        UserTicket schulz = TestHelper.makeUserAndTicket("schulz", "pwd");
        UserTicket lehmann = TestHelper.makeUserAndTicket("lehmann", "pwd");
        AuthenticationAdministrationManager users =
            TestEnvironment.getAuthenticationAdministrationManager();
        users.setGrantedPermissionGroupsOfUser("schulz", new String[] {"writers", "deleters"});
        users.setRevokedPermissionGroupsOfUser("schulz", new String[] {"no deleters"});
        // Refreshes the cache so the checks below see the group assignments made just above.
        TestHelper.updateAuthorizationCache();

        AuthorizationManager manager = TestEnvironment.getAuthorizationManager();
        assertTrue(manager.isAccessPermitted("Documents", Operation.WRITE, document, schulz));
        assertTrue("implied by WRITE",
                   manager.isAccessPermitted("Documents", Operation.READ, document, schulz));
        // Lehmann has no granted groups, so even READ is refused.
        assertFalse(manager.isAccessPermitted("Documents", Operation.READ, document, lehmann));
        // admin with password "test" comes from the test environment and is permitted READ without
        // any of the assignments made here.
        UserTicket admin = TestHelper.authenticateUser("admin", "test");
        assertTrue(manager.isAccessPermitted("Documents", Operation.READ, document, admin));

        // With the default order, revoked before granted, the revoked DELETE from "no deleters"
        // overrides the granted DELETE from "deleters".
        assertFalse("revoked first",
                    manager.isAccessPermitted("Documents", Operation.DELETE, document, schulz));
        // Switching to granted first needs another cache refresh before the reversed outcome
        // shows.
        users.setGrantedFirstForUser("schulz", true);
        TestHelper.updateAuthorizationCache();
        assertTrue("granted first",
                   manager.isAccessPermitted("Documents", Operation.DELETE, document, schulz));
    }

    public void testUnderscoreInANameMatchesNoOtherAssignment() throws Exception {
        // A single READ permission on the object "file" of a newly registered type "Files" that
        // allows only READ.
        TestHelper.makePermission("p", Operation.READ, "file", TestHelper.registerAccesibleObjectType(
            "Files", "", "", new Operation[] {Operation.READ}));
        TestHelper.makePermissionGroup("g", new String[] {"p"});
        TestHelper.makeUserGroup("g");
        AuthenticationAdministrationManager users =
            TestEnvironment.getAuthenticationAdministrationManager();
        // The two names differ only where "a_b" has an underscore, which a SQL LIKE pattern treats
        // as any single character; each count of 1 shows that a_b's lookups do not also pick up
        // axb's rows.
        String[] names = {"axb", "a_b"};
        // Both users get identical granted, revoked and user-group assignments, so any mixing of
        // the two would double a count.
        for (int i = 0; i < names.length; i++) {
            TestHelper.makeUser(names[i], "pwd");
            users.setGrantedPermissionGroupsOfUser(names[i], new String[] {"g"});
            users.setRevokedPermissionGroupsOfUser(names[i], new String[] {"g"});
            users.setGroupsOfUser(names[i], new String[] {"g"});
        }
        assertEquals(1, users.getGrantedPermissionGroupsOfUser("a_b").length);
        assertEquals(1, users.getRevokedPermissionGroupsOfUser("a_b").length);
        assertEquals(1, users.getUserGroups("a_b").length);
    }

    public void testMisspelledParentGroupKeepsTheParent() throws Exception {
        TestHelper.makeUserGroup("staff");
        TestHelper.makeUserGroup("sales");
        AuthenticationAdministrationManager users =
            TestEnvironment.getAuthenticationAdministrationManager();
        // Sets a valid parent first, so the next call has something to keep.
        users.setParentGroup("sales", "staff");
        try {
            users.setParentGroup("sales", "staf");
            fail("an unknown parent group was accepted");
        } catch (AuthenticationDataException expected) {
        }
        // The refused call with the unknown name "staf" must leave the earlier parent "staff" in
        // place.
        assertEquals("staff", users.getParentGroup("sales"));
    }
}
