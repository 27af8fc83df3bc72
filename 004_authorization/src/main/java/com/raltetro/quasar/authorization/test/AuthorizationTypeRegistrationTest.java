/*
 * Registers the two types that the rest of the suite looks up by name: the accessible object type
 * "Business-Classes" with SimpleAccessController, and the restriction type "Range-Restriction"
 * with RangeRestrictionController. Each test builds its type as an anonymous subclass and
 * registers it with a controller class. It then reads the type back from the manager, checks the
 * returned operations or parameters, and finally asks isRegistered. A not-found or
 * already-registered exception is treated as a test failure.
 */
package com.raltetro.quasar.authorization.test;

import com.raltetro.quasar.authorization.AbstractAccessRestrictionType;
import com.raltetro.quasar.authorization.AbstractAccessibleObjectType;
import com.raltetro.quasar.authorization.AccessRestrictionType;
import com.raltetro.quasar.authorization.AccessRestrictionTypeAlreadyRegisteredException;
import com.raltetro.quasar.authorization.AccessRestrictionTypeNotFoundException;
import com.raltetro.quasar.authorization.AccessibleObjectType;
import com.raltetro.quasar.authorization.AccessibleObjectTypeAlreadyRegisteredException;
import com.raltetro.quasar.authorization.AccessibleObjectTypeNotFoundException;
import com.raltetro.quasar.authorization.AuthorizationManager;
import com.raltetro.quasar.authorization.Operation;
import com.raltetro.quasar.authorization.OperationException;
import com.raltetro.quasar.authorization.RestrictionParameter;
import com.raltetro.quasar.authorization.implementation.RangeRestrictionController;
import com.raltetro.quasar.authorization.implementation.SimpleAccessController;
import com.raltetro.quasar.authorization.implementation.StandardAuthorizationManager;

import junit.framework.Assert;
import junit.framework.TestCase;

public class AuthorizationTypeRegistrationTest extends TestCase
{
    /**
     * AuthorizationTest looks up the type with this same literal, so the two must stay identical.
     */
    public static final String ACCESSIBLE_OBJECT_TYPE = "Business-Classes";
    public static final String RESTRICTION_TYPE = "Range-Restriction";
	
    public AuthorizationTypeRegistrationTest( String name )
    {
        super( name );
    }

    
    //-----------------------------------------------------------------------
    
