/*
 * Runs the authorization component as one ordered JUnit suite: type registration, user and group
 * creation, permission setup, access checks, a round of changes with re-checks, then deletion. The
 * suite mixes methods from three test classes, and JUnit runs them in the order they are added, so
 * each step finds the users, groups, types and permissions that earlier steps created. Each access
 * check here builds a ticket for a named user and looks up the "Business-Classes" type. It then
 * asks for a decision twice, once through the type's AccessController and once through the
 * manager's isAccessPermitted by type name, and expects both answers to agree.
 */
package com.raltetro.quasar.authorization.test;

import com.raltetro.quasar.authorization.AccessController;
import com.raltetro.quasar.authorization.AccessDescription;
import com.raltetro.quasar.authorization.AccessibleObjectType;
import com.raltetro.quasar.authorization.AccessibleObjectTypeNotFoundException;
import com.raltetro.quasar.authorization.AuthorizationManager;
import com.raltetro.quasar.authorization.Operation;
import com.raltetro.quasar.authorization.authentication.UserTicket;
import com.raltetro.quasar.authorization.authentication.implementation.StandardAuthenticationManager;
import com.raltetro.quasar.authorization.authentication.implementation.StandardUserTicket;
import com.raltetro.quasar.authorization.implementation.StandardAuthorizationManager;

import java.util.Locale;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;

public class AuthorizationTest extends AbstractAuthorizationTest
{


    //-----------------------------------------------------------------------
    public AuthorizationTest( String aName )
    {
        // The name picks which test method this instance runs, which is why the same class appears
        // many times in the suite under different names.
        super( aName );
    }


    //-----------------------------------------------------------------------
    public static void main( String[] argv )
    {
        TestStarter.startTest( suite(), argv );
    }

    //-----------------------------------------------------------------------
    public static Test suite()
    {
        // getSuite is kept apart from suite so ComponentTest can embed the raw ordered suite and
        // wrap the combined suite only once through buildTest.
        return AbstractAuthorizationTest.buildTest( getSuite() );
    }

