package com.raltetro.quasar.authorization.test;

import com.raltetro.quasar.authorization.AbstractAccessibleObjectType;
import com.raltetro.quasar.authorization.AccessController;
import com.raltetro.quasar.authorization.AccessDescription;
import com.raltetro.quasar.authorization.AccessibleObjectTypeAlreadyRegisteredException;
import com.raltetro.quasar.authorization.AccessibleObjectTypeNotFoundException;
import com.raltetro.quasar.authorization.AuthorizationManager;
import com.raltetro.quasar.authorization.Operation;
import com.raltetro.quasar.authorization.OperationException;
import com.raltetro.quasar.authorization.authentication.AuthenticationFailedException;
import com.raltetro.quasar.authorization.authentication.AuthenticationManager;
import com.raltetro.quasar.authorization.authentication.UserTicket;
import com.raltetro.quasar.authorization.authentication.administration.AuthenticationDataException;
import com.raltetro.quasar.authorization.authentication.implementation.StandardAuthenticationManager;
import com.raltetro.quasar.authorization.implementation.StandardAuthorizationManager;

import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * A simple functionality test class
 */
public class AuthorizationSimpleTest extends TestCase {
  /**
   * This is built from the name "READ" separately from Operation.READ. The types below accept any
   * operation through isOperationAllowed.
   */
  private static final Operation OPERATION_READ = new Operation("READ");

  /**
	 * Constructor
	 * 
	 * @param name
	 *            name of the test class
	 */
	public AuthorizationSimpleTest(String name) {
		super(name);
	}

	/**
	 * Test the controller creation
	 */
	public void testControllerCreation() {
		// Each test registers a type under its own name ("test.txt", "readme.txt",
		// "RegisterTwice", "protectme.txt") so that registrations in one manager do not collide
		// across tests.
		AuthorizationManager authorizationManager = StandardAuthorizationManager.getAuthorizationManager();

		// define an accessible object type
		String objectTypeName = "test.txt";
		String objectTypeLabel = "File protection: 'test.txt'";
		String objectTypeDocumentation = "Access protection for file 'test.txt'";

		// use the class-name of test controller -> it lives within the same package
		Class objectTypeControllerClass = UnlimitedAccessController.class;

		// an subclass for the abstract AccessibleObjectType
		AbstractAccessibleObjectType objectType = new AbstractAccessibleObjectType(objectTypeName, objectTypeLabel, objectTypeDocumentation) {
			public Operation[] getAllowedOperations() {
				// A new array is returned on every call, so callers can change it without
				// affecting the type.
				return new Operation[] {Operation.READ, Operation.WRITE, Operation.EXECUTE};
			}

			public boolean isOperationAllowed(Operation operation) {
				return true;
			}

      public boolean impliesOperation(Operation operation1, Operation operation2) throws OperationException {
        // For these types no operation implies another.
        return false;
      }

      public String makeAccessibleObjectName(Object theObject) {
				String objectName = null;

				// A null argument fails the instanceof test and then throws NullPointerException
				// at getClass.
				if (theObject instanceof Class) {
					objectName = theObject.toString();
				} else {
					objectName = theObject.getClass().toString();
				}

				// For example, type "test.txt" with the String "abc" gives "test.txt@class
				// java.lang.String", and with String.class it gives the same result.
				return new String(this.getName() + '@' + objectName);
			}
		};

		// register the new object type
		try {
			authorizationManager.registerType(objectType, objectTypeControllerClass);
		} catch (AccessibleObjectTypeAlreadyRegisteredException e) {
			fail(e.toString());
		}

		AccessController controller = authorizationManager.getAccessController(objectType);
		// Class equality requires the controller to be exactly the registered class; a subclass
		// instance would fail.
		assertEquals("ControllerCreation failed.", true, objectTypeControllerClass.equals(controller.getClass()));
	}

	/**
	 * Test the type registration
	 */
	public void testTypeRegistration() {
		AuthorizationManager authorizationManager = StandardAuthorizationManager.getAuthorizationManager();

		// define an accessible object type
		String objectTypeName = "readme.txt";
		String objectTypeLabel = "File protection: 'readme.txt'";
		String objectTypeDocumentation = "Access protection for file 'readme.txt'";

		// an subclass for the abstract AccessibleObjectType
		AbstractAccessibleObjectType objectType = new AbstractAccessibleObjectType(objectTypeName, objectTypeLabel, objectTypeDocumentation) {
			public Operation[] getAllowedOperations() {
				return new Operation[] {Operation.READ, Operation.WRITE, Operation.EXECUTE};
			}

			public boolean isOperationAllowed(Operation operation) {
				return true;
			}

      public boolean impliesOperation(Operation operation1, Operation operation2) throws OperationException {
        return false;
      }

      public String makeAccessibleObjectName(Object ressourceObject) {
				String objectName = null;

				if (ressourceObject instanceof Class) {
					objectName = ressourceObject.toString();
				} else {
					objectName = ressourceObject.getClass().toString();
				}
				return new String(this.getName() + '@' + objectName);
			}
		};

		// register the new object type
		
		try {
			//first register the new object type
			// use the class-name of test controller -> it lives within the same package
			Class objectTypeControllerClass = UnlimitedAccessController.class;

			authorizationManager.registerType(objectType, objectTypeControllerClass);
			//test if a AccessibleObjectTypeNotFoundException is thrown
			authorizationManager.getAccessibleObjectType(objectTypeName);
		} catch (AccessibleObjectTypeNotFoundException e) {
			fail(e.toString());
		} catch (AccessibleObjectTypeAlreadyRegisteredException e) {
			fail(e.toString());
		}		
		
		boolean isRegistered = false;
		// Registration is checked here by the type object itself, not by its name.
		isRegistered = authorizationManager.isRegistered(objectType);
		assertEquals("TypeRegistrationTest failed.", true, isRegistered);
	}


