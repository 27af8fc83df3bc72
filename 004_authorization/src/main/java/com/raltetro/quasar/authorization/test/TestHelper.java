/*
 * Wraps the test environment's managers and storages so a test can create and look up users, user
 * groups, permissions and permission groups in one call. Each make method first asks an
 * administration manager to create the entry, then reads it back by name from the matching
 * storage, so the returned object is the one storage holds. Range-restricted permissions and
 * accessible object types are built as anonymous subclasses and registered with the authorization
 * manager only when it does not already report them as registered. Authorization checks see the
 * changes only after updateAuthorizationCache commits and refreshes the manager.
 */
package com.raltetro.quasar.authorization.test;

import com.raltetro.quasar.authorization.AbstractAccessRestrictionType;
import com.raltetro.quasar.authorization.AbstractAccessibleObjectType;
import com.raltetro.quasar.authorization.AccessRestrictionTypeAlreadyRegisteredException;
import com.raltetro.quasar.authorization.AccessibleObjectType;
import com.raltetro.quasar.authorization.AccessibleObjectTypeAlreadyRegisteredException;
import com.raltetro.quasar.authorization.Operation;
import com.raltetro.quasar.authorization.OperationException;
import com.raltetro.quasar.authorization.RestrictionParameter;
import com.raltetro.quasar.authorization.administration.AuthorizationDataException;
import com.raltetro.quasar.authorization.authentication.AuthenticationFailedException;
import com.raltetro.quasar.authorization.authentication.UserTicket;
import com.raltetro.quasar.authorization.authentication.administration.AuthenticationDataException;
import com.raltetro.quasar.authorization.authentication.implementation.User;
import com.raltetro.quasar.authorization.authentication.implementation.UserGroup;
import com.raltetro.quasar.authorization.implementation.Permission;
import com.raltetro.quasar.authorization.implementation.PermissionGroup;
import com.raltetro.quasar.authorization.implementation.RangeRestrictionController;
import com.raltetro.quasar.authorization.implementation.SimpleAccessController;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper to make the tests more readable.
 */
public class TestHelper
{
    /**
     * Creates the user through the authentication administration manager, then returns the user
     * read back from authentication storage under the same name.
     */
    public static final User makeUser(
            String name,
            String passwd)
            throws AuthenticationDataException
    {
        TestEnvironment.getAuthenticationAdministrationManager().makeUser(name,passwd);
        return getUser(name);
    }

    public static final User getUser(
            String name)
            throws AuthenticationDataException
    {
        return TestEnvironment.getAuthenticationStorage().getUser(name);
    }

   /**
    * The same password is used for creation and login, so a ticket comes back only if the freshly
    * created credentials authenticate; otherwise AuthenticationFailedException propagates.
    */
   public static final UserTicket makeUserAndTicket(
            String name,
            String passwd)
            throws AuthenticationDataException,
        		   AuthenticationFailedException
    {
        makeUser(name,passwd);
        return authenticateUser(name,passwd);
    }

    public static final UserTicket authenticateUser(
            String name,
            String passwd)
            throws AuthenticationFailedException
    {
        return TestEnvironment.getAuthenticationManager().authenticate(name,passwd);
    }

    /**
     * Same create-then-read-back pattern as makeUser, applied to user groups.
     */
    public static final UserGroup makeUserGroup(
            String name)
            throws AuthenticationDataException
    {
        TestEnvironment.getAuthenticationAdministrationManager().makeUserGroup(name);
        return getUserGroup(name);
    }

    public static final UserGroup getUserGroup(
            String name)
            throws AuthenticationDataException
    {
        return TestEnvironment.getAuthenticationStorage().getUserGroup(name);
    }

    /**
     * The administration manager takes the name as its last argument, after operation, object and
     * type; the permission is then fetched from authorization storage by that name.
     */
    public static final Permission makePermission(
            String            name,
            Operation         operation,
            Object            accessibleObject,
            AccessibleObjectType type)
            throws AuthorizationDataException
    {
        TestEnvironment.getAuthorizationAdministrationManager().makePermission(operation,accessibleObject,type,name);
        return getPermission(name);
    }