    public void testAccessibleObjectTypeRegistration()
    {
        AuthorizationManager authorizationManager = StandardAuthorizationManager.getAuthorizationManager();
        
        // The first constructor argument is the name that the lookup by ACCESSIBLE_OBJECT_TYPE
        // below finds and that makeAccessibleObjectName prefixes through getName.
        AbstractAccessibleObjectType accType = new AbstractAccessibleObjectType( ACCESSIBLE_OBJECT_TYPE,
               "Business",
               "Test protection" )
        {
            public Operation[] getAllowedOperations()
            {
                Operation[] ops = { Operation.DELETE,
                        Operation.READ,
                        Operation.WRITE };
                return ops;
            }
            
            // Accepts exactly the three operations that getAllowedOperations returns; keep the two
            // lists in step when adding an operation.
            public boolean isOperationAllowed( Operation operation )
            {
                return (operation.equals( Operation.READ ) || operation.equals( Operation.WRITE ) || operation.equals( Operation.DELETE ));
            }
            
            // && binds tighter than ||, so this returns true only for DELETE over WRITE, DELETE
            // over READ and WRITE over READ. For example, (READ, READ) gives false, so no
            // operation implies itself under this rule.
            public boolean impliesOperation( Operation first, Operation second )
                    throws OperationException
            {
                return (first.equals( Operation.DELETE ) && (second.equals( Operation.WRITE ) || second.equals( Operation.READ )) ||
                        first.equals( Operation.WRITE ) && second.equals( Operation.READ ));
            }
            
            // create an accessible object name from an arbitrary object, using its class
            public String makeAccessibleObjectName( Object domainObject )
            {
                String objName;
                
                // A Class maps to its own name. Any other object maps to its runtime class, so all
                // instances share one name. Example: "Business-Classes@class
                // com.raltetro.quasar.authorization.test.Contract".
                if( domainObject instanceof Class )
                    objName = domainObject.toString();
                else 
                    objName = domainObject.getClass().toString();
                String result = new String( getName() + "@" + objName );
                
                return result;
            }
        };


        try
        {
        	// Pairs the type with the controller class that the manager is to use for it;
        	// AuthorizationTest later fetches a controller through getAccessController for this
        	// type.
        	authorizationManager.registerType( accType, SimpleAccessController.class );
            
            AccessibleObjectType accObjectType = authorizationManager.getAccessibleObjectType( ACCESSIBLE_OBJECT_TYPE );
            Operation[] ops = accObjectType.getAllowedOperations();
            // The checks run on the object returned by the lookup, not on accType, so they confirm
            // that the manager returns the registered type by name.
            Assert.assertEquals( "registration of accessible object type failed. Wrong number of operations: ", 3, ops.length );
                    
            for( int i = 0; i < ops.length; i++ )
            {
                Assert.assertEquals( "registration of accessible object type failed. Wrong operation: " + ops[i], true, ops[i].equals( Operation.WRITE ) || ops[i].equals( Operation.READ ) || ops[i].equals( Operation.DELETE ) );
            }
        }
        catch( AccessibleObjectTypeNotFoundException e )
        {
            Assert.fail( e.toString() );
        }
        catch( AccessibleObjectTypeAlreadyRegisteredException e )
        {
            Assert.fail( e.toString() );
        }

        boolean isRegistered = false;
        isRegistered = authorizationManager.isRegistered( accType );
        Assert.assertEquals( "TypeRegistrationTest failed.", true, isRegistered );
    }
    //-----------------------------------------------------------------------
    
	public void testAccessRestrictionTypeRegistration()
    {
        AuthorizationManager authorizationManager = StandardAuthorizationManager.getAuthorizationManager();
        
        AbstractAccessRestrictionType restrictionType = new AbstractAccessRestrictionType( RESTRICTION_TYPE )
        {
            public RestrictionParameter[] getDefaultParameters()
            {	
                // Min 0 and Max 1000 are the defaults. The access checks in AuthorizationTest use
                // 200 and 100, which fall inside this range, and 100000, which lies above it.
                RestrictionParameter[] parameter =
                {
                    new RestrictionParameter( "Min", Integer.class, new Integer(0) ),
                    new RestrictionParameter( "Max", Integer.class, new Integer(1000) )
                };
                return parameter;
            }
        };

        try
        {
        	authorizationManager.registerType( restrictionType, RangeRestrictionController.class );
                    
            AccessRestrictionType acc = authorizationManager.getAccessRestrictionType( restrictionType.getName() );
            RestrictionParameter[] params = acc.getDefaultParameters();
            Assert.assertEquals( "registration of access restriction type failed. Wrong number of operations: ", 2, params.length );
                    
            for( int i = 0; i < params.length; i++ )
            {
                // Only the names are checked, not the parameter classes or default values.
                Assert.assertEquals( "registration of access restriction type failed. Wrong parameter: " + params[i], true, params[i].getName().equals( "Min" ) || params[i].getName().equals( "Max" ) );
            }
        }
        catch( AccessRestrictionTypeNotFoundException e )
        {
            Assert.fail( e.toString() );
        }
        catch( AccessRestrictionTypeAlreadyRegisteredException e )
        {
            Assert.fail( e.toString() );
        }

        boolean isRegistered = false;
        isRegistered = authorizationManager.isRegistered( restrictionType );
        Assert.assertEquals( "TypeRegistrationTest failed.", true, isRegistered );
    }
    
}
