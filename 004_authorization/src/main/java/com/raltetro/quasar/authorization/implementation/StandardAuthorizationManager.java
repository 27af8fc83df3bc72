package com.raltetro.quasar.authorization.implementation;

import com.raltetro.quasar.authorization.AccessController;
import com.raltetro.quasar.authorization.AccessDescription;
import com.raltetro.quasar.authorization.AccessRestriction;
import com.raltetro.quasar.authorization.AccessRestrictionController;
import com.raltetro.quasar.authorization.AccessRestrictionType;
import com.raltetro.quasar.authorization.AccessRestrictionTypeAlreadyRegisteredException;
import com.raltetro.quasar.authorization.AccessRestrictionTypeNotFoundException;
import com.raltetro.quasar.authorization.AccessibleObjectType;
import com.raltetro.quasar.authorization.AccessibleObjectTypeAlreadyRegisteredException;
import com.raltetro.quasar.authorization.AccessibleObjectTypeNotFoundException;
import com.raltetro.quasar.authorization.AuthorizationException;
import com.raltetro.quasar.authorization.AuthorizationManager;
import com.raltetro.quasar.authorization.Operation;
import com.raltetro.quasar.authorization.RestrictionParameter;
import com.raltetro.quasar.authorization.administration.AuthorizationAdministrationManager;
import com.raltetro.quasar.authorization.administration.AuthorizationDataException;
import com.raltetro.quasar.authorization.authentication.UserTicket;
import com.raltetro.quasar.lang.Pair;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <code>StandardAuthorizationManager</code> provides an implementation of the
 * <code>AuthorizationManager</code> interface according to the standard permissions model.
 */