  /**
   * Test that registering the same type twice fails
   */
  public void testTypeRegistrationTwice() {
    AuthorizationManager authorizationManager = StandardAuthorizationManager.getAuthorizationManager();

    // define an accessible object type
    String objectTypeName = "RegisterTwice";
    String objectTypeLabel = "Register twice";
    String objectTypeDocumentation = "Register twice";

    // an subclass for the abstract AccessibleObjectType
    AbstractAccessibleObjectType objectType = new AbstractAccessibleObjectType(objectTypeName, objectTypeLabel, objectTypeDocumentation) {
      public Operation[] getAllowedOperations() {
        return new Operation[] { Operation.READ, Operation.WRITE, Operation.EXECUTE };
      }

      public boolean isOperationAllowed(Operation operation) {
        return true;
      }

      public boolean impliesOperation(Operation operation1, Operation operation2) throws OperationException {
        return false;
      }

      public String makeAccessibleObjectName(Object ressourceObject) {
        String objectName = null;

        if (ressourceObject instanceof Class) {
          objectName = ressourceObject.toString();
        }
        else {
          objectName = ressourceObject.getClass().toString();
        }
        return new String(this.getName() + '@' + objectName);
      }
    };

    // register the new object type
    boolean exceptionThrown = false;
    try {
      //first register the new object type
      // use the class-name of test controller -> it lives within the same package
      Class objectTypeControllerClass = UnlimitedAccessController.class;

      // The first registration must succeed. Only the second call, with the same object and
      // controller class, is expected to throw.
      authorizationManager.registerType(objectType, objectTypeControllerClass);
      //registering again must throw an AccessibleObjectTypeAlreadyRegisteredException
      authorizationManager.registerType(objectType, objectTypeControllerClass);
    } catch (AccessibleObjectTypeAlreadyRegisteredException e) {
      exceptionThrown = true;
    }

    assertEquals("TypeRegistrationTwiceTest failed.", true, exceptionThrown);
  }
  /**
	 * Test the controller usage with a simple permission
	 */
	public void testSimpleAuthorization() {
		// retrieve the needed managers
		AuthenticationManager authenticationManager = StandardAuthenticationManager.getAuthenticationManager();
		AuthorizationManager authorizationManager = StandardAuthorizationManager.getAuthorizationManager();

		// define an accessible object type
		String objectTypeName = "protectme.txt";
		String objectTypeLabel = "File protection: 'protectme.txt'";
		String objectTypeDocumentation = "Access protection for file 'protectme.txt'";

		// an subclass for the abstract AccessibleObjectType
		AbstractAccessibleObjectType objectType = new AbstractAccessibleObjectType(objectTypeName, objectTypeLabel, objectTypeDocumentation) {
			public Operation[] getAllowedOperations() {
				return new Operation[] {Operation.READ, Operation.WRITE, Operation.EXECUTE};
			}

			public boolean isOperationAllowed(Operation operation) {
				return true;
			}

      public boolean impliesOperation(Operation operation1, Operation operation2) throws OperationException {
        return false;
      }

      public String makeAccessibleObjectName(Object ressourceObject) {
				String objectName = null;

				if (ressourceObject instanceof Class) {
					objectName = ressourceObject.toString();
				} else {
					objectName = ressourceObject.getClass().toString();
				}

				return new String(this.getName() + '@' + objectName);
			}
		};

		// register the new object type
		try {
			// use the class-name of test controller -> it lives within the same package
			Class objectTypeControllerClass = UnlimitedAccessController.class;

			authorizationManager.registerType(objectType, objectTypeControllerClass);
		} catch (AccessibleObjectTypeAlreadyRegisteredException e) {
			fail(e.toString());
		}

		// retrieve a valid user ticket using our test authenticator
		boolean checkAccessResult = false;
		UserTicket userTicket = null;

		try {
			// Fixed test credentials are used here. An authentication exception fails the test
			// instead of being propagated.
			TestHelper.makeUser("Mustermann", "Test");
			userTicket = authenticationManager.authenticate("Mustermann", "Test");
		} catch (AuthenticationDataException e) {
			fail(e.toString());
		} catch (AuthenticationFailedException e) {
			fail("UserAuthenticationFailed");
		}

		// The permission check and its assertion run only when a ticket was actually returned.
		if (userTicket != null) {
			AccessController objectTypeController = authorizationManager.getAccessController(objectType);
			// ask the object type controller for permission to access the object in the named way
			AccessDescription accessDescription = new AccessDescription(OPERATION_READ, objectTypeName);
			// The controller created for the registered controller class must grant this access to
			// the ticket.
			checkAccessResult = objectTypeController.isAccessPermitted(accessDescription, userTicket);
			assertEquals("SimpleAuthorizationTest failed. No Permission.", true, checkAccessResult);
		}
	}


	/**
	 * main-method of this test case
	 */
	public static void main(String[] args) {
		// This runs every test method of this class through TestStarter, which first initializes
		// the managers.
		TestStarter.startTest(AbstractAuthorizationTest.buildTest(new TestSuite(AuthorizationSimpleTest.class)
      ), args);
	}

}