    //-----------------------------------------------------------------------
	public static TestSuite getSuite()
    {
        TestSuite suite = new TestSuite( "AuthorizationTest" );

        //initialize registrations
        suite.addTest( new AuthorizationAdministrationTest( "testManageOperations" ) );
        // Type registration must come before any access check, because the checks below look up
        // "Business-Classes" by name and fail through Assert.fail if it was never registered.
        suite.addTest( new AuthorizationTypeRegistrationTest( "testAccessibleObjectTypeRegistration" ) );
        suite.addTest( new AuthorizationTypeRegistrationTest( "testAccessRestrictionTypeRegistration" ) );

        //create users
        suite.addTest( new UserLoginTest( "testCreateUser" ) );
        suite.addTest( new UserLoginTest( "testGetUser" ) );
        suite.addTest( new UserLoginTest( "testGetAllUsers" ) );
        suite.addTest( new UserLoginTest( "testChangeUser" ) );
        suite.addTest( new UserLoginTest( "testUserAuthentication" ) );
        suite.addTest( new UserLoginTest( "testChangePassword" ) );
        
        //create usergroups
        suite.addTest( new UserLoginTest( "testCreateUserGroup" ) );
        suite.addTest( new UserLoginTest( "testGetAllUserGroups" ) );
        suite.addTest( new UserLoginTest( "testChangeUserGroup" ) );
        
        //create permissiongroups
   		suite.addTest( new AuthorizationAdministrationTest( "testCreatePermissionGroup" ) );
        
        //grant access to usergroup for permissiongroup
        suite.addTest( new UserLoginTest( "testGrantAccess" ) );
        suite.addTest( new UserLoginTest( "testRevokeAccess" ) );
        
        //create permission
        suite.addTest( new AuthorizationAdministrationTest( "testCreatePermission" ) );
        suite.addTest( new AuthorizationAdministrationTest( "testChangePermission" ) );
        suite.addTest( new AuthorizationAdministrationTest( "testChangePermissionGroup" ) );
        
        //apply permission changes
        suite.addTest( new AuthorizationAdministrationTest( "testUpdateCache" ) );
        suite.addTest( new UserLoginTest( "testSetGrantedFirstFlag" ) );
        
        //check right Authorization
        suite.addTest( new AuthorizationTest( "testAuthorization" ) );
        // testAuthorization2 runs twice, here and again after testChangeUserGroup2 and
        // testChangePermission2 plus another cache update, so its expectation must hold both
        // before and after those changes.
        suite.addTest( new AuthorizationTest( "testAuthorization2" ) );
        suite.addTest( new AuthorizationTest( "testDeniedAuthorization" ) );
        suite.addTest( new AuthorizationTest( "testDeniedRestrictedAuthorization" ) );
                
        //change permission group
        suite.addTest( new AuthorizationAdministrationTest( "testChangePermissionGroup2" ) );
        
        //update permission changes
        suite.addTest( new AuthorizationAdministrationTest( "testUpdateCache" ) );
        // These queries run after the second testUpdateCache, so they see the state left by
        // testChangePermissionGroup2 rather than the first round of permissions.
        suite.addTest( new AuthorizationAdministrationTest( "testGetPermissionsForObject" ) );
        suite.addTest( new AuthorizationAdministrationTest( "testGetPermissionsForUser" ) );
        
        //check new right Authorization
        suite.addTest( new AuthorizationTest( "testDeniedByParentAuthorization" ) );
        
        //change usergroup
        suite.addTest( new UserLoginTest( "testChangeUserGroup2" ) );
        
        //change permission
        suite.addTest( new AuthorizationAdministrationTest( "testChangePermission2" ) );

        //update permission changes
        suite.addTest( new AuthorizationAdministrationTest( "testUpdateCache" ) );
    
        //check right Authorization
        suite.addTest( new AuthorizationTest( "testAuthorization2" ) );
            
        //destroy usergroups and users
        suite.addTest( new UserLoginTest( "testDeleteUserGroup" ) );
        // User groups are deleted before users, and permission groups before permissions, each
        // step working on the entities created near the top of the suite.
        suite.addTest( new UserLoginTest( "testDeleteUser" ) );
        
        //destroy permissiongroups and permissions
        suite.addTest( new AuthorizationAdministrationTest( "testDeletePermissionGroup" ) );
        suite.addTest( new AuthorizationAdministrationTest( "testDeletePermission" ) );

        return suite;
    }


    /**
     * Expects user "mustermann" to get WRITE on Contract with restriction value 200, both through
     * the controller and through the manager, and READ as well, because the registered type's
     * impliesOperation returns true for WRITE over READ.
     */
    public void testAuthorization()
	{
		//check initialized user authentication 'Max Mustermann'
			
		StandardAuthenticationManager.getAuthenticationManager();
		// The authentication manager's return value is discarded; only the authorization manager
		// is used for the checks below.
		AuthorizationManager authorizationManager = StandardAuthorizationManager.getAuthorizationManager();
		Operation operation = Operation.WRITE;
		
        boolean ret = false;
		
		UserTicket userTicket = null;
		AccessibleObjectType accObject = null;

		//authenticate user
        userTicket = (UserTicket)new StandardUserTicket( "mustermann", Locale.getDefault() );
        
		//get accessible object type
		try
		{
            // Assert.fail in the catch throws, so the code after this block never runs with
            // accObject still null.
            accObject = authorizationManager.getAccessibleObjectType( "Business-Classes" );
		}
		catch( AccessibleObjectTypeNotFoundException e )
		{
			Assert.fail( e.toString() );
		}
            	
        //check permission granted to 'Contract' class
		if( userTicket != null )
		{
            AccessController controller = authorizationManager.getAccessController( accObject );

			// The Integer is the value tested against the range restriction; 200 lies inside the
			// default range Min 0 to Max 1000 that AuthorizationTypeRegistrationTest registers.
			AccessDescription permission = new AccessDescription( operation, Contract.class, new Integer(200) );
            ret = controller.isAccessPermitted( permission, userTicket );
			Assert.assertEquals( "AuthorizationTest using access controller failed. No Permission.", true, ret );

			try
			{
	            // The manager overload resolves the type from its name and can throw
	            // AccessibleObjectTypeNotFoundException, so it needs its own try block even though
	            // the type was already found above.
	            ret = authorizationManager.isAccessPermitted( "Business-Classes", operation, Contract.class, userTicket, new Integer(200) );
			}
			catch( AccessibleObjectTypeNotFoundException e )
			{
				Assert.fail( e.toString() );
			}
			Assert.assertEquals( "AuthorizationTest using authorizstion manager failed. No Permission.", true, ret );
            
			try
			{
	            ret = authorizationManager.isAccessPermitted( "Business-Classes", Operation.READ, Contract.class, userTicket, new Integer(200) );
			}
			catch( AccessibleObjectTypeNotFoundException e )
			{
				Assert.fail( e.toString() );
			}
            //check implied operation. WRITE-Operation implies READ-Operation
            Assert.assertEquals( "AuthorizationTest with implied operation failed. No Permission.", true, ret );
        }
	}