public class StandardAuthorizationManager
    implements AuthorizationAdministrationManager, AuthorizationManager {
    
    /**
     * hash table with registered AccessibleObjectTypes and their controller classes
     */
    private HashMap mRegistryAccessibleObjectType = new HashMap(19);
    
    /**
     * hash table with registered AccessRestrictionTypes and their controller classes
     */
    private HashMap mRegistryAccessRestrictionType = new HashMap(19);
    
    /**
     * the single instance of this class (registers itself in the constructor)
     */
    private static StandardAuthorizationManager sAuthorizationManager = null;

    /**
     * the data storage for authoriztion information
     */
    private AuthorizationStorage mDataStorage = null;
    
    /**
     * the updatable cache for permission evaluation
     */
    private PermissionEvaluationCache mDataCache = null;

    /**
     * Default Constructor.
     */
    public StandardAuthorizationManager() {
        // Only one instance may exist. sAuthorizationManager is private and is only ever assigned
        // by the two constructors, so once set it stays set for the life of the class. Any later
        // construction throws.
        if (sAuthorizationManager != null) {
            throw new IllegalStateException("Only one instance of StandardAuthorizationManager may be constructed");
        }
        // This constructor leaves mDataStorage and mDataCache null. initialize must be called
        // before any method that asserts them non-null.
        sAuthorizationManager = this;
    }
    
    /**
     * Constructs a <code>StandardAuthorizationMAnager</code>, registers it, and
     * initializes it.
     *
     * @param  dataStorage  Data storage for authorization entities loaded behind the
     *    abort of the AuthorizationManager.
     * @param  dataCache    The cache for quick evaluation of permissions.
     *
     * @see initialize
     */
    public StandardAuthorizationManager(
        AuthorizationStorage dataStorage,
        PermissionEvaluationCache dataCache)
    {
        Assertion.checkNotNull(dataStorage, "dataStorage");
        Assertion.checkNotNull(dataCache, "dataCache");
        // The arguments are checked before the singleton slot is claimed. A call rejected for a
        // null argument therefore does not use up the one allowed instance.
        if (sAuthorizationManager != null) {
            throw new IllegalStateException("Only one instance of StandardAuthorizationManager may be constructed");
        }
        sAuthorizationManager = this;
        // sAuthorizationManager is this object here. Initialization goes through the public
        // initialize, so both construction paths end in the same state.
        sAuthorizationManager.initialize(dataStorage, dataCache);
    }
    
    /**
     * Initializes the <code>AuthorizationManager</code> with the given
     * data storage for Authorization data behind and a cache
     * for fast permission evaluation.
     *
     * @param  dataStorage  Data storage for authorization entities loaded behind the
     *    abort of the AuthorizationManager.
     * @param  dataCache    The cache for quick evaluation of permissions.
     */
    public void initialize(
        AuthorizationStorage dataStorage,
        PermissionEvaluationCache dataCache)
    {
        Assertion.checkNotNull(dataStorage, "dataStorage");
        Assertion.checkNotNull(dataCache, "dataCache");
        // There is no guard against calling this again. A later call replaces storage and cache
        // for every subsequent request, while controllers already handed out keep the cache they
        // were built with.
        mDataStorage = dataStorage;
        mDataCache = dataCache;
    }
    
    /**
     * Returns the singular authorization manager object.
     */
    public static final StandardAuthorizationManager getAuthorizationManager() {
        // Fails the assertion if neither constructor has run yet. The returned instance may still
        // lack storage and cache if it was built with the default constructor and initialize was
        // not called.
        Assertion.checkNotNull(sAuthorizationManager, "sAuthorizationManager");
        return sAuthorizationManager;
    }
    
    /**
     * Gets the registered <code>AccessController</code> for the given instance of <code>AccessibleObjectType</code>.
     *
     * @param  accessibleObjectType  The object type.
     * @return The access controller. Note that a new instance of the access controller is created each time this method is called.
     */
    public AccessController getAccessController(AccessibleObjectType accessibleObjectType) {
        Assertion.checkNotNull(accessibleObjectType, "accessibleObjectType");
        // Precondition: the type must already be registered under its name. An unregistered type
        // fails this assertion rather than throwing AccessibleObjectTypeNotFoundException.
        Assertion.check(
            mRegistryAccessibleObjectType.containsKey(
                Symbol.forName(accessibleObjectType.getName())),
                "mRegistryAccessibleObjectType.containsKey(Symbol.forName(accessibleObjectType.getName()))");
        // Registry entries are Pairs whose head is the registered type instance and whose tail is
        // its controller class, as stored by registerType. Keys are Symbols made from the type's
        // name, so lookups go by name, not by object identity.
        Class accessControllerClass = (Class)((Pair)mRegistryAccessibleObjectType.get(Symbol.forName(accessibleObjectType.getName()))).getTail();
        
        // Controllers are built reflectively, so the registered class must declare a constructor
        // taking exactly (AccessibleObjectType, PermissionEvaluationCache) in that order.
        // getDeclaredConstructor matches the exact parameter types, so a constructor declared with
        // subtypes of these will not be found.
        Class parameters[] = {AccessibleObjectType.class, PermissionEvaluationCache.class};
        Constructor accessControllerConstr = null;
        try {
            // A new controller instance is made on every call, bound to the current mDataCache.
            // Nothing is cached per type, so callers should not rely on controller identity or on
            // state kept between calls.
            accessControllerConstr = accessControllerClass.getDeclaredConstructor(parameters);
            Object arguments[] = {accessibleObjectType, mDataCache};
            // The constructor may be non-public, but it must be accessible from this class.
            // Otherwise newInstance throws IllegalAccessException, which surfaces below as a
            // RuntimeException.
            return (AccessController)accessControllerConstr.newInstance(arguments);
        }
        catch (InstantiationException e) {
            // All four reflective failures become the same unchecked RuntimeException naming only
            // the class. Callers cannot tell a missing constructor from one that threw.
            throw new RuntimeException("Cannot instantiate class " + accessControllerClass.getName());
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot instantiate class " + accessControllerClass.getName());
        }
        catch (InvocationTargetException e) {
            throw new RuntimeException("Cannot instantiate class " + accessControllerClass.getName());
        }
        catch (NoSuchMethodException e) {
            throw new RuntimeException("Cannot instantiate class " + accessControllerClass.getName());
        }
    }

    /**
     * Tests if the given <code>AccessibleObjectType</code>
     * is registered.
     *
     * @param  accessibleObjectType  The object type to be checked.
     * @return <code>true</code> if it is registered.
     */
    public boolean isRegistered(AccessibleObjectType accessibleObjectType) {
        Assertion.checkNotNull(accessibleObjectType, "accessibleObjectType");
        // Registration is keyed by name, so this answers true for any instance whose getName()
        // matches a registered type.
        return mRegistryAccessibleObjectType.containsKey(
            Symbol.forName(accessibleObjectType.getName()));
    }

    /**
     * Registers an instance of <code>AccessibleObjectType</code>
     * with the class of its matching <code>AccessController</code>.
     *
     * @param  accessibleObjectType  instance of the object type to be registered
     * @param  controllerClass       controller class matching the type
     * @exception AccessibleObjectTypeAlreadyRegisteredException is thrown if type already registered.
     */
    public void registerType(
        AccessibleObjectType accessibleObjectType,
        Class controllerClass)
        throws AccessibleObjectTypeAlreadyRegisteredException
    {
        Assertion.checkNotNull(accessibleObjectType, "accessibleObjectType");
        Assertion.checkNotNull(controllerClass, "controllerClass");
        // The controller class must be AccessController or a subtype, checked before anything is
        // stored.
        Assertion.check(
            AccessController.class.isAssignableFrom(controllerClass),
            "AccessController.class.isAssignableFrom(controllerClass)");
        // Duplicates are detected by name. A different AccessibleObjectType instance with the same
        // getName() is rejected, and the first registration is kept.
        if (isRegistered(accessibleObjectType)) {
            throw new AccessibleObjectTypeAlreadyRegisteredException("AbstractAccessibleObjectType " + accessibleObjectType.getName() + " already registered");
        }
        mRegistryAccessibleObjectType.put(Symbol.forName(accessibleObjectType.getName()),
            new Pair(accessibleObjectType,controllerClass));
        // The back-reference is set only after the put succeeds. A type rejected as a duplicate,
        // or one failing the assertions above, is never linked to this manager.
        accessibleObjectType.setAuthorizationManager(this);
    }

    /**
     * Gets the <code>AccessibleObjectType</code> with the given name.
     *
     * @param  accessibleObjectTypeName  name of the object type
     * @return <code>AccessibleObjectType</code> with the given name
     * @exception AccessibleObjectTypeNotFoundException thrown if object type not found
     */
    public AccessibleObjectType getAccessibleObjectType(
        String accessibleObjectTypeName)
        throws AccessibleObjectTypeNotFoundException
    {
        Assertion.checkNotNull(accessibleObjectTypeName, "typeName");
        Symbol type = Symbol.forName(accessibleObjectTypeName);
        // The name is turned into a Symbol so it matches the keys written by registerType. The
        // head of the stored Pair is the exact type instance that was registered.
        if (mRegistryAccessibleObjectType.containsKey(type)) {
            return (AccessibleObjectType)(((Pair)mRegistryAccessibleObjectType.get(type)).getHead());
        }
        throw new AccessibleObjectTypeNotFoundException(
            "AccessibleObjectType " + accessibleObjectTypeName + " not registered");
    }

    // -----------------------------------------------
    // AccessRestrictionType and AccessRestrictionController
    
    /**
     * Registers an instance of <code>AccessRestrictionType</code>
     * with the class of its matching <code>AccessRestrictionController</code>.
     *
     * @param  restrictionType  instance of the restriction type to be registered
     * @param  controllerClass       controller class matching the type
     * @exception AccessRestrictionTypeAlreadyRegisteredException is thrown if type already registered.
     */
    public void registerType(
        AccessRestrictionType restrictionType,
        Class controllerClass)
        throws AccessRestrictionTypeAlreadyRegisteredException
    {
        Assertion.checkNotNull(restrictionType, "restrictionType");
        Assertion.checkNotNull(controllerClass, "controllerClass");
        // Same rule as for object types: the controller class must be assignable to
        // AccessRestrictionController before the type is stored.
        Assertion.check(
            AccessRestrictionController.class.isAssignableFrom(controllerClass),
            "AccessRestrictionController.class.isAssignableFrom(controllerClass)");
        if (isRegistered(restrictionType)) {
            throw new AccessRestrictionTypeAlreadyRegisteredException("AbstractAccessRestrictionType " + restrictionType.getName() + " already registered");
        }
        // Unlike object-type registration, the restriction type is given no reference back to this
        // manager. Only the name-keyed Pair is stored.
        mRegistryAccessRestrictionType.put(Symbol.forName(restrictionType.getName()),
            new Pair(restrictionType,controllerClass));
    }

    /**
     * Tests if the given <code>AccessRestrictionType</code>
     * is registered.
     *
     * @param  restrictionType  The restriction type to be checked.
     * @return <code>true</code> if it is registered.
     */
    public boolean isRegistered(AccessRestrictionType restrictionType) {
        Assertion.checkNotNull(restrictionType, "restrictionType");
        // Also true for a different instance that shares a registered name.
        return mRegistryAccessRestrictionType.containsKey(Symbol.forName(restrictionType.getName()));
    }
    
    /**
     * Gets the <code>AccessRestrictionType</code> with the given name.
     *
     * @param  accessRestrictionTypeName  name of the restriction type
     * @return <code>AccessRestrictionType</code> with the given name
     * @exception AccessRestrictionTypeNotFoundException thrown if restriction type not found
     */
    public AccessRestrictionType getAccessRestrictionType(
        String accessRestrictionTypeName)
        throws AccessRestrictionTypeNotFoundException
    {
        Assertion.checkNotNull(accessRestrictionTypeName, "typeName");
        Symbol type = Symbol.forName(accessRestrictionTypeName);
        // Lookup by Symbol of the name, as for object types. An unknown name throws
        // AccessRestrictionTypeNotFoundException.
        if (mRegistryAccessRestrictionType.containsKey(type)) {
            return (AccessRestrictionType)(((Pair)mRegistryAccessRestrictionType.get(type)).getHead());
        }
        throw new AccessRestrictionTypeNotFoundException("AbstractAccessRestrictionType " + accessRestrictionTypeName + " not registered");
    }
    
    /**
     * Gets the registered <code>AccessRestrictionController</code> for the given instance of <code>AccessRestrictionType</code>.
     *
     * @param  restrictionType  The restriction type.
     * @return The access restriction controller.
     */
    public AccessRestrictionController getAccessRestrictionController(
        AccessRestrictionType restrictionType)
    {
        Assertion.checkNotNull(restrictionType, "restrictionType");
        Assertion.check(
            mRegistryAccessRestrictionType.containsKey(
                Symbol.forName(restrictionType.getName())),
                "mRegistryAccessRestrictionType.containsKey(Symbol.forName(restrictionType.getName()))");
        Class restrictionControllerClass =
            (Class)(((Pair)mRegistryAccessRestrictionType.get(Symbol.forName(restrictionType.getName()))).getTail());
        // Restriction controllers, unlike access controllers, are built through a declared
        // no-argument constructor. The registered class must have one, and every call returns a
        // fresh instance.
        Class parameters[] =
        {
        };
        Constructor restrictionControllerConstr = null;
        try {
            restrictionControllerConstr = restrictionControllerClass.getDeclaredConstructor(parameters);
            Object arguments[] = {
            };
            return (AccessRestrictionController)restrictionControllerConstr.newInstance(arguments);
        }
        catch (InstantiationException e) {
            throw new RuntimeException("Cannot instantiate class " + restrictionControllerClass.getName());
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot instantiate class " + restrictionControllerClass.getName());
        }
        catch (InvocationTargetException e) {
            throw new RuntimeException("Cannot instantiate class " + restrictionControllerClass.getName());
        }
        catch (NoSuchMethodException e) {
            throw new RuntimeException("Cannot instantiate class " + restrictionControllerClass.getName());
        }
    }
    
    // -----------------------------------------------
    // Permissions
    
    /**
     * Checks if an access is permitted.
     *
     * @param  accessibleObjectTypeName  the name of an <code>AccessibleObjectType</code> known to the authorization system.
     * @param  operation                 the operation to be performed.
     * @param  accessibleObject          the object to be accessed.
     * @param  ticket                    the user ticket referring to the user making the access.
     * @param  parameter                 additional parameter for the access.
     * @return true if access to this object in this way is permitted.
     *
     * @exception AccessibleObjectTypeNotFoundException is thrown if an unknown <code>AccessibleObjectType</code> name has been passed.
     */
    public boolean isAccessPermitted(
        String accessibleObjectTypeName,
        Operation operation,
        Object accessibleObject,
        UserTicket ticket,
        Object parameter)
        throws AccessibleObjectTypeNotFoundException
    {
        Assertion.checkNotNull(accessibleObjectTypeName, "accessibleObjectTypeName");
        Assertion.checkNotNull(operation, "operation");
        Assertion.checkNotNull(accessibleObject, "object");
        Assertion.checkNotNull(ticket, "ticket");
        // An unknown type name throws AccessibleObjectTypeNotFoundException here, before any
        // controller is created. A registered type whose controller cannot be constructed throws
        // RuntimeException from getAccessController.
        AccessibleObjectType accessibleObjectType = getAccessibleObjectType(accessibleObjectTypeName);
        AccessController accessController = getAccessController(accessibleObjectType);
        // parameter is not checked and may be null. It is passed unchanged inside the
        // AccessDescription for the controller to interpret.
        AccessDescription accessDescription = new AccessDescription(operation, accessibleObject, parameter);
        return accessController.isAccessPermitted(accessDescription, ticket);
    }

    /**
     * Checks if an access is permitted.
     *
     * @param  accessibleObjectTypeName  the name of an <code>AccessibleObjectType</code> known to the authorization system.
     * @param  operation                 the operation to be performed.
     * @param  accessibleObject          the object to be accessed.
     * @param  ticket                    the user ticket referring to the user making the access.
     * @return true if access to this object in this way is permitted.
     *
     * @exception AccessibleObjectTypeNotFoundException is thrown if an unknown <code>AccessibleObjectType</code> name has been passed.
     */
    public boolean isAccessPermitted(
        String accessibleObjectTypeName,
        Operation operation,
        Object accessibleObject,
        UserTicket ticket)
        throws AccessibleObjectTypeNotFoundException
    {
        Assertion.checkNotNull(mDataCache, "mDataCache");
        Assertion.checkNotNull(accessibleObjectTypeName, "accessibleObjectTypeName");
        Assertion.checkNotNull(operation, "operation");
        Assertion.checkNotNull(accessibleObject, "object");
        Assertion.checkNotNull(ticket, "ticket");
        AccessibleObjectType accessibleObjectType = getAccessibleObjectType(accessibleObjectTypeName);
        AccessController accessController = getAccessController(accessibleObjectType);
        // Same flow as the five-argument form, but the AccessDescription carries no parameter.
        AccessDescription accessDescription = new AccessDescription(operation, accessibleObject);
        return accessController.isAccessPermitted(accessDescription, ticket);
    }
    
    /**
     * Finds permissions for the given accessible object.
     * A permission refers to an object but does not refer to an object type.
     *
     * @param  accessibleObjectName  the (string) name of the accessible object to be accessed.
     *
     * @return the names of the permissions pointing to this accessible object
     */
    public String[] getPermissionsForObject(String accessibleObjectName)
        throws AuthorizationException
    {
        Assertion.checkNotNull(mDataCache, "mDataCache");
        Assertion.checkNotNull(accessibleObjectName, "accessibleObjectName");
        // One name is returned per permission, in the order the cache returns them. An empty
        // result from the cache gives an empty array.
        Permission[] permissions = mDataCache.getPermissionsForObject(accessibleObjectName);
        String[] permissionNames = new String[permissions.length];
        for (int i=0; i<permissions.length; i++) {
            permissionNames[i] = permissions[i].getName();
        }
        return permissionNames;
    }
    
    /**
     * Gets permissions for an accessible object that are granted to the given user.
     *
     * @param  accessibleObjectName  the (string) name of the accessible object to be accessed.
     * @param  ticket  the user ticket referring to the user making the access.
     *
     * @return the names of the permissions
     */
    public String[] getGrantedPermissionsForUser(String accessibleObjectName, UserTicket ticket)
        throws AuthorizationException
    {
        Assertion.checkNotNull(mDataCache, "mDataCache");
        Assertion.checkNotNull(accessibleObjectName, "accessibleObjectName");
        Assertion.checkNotNull(ticket, "ticket");
        // Names follow the cache's order. An empty grant set gives an empty array, not an
        // exception.
        Permission[] permissions = mDataCache.getGrantedPermissionsForUser(accessibleObjectName, ticket);
        String[] permissionNames = new String[permissions.length];
        for (int i=0; i<permissions.length; i++) {
            permissionNames[i] = permissions[i].getName();
        }
        return permissionNames;
    }
    
    /**
     * Finds permissions for an accessible object that are revoked for the given user.
     *
     * @param  accessibleObjectName  the (string) name of the accessible object to be accessed.
     * @param  ticket  the user ticket referring to the user making the access.
     *
     * @return the names of the permissions
     */
    public String[] getRevokedPermissionsForUser(String accessibleObjectName, UserTicket ticket)
        throws AuthorizationException
    {
        Assertion.checkNotNull(mDataCache, "mDataCache");
        Assertion.checkNotNull(accessibleObjectName, "accessibleObjectName");
        Assertion.checkNotNull(ticket, "ticket");
        // Names follow the cache's order. An empty revoke set gives an empty array.
        Permission[] permissions = mDataCache.getRevokedPermissionsForUser(accessibleObjectName, ticket);
        String[] permissionNames = new String[permissions.length];
        for (int i=0; i<permissions.length; i++) {
            permissionNames[i] = permissions[i].getName();
        }
        return permissionNames;
    }
    
    /**
     * Updates the authorization cache and returns after completion of the update.
     * @exception AuthorizationException is thrown when update of the cache failed.
     */
    public void update() throws AuthorizationException {
        Assertion.checkNotNull(mDataCache, "mDataCache");
        // The update is triggered first and then awaited. This method therefore returns only once
        // the cache reflects the storage. Reversing the two calls would wait on nothing and return
        // before the refresh.
        mDataCache.updateCache();
        mDataCache.waitOnUpdate();
    }

    // -----------------------------------------------
    // AuthorizationAdministrationManager
    
    /**
     * Checks if an operation exists.
     * (E.g. used to set values before calling 
     * makeOperation or deleteOperation).
     *
     * @param operation The operation to be checked.
     * @exception AuthorizationDataException is thrown if data could not be accessed.
     */
    public boolean doesOperationExist(Operation operation)
        throws AuthorizationDataException
    {
        Assertion.checkNotNull(mDataStorage, "mDataStorage");
        Assertion.checkNotNull(operation, "operation");
        return mDataStorage.doesOperationExist(operation);
    }

    /**
     * Makes a new operation and stores it.
     * The attributes values of the given operation are used.
     *
     * @param operation The operation to be stored.
     * @exception AuthorizationDataException is thrown if data could not be accessed.
     */
    public void makeOperation(Operation operation)
        throws AuthorizationDataException
    {
        Assertion.checkNotNull(mDataStorage, "mDataStorage");
        Assertion.checkNotNull(operation, "operation");
        mDataStorage.makeOperation(operation);
    }
    
    /**
     * Deletes an operation from the storage.
     * It is identified by the attribute valuse of the given operation.
     *
     * @param operation The operation to be deleted.
     * @exception AuthorizationDataException is thrown if data could not be accessed.
     */
    public void deleteOperation(Operation operation)
        throws AuthorizationDataException
    {
        Assertion.checkNotNull(mDataStorage, "mDataStorage");
        Assertion.checkNotNull(operation, "operation");
        mDataStorage.delete(operation);
    }
    
    /**
     * Makes a permission name to return it
     * like with @see #makePermission, but without
     * creating the permission.
     *
     * @param operation The operation of the permission.
     * @param accessibleObject The object of the permission.
     * @param accessibleObjectType The type of the object.
     *
     * @return The name of the permission.
     *
     * @see #makePermission
     * @see #makePermission(com.raltetro.quasar.authorization.Operation,java.lang.Object,com.raltetro.quasar.authorization.AccessibleObjectType)
     */
    public String makePermissionName(
        Operation operation,
        Object accessibleObject,
        AccessibleObjectType accessibleObjectType)
    {
        Assertion.checkNotNull(mDataStorage, "mDataStorage");
        Assertion.checkNotNull(operation, "operation");
        Assertion.checkNotNull(accessibleObject, "accessibleObject");
        Assertion.checkNotNull(accessibleObjectType, "type");
        // The permission name is the operation name directly followed by the type's object name,
        // with no separator. For example, operation "read" and object name "Doc1" give "readDoc1".
        // makePermission relies on producing the same string.
        return new String(operation.getName() + accessibleObjectType.makeAccessibleObjectName(accessibleObject));
    }
    
    /**
     * Adds a permission to this permission set. A permission
     * is made of an operation and an accessible object. And
     * to make a bit clearer, it has a type that the object
     * has to be...
     *
     * This method creates a permission name automatically.
     * Use the method @see #makePermissionName to get what
     * the name will be.
     *
     * @param operation The operation of the permission.
     * @param accessibleObject The object of the permission.
     * @param accessibleObjectType The type of the object.
     *
     * @return The name of the created permission.
     *
     * @exception AuthorizationDataException is thrown if data could not be accessed.
     *
     * @see #makePermissionName
     */
    public String makePermission(
        Operation operation,
        Object accessibleObject,
        AccessibleObjectType accessibleObjectType)
        throws AuthorizationDataException
    {
        Assertion.checkNotNull(operation, "operation");
        Assertion.checkNotNull(accessibleObject, "accessibleObject");
        Assertion.checkNotNull(accessibleObjectType, "type");
        // The name is computed once and both stored and returned, so the caller gets exactly the
        // name the storage received.
        String permissionName = makePermissionName(operation, accessibleObject, accessibleObjectType);
        makePermission(operation, accessibleObject, accessibleObjectType, permissionName);
        return permissionName;
    }

    /**
     * Adds a permission to this permission set. A permission
     * is made of an operation and an accessible object. And
     * to make a bit clearer, it has a type that the object
     * has to be...
     *
     * @param operation The operation of the permission.
     * @param accessibleObject The object of the permission.
     * @param accessibleObjectType The type of the object.
     * @param permissionName The name of the created permission (may not be null).
     *
     * @exception AuthorizationDataException is thrown if data could not be accessed.
     */
    public void makePermission(
        Operation operation,
        Object accessibleObject,
        AccessibleObjectType accessibleObjectType,
        String permissionName)
        throws AuthorizationDataException
    {
        Assertion.checkNotNull(mDataStorage, "mDataStorage");
        Assertion.checkNotNull(operation, "operation");
        Assertion.checkNotNull(accessibleObject, "accessibleObject");
        Assertion.checkNotNull(accessibleObjectType, "type");
        Assertion.checkNotNull(permissionName, "name");
        mDataStorage.makePermission(operation, accessibleObject, accessibleObjectType, permissionName);
    }

    /**
     * Deletes a permission from the storage.
     *
     * @param permissionName The name of the permission to be deleted.
     *
     * @exception AuthorizationDataException is thrown if data could not be accessed
     *  or the permission is unknown.
     */
    public void deletePermission(String permissionName)
        throws AuthorizationDataException
    {
        Assertion.checkNotNull(mDataStorage, "mDataStorage");
        Assertion.checkNotNull(permissionName, "permissionName");
        // An unknown name is reported as an error rather than silently ignored, so a delete either
        // removes an existing permission or throws.
        Permission permission = mDataStorage.getPermission(permissionName);
        if (permission != null) {
            mDataStorage.delete(permission);
        }
        else {
            throw new AuthorizationDataException("unknown permission: " + permissionName);
        }
    }
    
    /**
     * Returns the names of the permissions matching the parameters.
     *
     * @param operation The operation to look for.
     * @param accessibleObject The object or objects to look for.
     * @param accessibleObjectType The type of the object or objects.
     *
     * @return Names of the Permissions.
     *
     * @exception AuthorizationDataException is thrown if data could not be accessed
     *  or no permissions could be found.
     */
    public String[] getPermissions(
        Operation operation,
        Object accessibleObject,
        AccessibleObjectType accessibleObjectType)
        throws AuthorizationDataException
    {
        Assertion.checkNotNull(mDataStorage, "mDataStorage");
        Assertion.checkNotNull(operation, "operation");
        Assertion.checkNotNull(accessibleObject, "accessibleObject");
        Assertion.checkNotNull(accessibleObjectType, "type");
        Permission[] permission =
            mDataStorage.getPermissions(operation, accessibleObject, accessibleObjectType);
        // A null result from storage is treated as not found and throws. An empty array returns an
        // empty array.
        if (permission != null) {
            String[] result = new String[permission.length];
            for (int i=0; i<permission.length; i++) {
                result[i] = permission[i].getName();
            }
            return result;
        }
        else {
            throw new AuthorizationDataException("could not find permissions for: " + operation + ", " + accessibleObject);
        }
    }
    
    /**
     * Makes and stores a new access restriction.
     *
     * @param name The name of the access restriction (has to be unique).
     * @param type The type of the access restriction.
     * @param parameterValues The parameter values for the parameters of the access restriction
     *        (a key value map).
     *
     * @exception AuthorizationDataException is thrown if data could not be accessed
     *  or the restriction could not be updated.
     */
    public void makeAccessRestriction(
        String name,
        AccessRestrictionType type,
        Map parameterValues)
        throws AuthorizationDataException
    {
        Assertion.checkNotNull(mDataStorage, "mDataStorage");
        Assertion.checkNotNull(type, "type");
        Assertion.checkNotNull(parameterValues, "parameterValues");
        
        AccessRestriction accessRestriction = mDataStorage.makeAccessRestriction(name, type);

        // Defaults are applied first, then each supplied entry overrides one parameter. Parameters
        // missing from the map keep their default, and an empty map leaves all defaults in place.
        // Every key must be a String, or the cast below throws ClassCastException.
        accessRestriction.setDefaultParameters();

        Iterator parameterNameIterator = parameterValues.keySet().iterator();
        while (parameterNameIterator.hasNext()) {
            String parameterName = (String)(parameterNameIterator.next());
            accessRestriction.setParameterValue(parameterName, parameterValues.get(parameterName));
        }
        
        try {
            // Parameter changes take effect in storage only through update. A failure is traced
            // with its stack only when FULL tracing is on for the authorization package, and is
            // always rethrown as AuthorizationDataException naming the restriction.
            accessRestriction.update();
        }
        catch (AuthorizationException x) {
            if (Debug.isTraced("com.raltetro.quasar.authorization", TraceLevel.FULL)) {
                x.printStackTrace(Debug.getPrintStream());
            }
            throw new AuthorizationDataException("error while updating restriction: " + name);
        }
    }
    
    /**
     * Deletes an access restriction from this storage.
     * The name is used to identify it.
     *
     * @param name The name of the access restriction (has to be unique).
     *
     * @exception AuthorizationDataException is thrown if data could not be accessed
     *  or the access restriction is unknown.
     */
    public void deleteAccessRestriction(String name)
        throws AuthorizationDataException
    {
        Assertion.checkNotNull(mDataStorage, "mDataStorage");
        Assertion.checkNotNull(name, "restrictionName");
        // An unknown restriction name throws instead of being ignored.
        AccessRestriction accessRestriction = mDataStorage.getAccessRestriction(name);
        if (accessRestriction != null) {
            mDataStorage.delete(accessRestriction);
        }
        else {
            throw new AuthorizationDataException("unknown access restriction: " + name);
        }
    }
    
    /**
     * Sets the restrictions of a permission.
     *
     * @param permissionName The name of the permission to be altered.
     * @param restrictionNames Names of the restriction(s) to be attached to the permission.
     *
     * @exception AuthorizationDataException is thrown if data could not be accessed,
     *  the name of the permission, the restriction is unknown
     *  or the restriction cannot be attached to the permission.
     */
    public void setRestrictionsOfPermission(
        String permissionName,
        String[] restrictionNames)
        throws AuthorizationDataException
    {
        Assertion.checkNotNull(mDataStorage, "mDataStorage");
        Assertion.checkNotNull(permissionName, "permissionName");
        Assertion.checkNotNull(restrictionNames, "restrictionNames");
        Permission permission = mDataStorage.getPermission(permissionName);
        AccessRestriction[] accessRestrictions = null;
        if (permission != null) {
            // All restriction names are resolved before the permission is touched. The first
            // unknown name aborts with the permission unchanged. An empty array passes and sets no
            // restrictions.
            accessRestrictions = new AccessRestriction[restrictionNames.length];
            for (int i=0; i<restrictionNames.length; i++) {
                accessRestrictions[i] = mDataStorage.getAccessRestriction(restrictionNames[i]);
                if (accessRestrictions[i] == null) {
                    throw new AuthorizationDataException("unknown restriction: " + restrictionNames[i]);
                }
            }
            try {
                // setRestrictions changes the in-memory permission, and update persists it. Either
                // failing becomes AuthorizationDataException naming the permission.
                permission.setRestrictions(accessRestrictions);
                permission.update();
            }
            catch (AuthorizationException x) {
                throw new AuthorizationDataException("error while updating the permission: " + permissionName);
            }
        }
        else {
            throw new AuthorizationDataException("unknown permission: " + permissionName);
        }
    }
    
    /**
     * Deletes a permission group from this storage.
     *
     * @param groupName The name of the group to be deleted.
     *
     * @exception AuthorizationDataException is thrown if data could not be accessed.
     */
    public void deletePermissionGroup(String groupName)
        throws AuthorizationDataException
    {
        Assertion.checkNotNull(mDataStorage, "mDataStorage");
        Assertion.checkNotNull(groupName, "groupName");
        PermissionGroup permissionGroup = mDataStorage.getPermissionGroup(groupName);
        mDataStorage.delete(permissionGroup);
    }
        
    /**
     * Sets the permissions (elements) of a permission group (set).
     * Two permissions with the same operation and accessible object
     * may not be members of the same group.
     *
     * @param groupName The name of the group to be altered.
     * @param memberPermissions Members - permissions - of this permission group.
     *
     * @exception AuthorizationDataException is thrown if data could not be accessed,
     *  or the group to be altered or a member permission does not exist.
     */
    public void setPermissionsOfPermissionGroup(
        String groupName,
        String[] memberPermissions)
        throws AuthorizationDataException
    {
        Assertion.checkNotNull(mDataStorage, "mDataStorage");
        Assertion.checkNotNull(groupName, "groupName");
        Assertion.checkNotNull(memberPermissions, "permissionNames");
        PermissionGroup permissionGroup = mDataStorage.getPermissionGroup(groupName);
        if (permissionGroup == null) {
            throw new AuthorizationDataException("could not find permission group: " + groupName);
        }
        
        // Every member is resolved and checked before the group is touched, so any unknown name or
        // clash leaves the group unchanged. An empty array passes all checks and is set as the
        // member list.
        Permission[] permissions = new Permission[memberPermissions.length];
        for (int i=0; i<memberPermissions.length; i++) {
            permissions[i] = mDataStorage.getPermission(memberPermissions[i]);
            if (permissions[i] == null) {
                throw new AuthorizationDataException("could not find permission: " + memberPermissions[i]);
            }
            // Each new member is compared with all earlier ones, which takes quadratic time in the
            // member count. Two members clash when both operation and accessible object name are
            // equal. Listing the same permission name twice is also rejected, since it clashes
            // with itself.
            for (int j=0; j<i; j++) {
                if (permissions[j].getOperation().equals(permissions[i].getOperation()) &&
                    permissions[j].getAccessibleObjectName().equals(permissions[i].getAccessibleObjectName()))
                {
                    throw new AuthorizationDataException(
                        "Two permissions " +
                            permissions[j].getName() + " and " + permissions[i].getName() + " for the same accessible object and operation " +
                            " in permission group " + groupName
                        );
                }
            }
        }
        
        try {
            // setMembers changes the in-memory group, and update persists it. Either failing
            // becomes AuthorizationDataException.
            permissionGroup.setMembers(permissions);
            permissionGroup.update();
        }
        catch (AuthorizationException x) {
            throw new AuthorizationDataException("error while updating the restriction group: " + groupName);
        }
    }
    
    /**
     * Sets the parent of the specified permission.
     *
     * @param childPermissionName The name of the permission to be altered.
     * @param parentPermissionName The name of the new parent permission (null removes the parent).
     *
     * @exception AuthorizationDataException is thrown if data could not be accessed,
     *  or the permission to be altered does not exist.
     */
    public void setParentOfPermission(
        String childPermissionName,
        String parentPermissionName)
        throws AuthorizationDataException
    {
        Assertion.checkNotNull(mDataStorage, "mDataStorage");
        Assertion.checkNotNull(childPermissionName, "childName");
        try {
            Permission childPermission = mDataStorage.getPermission(childPermissionName);
            if (childPermission == null) {
                throw new AuthorizationDataException("unknown permission: " + childPermissionName);
            }
            // A null parent name clears the parent, and a non-null name must refer to an existing
            // permission. In both cases the change is persisted by the update below.
            if (parentPermissionName == null) {
                childPermission.setParent(null);
            }
            else {
                Permission parentPermission = mDataStorage.getPermission(parentPermissionName);
                if (parentPermission == null) {
                    throw new AuthorizationDataException("unknown permission: " + parentPermissionName);
                }
                childPermission.setParent(parentPermission);
            }
            // The parent change takes effect in storage only through this update. A failure is
            // reported as AuthorizationDataException naming the child permission.
            childPermission.update();
        }
        catch (AuthorizationException x) {
            throw new AuthorizationDataException("error while updating the permission: " + childPermissionName);
        }
    }

    /**
     * Returns the type of an access restriction.
     *
     * @param accessRestrictionName The name of the restriction.
     *
     * @exception AuthorizationDataException is thrown if data could not be accessed or restriction does not exist.
     */
    public AccessRestrictionType getTypeOfRestriction(
        String accessRestrictionName)
        throws AuthorizationDataException
    {
        Assertion.checkNotNull(mDataStorage, "mDataStorage");
        Assertion.checkNotNull(accessRestrictionName, "restrictionName");
        AccessRestriction accessRestriction = mDataStorage.getAccessRestriction(accessRestrictionName);
        if (accessRestriction == null) {
            throw new AuthorizationDataException("unknown restriction: " + accessRestrictionName);
        }
        return accessRestriction.getType();
    }

    /**
     * Returns the names of all parameters of a restriction.
     *
     * @param accessRestrictionName The name of the restriction.
     *
     * @exception AuthorizationDataException is thrown if data could not be accessed,
     *  or the restriction does not exist.
     */
    public String[] getParametersOfRestriction(String accessRestrictionName)
        throws AuthorizationDataException
    {
        Assertion.checkNotNull(mDataStorage, "mDataStorage");
        Assertion.checkNotNull(accessRestrictionName, "restrictionName");
        AccessRestriction accessRestriction = mDataStorage.getAccessRestriction(accessRestrictionName);
        if (accessRestriction == null) {
            throw new AuthorizationDataException("unknown restriction: " + accessRestrictionName);
        }
        RestrictionParameter[] parameters = accessRestriction.getParameters();
        // A restriction whose parameter array is null is treated as having no parameters.
        if (parameters == null) {
            return new String[0];
        }
        String[] parameterNames = new String[parameters.length];
        for (int i=0; i<parameters.length; i++) {
            parameterNames[i] = parameters[i].getName();
        }
        return parameterNames;
    }
    
    /**
     * Returns the type of parameter of a restriction.
     * (This may be needed to understand better what
     * a the parameter value describes).
     *
     * @param accessRestrictionName The name of the restriction.
     * @param parameterName The name of the parameter.
     *
     * @exception AuthorizationDataException is thrown if data could not be accessed,
     *  or the restriction/parameter does not exist.
     */
    public Class getTypeOfRestrictionParameter(
        String accessRestrictionName,
        String parameterName)
        throws AuthorizationDataException
    {
        Assertion.checkNotNull(mDataStorage, "mDataStorage");
        Assertion.checkNotNull(accessRestrictionName, "restrictionName");
        Assertion.checkNotNull(parameterName, "parameterName");
        AccessRestriction accessRestriction = mDataStorage.getAccessRestriction(accessRestrictionName);
        if (accessRestriction == null) {
            throw new AuthorizationDataException("unknown restriction: " + accessRestrictionName);
        }
        RestrictionParameter[] parameters = accessRestriction.getParameters();
        // Parameter names are matched with equals. The first match wins, and no match throws
        // AuthorizationDataException.
        for (int i=0; parameters != null && i<parameters.length; i++) {
            if (parameters[i].getName().equals(parameterName)) {
                return parameters[i].getType();
            }
        }
        throw new AuthorizationDataException("restriction " + accessRestrictionName + " has no parameter " + parameterName);
    }
    
    /**
     * Returns the value of a parameter of a restriction.
     *
     * @param accessRestrictionName The name of the restriction.
     * @param parameterName The name of the parameter.
     *
     * @exception AuthorizationDataException is thrown if data could not be accessed,
     *  or the restriction/parameter does not exist.
     */
    public Object getValueOfRestrictionParameter(
        String accessRestrictionName,
        String parameterName)
        throws AuthorizationDataException
    {
        Assertion.checkNotNull(mDataStorage, "mDataStorage");
        Assertion.checkNotNull(accessRestrictionName, "restrictionName");
        Assertion.checkNotNull(parameterName, "parameterName");
        AccessRestriction accessRestriction = mDataStorage.getAccessRestriction(accessRestrictionName);
        if (accessRestriction == null) {
            throw new AuthorizationDataException("unknown restriction: " + accessRestrictionName);
        }
        RestrictionParameter[] parameters = accessRestriction.getParameters();
        // Same lookup as getTypeOfRestrictionParameter. The first parameter with an equal name
        // supplies the value, which may itself be null.
        for (int i=0; parameters != null && i<parameters.length; i++) {
            if (parameters[i].getName().equals(parameterName)) {
                return parameters[i].getValue();
            }
        }
        throw new AuthorizationDataException("restriction " + accessRestrictionName + " has no parameter " + parameterName);
    }
    
    /**
     * Returns the names of the AccessRestrictions of a permission.
     *
     * @param permissionName Name of the permission.
     *
     * @exception AuthorizationDataException is thrown if data could not be accessed
     *  or the permission does not exist.
     */
    public String[] getRestrictionsOfPermission(String permissionName)
        throws AuthorizationDataException
    {
        Assertion.checkNotNull(mDataStorage, "mDataStorage");
        Assertion.checkNotNull(permissionName, "permissionName");
        Permission permission = mDataStorage.getPermission(permissionName);
        if (permission == null) {
            throw new AuthorizationDataException("unknown permission: " + permissionName);
        }
        AccessRestriction[] restrictions = permission.getRestrictions();
        // A permission with a null restriction array reports none, as an empty array.
        if (restrictions == null) {
            return new String[0];
        }
        String[] restrictionNames = new String[restrictions.length];
        for (int i=0; i<restrictions.length; i++) {
            restrictionNames[i] = restrictions[i].getName();
            if (restrictionNames[i] == null) {
                throw new AuthorizationDataException("unknown restriction: " + restrictions[i].getName());
            }
        }
        return restrictionNames;
    }

    /**
     * Returns the Operation of a permission.
     *
     * @param permissionName Name of the permission.
     *
     * @return the operation of the permission.
     *
     * @exception AuthorizationDataException is thrown if data could not be accessed
     *  or the permission does not exist.
     */
    public Operation getOperationOfPermission(String permissionName)
        throws AuthorizationDataException
    {
        Assertion.checkNotNull(mDataStorage, "mDataStorage");
        Assertion.checkNotNull(permissionName, "permissionName");
        Permission permission = mDataStorage.getPermission(permissionName);
        if (permission == null) {
            throw new AuthorizationDataException("unknown permission: " + permissionName);
        }
        // A stored permission is expected always to carry an operation. A null here fails the
        // assertion instead of being returned.
        Assertion.checkNotNull(permission.getOperation(), "permission.getOperation()");
        return permission.getOperation();
    }

    /**
     * Returns the name of the object of a permission.
     *
     * @param permissionName Name of the permission.
     *
     * @return the name of the object the permission refers to.
     *
     * @exception AuthorizationDataException is thrown if data could not be accessed
     *  or the permission does not exist.
     */
    public String getObjectNameOfPermission(String permissionName)
        throws AuthorizationDataException
    {
        Assertion.checkNotNull(mDataStorage, "mDataStorage");
        Assertion.checkNotNull(permissionName, "permissionName");
        Permission permission = mDataStorage.getPermission(permissionName);
        if (permission == null) {
            throw new AuthorizationDataException("unknown permission: " + permissionName);
        }
        // A stored permission is expected always to carry an object name. A null fails the
        // assertion.
        Assertion.checkNotNull(permission.getAccessibleObjectName(), "permission.getAccessibleObjectName()");
        return permission.getAccessibleObjectName();
    }

    /**
     * Creates a permission group in the storage.
     *
     * @param groupName Name of the permission group.
     *
     * @exception AuthorizationDataException is thrown if data could not be accessed.
     */
    public void makePermissionGroup(String groupName)
        throws AuthorizationDataException
    {
        Assertion.checkNotNull(mDataStorage, "mDataStorage");
        Assertion.checkNotNull(groupName, "groupName");
        mDataStorage.makePermissionGroup(groupName);
    }
    
    /**
     * Returns the names of the permissions (elements) of a permission
     * group (set).
     *
     * @param groupName The name of the group.
     *
     * @exception AuthorizationDataException is thrown if data could not be accessed,
     *  or the group does not exist.
     */
    public String[] getPermissionsOfPermissionGroup(String groupName)
        throws AuthorizationDataException
    {
        Assertion.checkNotNull(mDataStorage, "mDataStorage");
        Assertion.checkNotNull(groupName, "groupName");
        PermissionGroup permissionGroup = mDataStorage.getPermissionGroup(groupName);
        if (permissionGroup == null) {
            throw new AuthorizationDataException("unknown permission group: " + groupName);
        }
        Permission[] permissions = permissionGroup.getMembers();
        // A group with a null member array reports no members, as an empty array.
        if (permissions == null) {
            return new String[0];
        }
        String[] permissionNames = new String[permissions.length];
        for (int i=0; i<permissions.length; i++) {
            permissionNames[i] = permissions[i].getName();
            if (permissionNames[i] == null) {
                throw new AuthorizationDataException("unknown permission: " + permissions[i].getName());
            }
        }
        return permissionNames;
    }

    /**
     * Returns the name of the parent of a permission.
     *
     * @param childName The name of the permission.
     *
     * @return the name of the parent permission, or null if it has none.
     *
     * @exception AuthorizationDataException is thrown if data could not be accessed
     *   or the permission does not exist.
     */
    public String getParentOfPermission(String childName)
        throws AuthorizationDataException
    {
        Assertion.checkNotNull(mDataStorage, "mDataStorage");
        Assertion.checkNotNull(childName, "childName");
        Permission permission = mDataStorage.getPermission(childName);
        if (permission == null) {
            throw new AuthorizationDataException("unknown permission: " + childName);
        }
        Permission parent = permission.getParent();
        // Having no parent is a normal outcome and returns null. Only an unknown child name
        // throws.
        if (parent == null) {
            return null;
        }
        else {
            return parent.getName();
        }
    }
    
    // -----------------------------------------------
    // Other methods

    /**
     * @return string representation (may be long)
     */
    public String toString() {
        // The output lists every registry entry, including each type instance and controller
        // class, so it grows with the number of registrations.
        return "registered AccessibleObjectTypes: " + mRegistryAccessibleObjectType +
            ", registered AccessRestrictionTypes: " + mRegistryAccessRestrictionType;
    }

}