    /**
     * min and max end up in two places: as the default parameters of the anonymous restriction
     * type and as the actual Min and Max parameters of the restriction; e.g. min 1 and max 10 give
     * Min=1 and Max=10 in both.
     */
    public static final Permission makePermissionWithRangeRestrictions(
        String            name,
        Operation         operation,
        Object            accessibleObject,
        AccessibleObjectType type,
        String            restrictionName,
        final int         min,
        final int         max       )
        throws AuthorizationDataException,
               AccessRestrictionTypeAlreadyRegisteredException
    {
        Permission perm = makePermission(name,operation,accessibleObject,type);
        // The anonymous type is named Range-Restriction, and getDefaultParameters builds a new
        // array on each call from the captured min and max.
        AbstractAccessRestrictionType restrictionType =
             new AbstractAccessRestrictionType("Range-Restriction")
             {
               public RestrictionParameter[] getDefaultParameters()
               {
                  RestrictionParameter[] parameter = {
                      new RestrictionParameter("Min",Integer.class,new Integer(min)),
                      new RestrictionParameter("Max",Integer.class,new Integer(max)) };
                  return parameter;
              }
            };
        // Registration pairs the type with RangeRestrictionController and is skipped when the
        // manager already reports the type as registered, so the helper can be called more than
        // once in a test run.
        if (!TestEnvironment.getAuthorizationManager().isRegistered(restrictionType)){            
            TestEnvironment.getAuthorizationManager().registerType(
                restrictionType,
                RangeRestrictionController.class);
        }
        Map parameters = new HashMap();
        parameters.put("Min",new Integer(min));
        parameters.put("Max",new Integer(max));
        // The restriction is created before the permission refers to it, so it exists under
        // restrictionName when it is attached by name in the next step.
        TestEnvironment.getAuthorizationAdministrationManager().makeAccessRestriction(restrictionName,restrictionType,parameters);
        TestEnvironment.getAuthorizationAdministrationManager().setRestrictionsOfPermission(name,new String[]{restrictionName});
        return perm;
    }

    public static final Permission getPermission(
            String name)
            throws AuthorizationDataException
    {
        return TestEnvironment.getAuthorizationStorage().getPermission(name);
    }

    public static final PermissionGroup makePermissionGroup(
            String name)
            throws AuthorizationDataException
    {
        TestEnvironment.getAuthorizationAdministrationManager().makePermissionGroup(name);
        return getPermissionGroup(name);
    }
    
    /**
     * Creates the group, assigns the named permissions, then reads the group again so the returned
     * object is fetched after the assignment.
     */
    public static final PermissionGroup makePermissionGroup(
            String name,
            String[] permissionNames)
            throws AuthorizationDataException
    {
        makePermissionGroup(name);
        TestEnvironment.getAuthorizationAdministrationManager().setPermissionsOfPermissionGroup(name,permissionNames);
        return getPermissionGroup(name);
    }

    public static final PermissionGroup getPermissionGroup(
            String name)
            throws AuthorizationDataException
    {
        return TestEnvironment.getAuthorizationStorage().getPermissionGroup(name);
    }

    /**
     * Builds an accessible object type that allows exactly the given operations and treats no
     * operation as implying another, then registers it with SimpleAccessController unless already
     * registered; the type is returned in either case.
     */
    public static final AccessibleObjectType registerAccesibleObjectType(
            final String name,
            final String label,
            final String documentation,
            final Operation[] allowedOperations)
            throws AccessibleObjectTypeAlreadyRegisteredException
    {
        AbstractAccessibleObjectType accObjType = new AbstractAccessibleObjectType(name,label,documentation)
                {
                    // Holds the caller's array itself, not a copy, so later changes to that array
                    // change which operations are allowed.
                    Operation[] myAllowedOperations = allowedOperations;

                    public Operation[] getAllowedOperations()
                    {
                        return myAllowedOperations;
                    }

                    public boolean isOperationAllowed(Operation operation)
                    {
                        // Linear scan using equals on the given operation: an empty array yields
                        // false, and a null operation throws NullPointerException once there is at
                        // least one element.
                        for (int i=0;i<myAllowedOperations.length;i++)
                        {
                            if (operation.equals(myAllowedOperations[i]))
                            {
                                return true;
                            }
                        }
                        return false;
                    }
                    public boolean impliesOperation(Operation leftOperation, Operation rightOperation)
					       throws OperationException
                    {
                        // Wir gehen jederzeit von der Unabhaengigkeit aller Operationen aus...
                        return false;
                    }
                    public String makeAccessibleObjectName(Object object)
                    {
                        // A Class argument uses its own toString, any other object the toString of
                        // its class, so all instances of one class share a name; e.g. a type named
                        // Doc and a String argument give Doc@class java.lang.String. A null
                        // argument throws NullPointerException.
                        String objectIdentifier = object instanceof Class ? object.toString(): object.getClass().toString();
                        return new String(getName() + "@" + objectIdentifier);
                    }
                };
        registerAccesibleObjectType(accObjType);
        return accObjType;
    }

    public static final void registerAccesibleObjectType(
            AccessibleObjectType accObjType)
            throws AccessibleObjectTypeAlreadyRegisteredException
    {
        // Skips registerType when the manager already reports this type, so tests that share a
        // type can register it repeatedly.
        if (!TestEnvironment.getAuthorizationManager().isRegistered(accObjType))
        {
           TestEnvironment.getAuthorizationManager().registerType(accObjType,
                   SimpleAccessController.class);
        }
    }

    /**
     * Call this after setting up data and before checking access, otherwise the manager may still
     * answer from its state prior to the changes.
     */
    public static final void updateAuthorizationCache()
    throws Exception
    {
        TestEnvironment.commitChanges();// Wir ueberzeugen uns, dass die Daten in der Storage auch stehen...
        // Runs after the commit so the manager's refresh picks up the data just committed.
        TestEnvironment.getAuthorizationManager().update();
    }
}