    /**
     * Checks user "graf" on SpecialContract through the access controller only, with WRITE and
     * value 200; there is no manager-path check here.
     */
    public void testAuthorization2()
    {
        //special permission for user 'graf' on class 'SpecialContract'
        StandardAuthenticationManager.getAuthenticationManager();
        AuthorizationManager authorizationManager = StandardAuthorizationManager.getAuthorizationManager();

        Operation operation = Operation.WRITE;
        boolean ret = false;

        UserTicket userTicket = null;
        AccessibleObjectType accObject = null;

        try
        {
            accObject = authorizationManager.getAccessibleObjectType( "Business-Classes" );
        }
        catch( AccessibleObjectTypeNotFoundException e )
        {
            Assert.fail( e.toString() );
        }
            
        userTicket = (UserTicket)new StandardUserTicket( "graf", Locale.getDefault() );
        AccessController controller = authorizationManager.getAccessController( accObject );

        AccessDescription permission = new AccessDescription( operation, SpecialContract.class, new Integer(200) );
        ret = controller.isAccessPermitted( permission, userTicket );
        Assert.assertEquals( "AuthorizationTest failed. No Permission.", true, ret );        
    }

    /**
     * Expects three denials for "mustermann": WRITE on Customer, asked through both the controller
     * and the manager, and DELETE on Contract, which the registered implication rule does not
     * derive from WRITE.
     */
    public void testDeniedAuthorization()
	{
		//check initialized user authentication 'Max Mustermann'
		StandardAuthenticationManager.getAuthenticationManager();
		AuthorizationManager authorizationManager = StandardAuthorizationManager.getAuthorizationManager();
				
		Operation operation;
		
        boolean ret = false;
		
		UserTicket userTicket = null;
		AccessibleObjectType accObject = null;

		//authenticate user
        userTicket = (UserTicket)new StandardUserTicket( "mustermann", Locale.getDefault() );
		
		//get accessible object type
		try
		{
            accObject = authorizationManager.getAccessibleObjectType( "Business-Classes" );
		}
		catch( AccessibleObjectTypeNotFoundException e )
		{
			Assert.fail( e.toString() );
		}
            	
        //check permission denied for 'Customer' class
		if( userTicket != null )
		{
            AccessController controller = authorizationManager.getAccessController( accObject );
            operation = Operation.WRITE;

			AccessDescription permission = new AccessDescription( operation, Customer.class, new Integer(200) );
            ret = controller.isAccessPermitted( permission, userTicket );
			Assert.assertEquals( "AuthorizationTest using access controller failed. Illegal Permission.", false, ret );

			try
			{
	            // This overload is called without a restriction value, unlike the controller check
	            // above, which passes 200.
	            ret = authorizationManager.isAccessPermitted( "Business-Classes", operation, Customer.class, userTicket );
			}
			catch( AccessibleObjectTypeNotFoundException e )
			{
				Assert.fail( e.toString() );
			}
			Assert.assertEquals( "AuthorizationTest using authorization manager failed. Illegal Permission.", false, ret );
            
			try
			{
	            // Trace of the registered impliesOperation with first WRITE and second DELETE: the
	            // DELETE half is false because first is not DELETE, and the WRITE half is false
	            // because second is not READ, so a WRITE grant does not cover DELETE.
	            ret = authorizationManager.isAccessPermitted( "Business-Classes", Operation.DELETE, Contract.class, userTicket, new Integer(200) );
			}
			catch( AccessibleObjectTypeNotFoundException e )
			{
				Assert.fail( e.toString() );
			}
			//check not implied operation failure. WRITE-Operation implies NOT DELETE-Operation
            Assert.assertEquals( "AuthorizationTest for not implied operation failed. Illegal Permission.", false, ret );
		}
	}

    //-----------------------------------------------------------------------
 
    public void testDeniedRestrictedAuthorization()
	{
        //user 'mustermann' must be denied access to class 'Contract' outside the permitted range
		StandardAuthenticationManager.getAuthenticationManager();
		// Same user, class and operation as testAuthorization; only the restriction value changes,
		// so this test isolates the range check.
		AuthorizationManager authorizationManager = StandardAuthorizationManager.getAuthorizationManager();
		Operation operation = Operation.WRITE;
		
        boolean ret = false;
		
		UserTicket userTicket = null;
		AccessibleObjectType accObject = null;

		//authenticate user
        userTicket = (UserTicket)new StandardUserTicket( "mustermann", Locale.getDefault() );
        
		//get accessible object type
		try
		{
            accObject = authorizationManager.getAccessibleObjectType( "Business-Classes" );
		}
		catch( AccessibleObjectTypeNotFoundException e )
		{
			Assert.fail( e.toString() );
		}
            	
        //check permission restricted to 'Contract' class with wrong range !!
		if( userTicket != null )
		{
            AccessController controller = authorizationManager.getAccessController( accObject );

			// 100000 is above the default Max of 1000, while testAuthorization passes 200 with
			// everything else the same and expects access.
			AccessDescription permission = new AccessDescription( operation, Contract.class, new Integer(100000) );
            ret = controller.isAccessPermitted( permission, userTicket );
			Assert.assertEquals( "AuthorizationTest failed. Restriction failure", false, ret );

			try
			{
	            ret = authorizationManager.isAccessPermitted( "Business-Classes", operation, Contract.class, userTicket, new Integer(100000) );
			}
			catch( AccessibleObjectTypeNotFoundException e )
			{
				Assert.fail( e.toString() );
			}
			Assert.assertEquals( "AuthorizationTest failed. Restriction failure", false, ret );
        }
	}

    //---------------------------------------------------------------------------------------------
    
    public void testDeniedByParentAuthorization()
    {
        //check permission restricted to 'SpecialContract' and 'Contract'
        StandardAuthorizationManager authorizationManager = StandardAuthorizationManager.getAuthorizationManager();
        // Runs after testChangePermissionGroup2 and the second cache update, so it sees the
        // changed permission group rather than the state checked by testAuthorization.
        Operation operation = Operation.WRITE;
        
        boolean ret = false;
        
        UserTicket userTicket = null;
        AccessibleObjectType accObject = null;
        
        //authenticate user
        userTicket = (UserTicket)new StandardUserTicket( "mustermann", Locale.getDefault() );
        
        //get accessible object type
        try
        {
            accObject = authorizationManager.getAccessibleObjectType( "Business-Classes" );
        }
        catch( AccessibleObjectTypeNotFoundException e )
        {
            Assert.fail( e.toString() );
        }
        
        //check permission for 'SpecialContract' class is denied
        if( userTicket != null )
        {
            AccessController controller = authorizationManager.getAccessController( accObject );
        
            // Value 100 lies inside the default range of 0 to 1000, so the expected false cannot
            // come from exceeding the default Max.
            AccessDescription permission = new AccessDescription( operation, SpecialContract.class, new Integer(100) );
            ret = controller.isAccessPermitted( permission, userTicket );
            Assert.assertEquals( "DeniedByParentAuthorization failed. Access should be permitted!", false, ret );
        
            try
            {
                ret = authorizationManager.isAccessPermitted( "Business-Classes", operation, SpecialContract.class, userTicket, new Integer(100) );
            }
            catch( AccessibleObjectTypeNotFoundException e )
            {
                Assert.fail( e.toString() );
            }
            Assert.assertEquals( "DeniedByParentAuthorization failed. Access should be permitted!", false, ret );
        }
    }


}
