/*
 * Stores and loads users, user groups, permissions, permission groups, operations, access
 * restrictions with their parameters, and protected object descriptions through a persistence
 * Pool, serving both as AuthorizationStorage and as AuthenticationStorage. Single objects are
 * found by name through queryObjectByName, which turns a not-found lookup into null, and are
 * created through makePersistent, which keys each new object by its name; most results leave
 * wrapped in the Standard* adapter classes. Bulk reads execute prepared queries that prepareQuerys
 * builds inside initializeModel, so initializeModel must run before getAllPermissionData,
 * getAllUserData, getAllUserGroupData, getAllPermissions, getAllUsers or getAllUsersGroups. Only
 * one instance may be constructed, and it is kept in a static field for
 * getAuthorizationUserPersistenceManager. Persistence failures are rethrown as
 * AuthorizationDataPersistenceException or UserDataPersistenceException with the underlying
 * message appended.
 */
package com.raltetro.quasar.authorization.persistence;

import com.raltetro.quasar.authorization.AccessRestriction;
import com.raltetro.quasar.authorization.AccessRestrictionType;
import com.raltetro.quasar.authorization.AccessRestrictionTypeNotFoundException;
import com.raltetro.quasar.authorization.AccessibleObjectType;
import com.raltetro.quasar.authorization.AuthorizationException;
import com.raltetro.quasar.authorization.Operation;
import com.raltetro.quasar.authorization.administration.AuthorizationDataException;
import com.raltetro.quasar.authorization.authentication.administration.AuthenticationDataException;
import com.raltetro.quasar.authorization.authentication.implementation.Accessor;
import com.raltetro.quasar.authorization.authentication.implementation.AuthenticationStorage;
import com.raltetro.quasar.authorization.authentication.implementation.User;
import com.raltetro.quasar.authorization.implementation.AccessibleObject;
import com.raltetro.quasar.authorization.implementation.AuthorizationStorage;
import com.raltetro.quasar.authorization.implementation.StandardAuthorizationManager;
import com.raltetro.quasar.authorization.persistence.model.AccessRestrictionParameter;
import com.raltetro.quasar.authorization.persistence.model.InteractiveUser;
import com.raltetro.quasar.authorization.persistence.model.Permission;
import com.raltetro.quasar.authorization.persistence.model.PermissionGroup;
import com.raltetro.quasar.authorization.persistence.model.ProtectedObjectDescription;
import com.raltetro.quasar.authorization.persistence.model.UserGroup;
import com.raltetro.quasar.authorization.persistence.model.UserObject;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.persistence.LockMode;
import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.PersistenceModelManager;
import com.raltetro.quasar.persistence.Persistent;
import com.raltetro.quasar.persistence.PersistentNotFoundException;
import com.raltetro.quasar.persistence.Pool;
import com.raltetro.quasar.persistence.implementation.PersistenceManager;
import com.raltetro.quasar.persistence.query.PreparedQuery;
import com.raltetro.quasar.persistence.query.QueryManager;
import com.raltetro.quasar.persistence.query.QueryResult;
import com.raltetro.quasar.persistence.query.ResultExpression;
import com.raltetro.quasar.persistence.query.SingleValuedResultExpression;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * AuthorizationPersistenceManager has the responsibility to access the database.
 * It reads, creates and deletes users, user groups, permissions, permission groups,
 * operations, access restrictions and accessible objects.
 */
public class AuthorizationPersistenceManager
           implements AuthorizationStorage,
        AuthenticationStorage {

    /**
     * Holds the single instance; the constructor fills it and nothing in this class resets it, so
     * once set every later construction throws IllegalStateException.
     */
    private static AuthorizationPersistenceManager sAuthorizationUserPersistenceManager = null;
    /**
     * Read once when the class is loaded, from the system property
     * com.raltetro.quasar.authorization.db_timeout, with 1000 as the default. It is passed to every
     * lookup by name and to the two queryAll calls in makeUserData. The prepared queries do not
     * use it.
     */
    private static int sTimeout = Integer.getInteger("com.raltetro.quasar.authorization.db_timeout",
                                                                 1000).intValue();
    /**
     * Every lookup, creation and deletion goes through this pool; the constructor also casts it to
     * PersistenceManager to reach its type registry, so a pool of another class fails there with
     * ClassCastException.
     */
    private final Pool mPool;
    /**
     * Used to build path expressions and prepared queries in prepareQuerys, and to run the two
     * queryAll calls in makeUserData.
     */
    private final QueryManager mQueryManager;
    /**
     * Built in the constructor from the passed model and the pool's type registry; initializeModel
     * and recomputeModelPermissions simply delegate to it.
     */
    private final AuthorizationModelManager mModelManager;

    /**
     * The eight prepared queries below stay null until prepareQuerys runs from initializeModel;
     * each bulk read executes one of them with an empty parameter array, so calling a bulk read
     * earlier ends in a NullPointerException.
     */
    private PreparedQuery mPermissionQuery = null;
    private PreparedQuery mUserQuery = null;
    private PreparedQuery mUserGroupQuery = null;
    /**
     * Rows of the four granted and revoked queries hold three columns in a fixed order: the user
     * or user group, a Permission and a PermissionGroup; the last two may be null, which the
     * readers check before wrapping.
     */
    private PreparedQuery mUserGrantedQuery = null;
    private PreparedQuery mUserGroupGrantedQuery = null;
    private PreparedQuery mUserRevokedQuery = null;
    private PreparedQuery mUserGroupRevokedQuery = null;
    /**
     * Rows hold a ProtectedObjectDescription and one Permission from its permissionsForProtection;
     * read only by getAllPermissionData.
     */
    private PreparedQuery mPermissionDataQuery = null;

    /**
     * Checks the three arguments for null, then claims the static singleton slot before assigning
     * any field. The slot is filled before the PersistenceManager cast, so the instance is
     * registered even if that cast fails.
     */
    public AuthorizationPersistenceManager(Pool pool,
                                           QueryManager queryManager,
                                           PersistenceModelManager model) {
        Assertion.checkNotNull(pool, "pool");
        Assertion.checkNotNull(queryManager, "queryManager");
        Assertion.checkNotNull(model, "modelManager");

        // Any earlier construction that got past this check makes this one throw; there is no way
        // to replace the registered instance.
        if (sAuthorizationUserPersistenceManager != null) {
            throw new IllegalStateException();
        }
        sAuthorizationUserPersistenceManager = this;
        mPool = pool;
        mQueryManager = queryManager;
        mModelManager = new AuthorizationModelManager(model, ((PersistenceManager) pool).getTypeRegistry());
    }

    /**
     * Returns the instance registered by the constructor, or null while none has been built.
     */
    public static final AuthorizationPersistenceManager getAuthorizationUserPersistenceManager() {
        return sAuthorizationUserPersistenceManager;
    }

    /**
     * Changes the class-wide timeout used by later name lookups and by makeUserData; it affects
     * every instance at once and has no effect on the prepared queries.
     */
    public static void setTimeout(int timeout) {
        sTimeout = timeout;
    }

    /**
     * Must be called once after construction and before any bulk read: the model manager is set up
     * first and only then are the prepared-query fields filled. A failure in prepareQuerys
     * surfaces here as AuthorizationDataException.
     */
    public void initializeModel()
            throws AuthorizationException {
        mModelManager.initializeModel();
        prepareQuerys();
    }

    /**
     * Only delegates to the model manager; no query or lookup is run in this class for it.
     */
    public final void recomputeModelPermissions() {
        mModelManager.recomputeAccessControl();
    }

    /**
     * Builds a map from each protected object's name, as a Symbol, to the set of
     * StandardPermission wrappers protecting it. Each query row contributes one permission, and
     * rows for the same object share one set. Example: rows (doc1, p1), (doc1, p2), (doc2, p3)
     * give {doc1: {p1, p2}, doc2: {p3}}; an object that appears in no row is absent from the map.
     */
    public HashMap getAllPermissionData()
            throws AuthorizationDataException {
        HashMap permissionMap = new HashMap(89);
        try {
            // Needs mPermissionDataQuery, which exists only after initializeModel.
            QueryResult resultIterator = mPermissionDataQuery.execute(new Object[0]);
            while (resultIterator.hasNext()) {
                Object[] result = (Object[]) resultIterator.next();
                ProtectedObjectDescription currentAccessibleObject = (ProtectedObjectDescription) result[0];
                // Keys are Symbols made from the stored name, so callers must look entries up with
                // Symbol.forName and not with the plain string.
                Symbol currentName = Symbol.forName(currentAccessibleObject.getName());
                HashSet currentEntry = (HashSet) permissionMap.get(currentName);
                // The first row for an object creates its set; later rows for the same name add to
                // that set.
                if (currentEntry == null) {
                    currentEntry = new HashSet(19);
                    permissionMap.put(currentName,
                                      currentEntry);
                }
                // Whether a repeated permission is stored twice depends on how StandardPermission
                // defines equality and hashing.
                currentEntry.add(new StandardPermission((Permission) result[1]));
            }
            return permissionMap;
        } catch (PersistenceException e) {
            throw new AuthorizationDataPersistenceException(e,
                                                            "Cannot query permission data "
                                                                    + e.getMessage());
        }
    }

    /**
     * Returns one AccessData per user name, combining granted and revoked permissions and
     * permission groups from two queries into a single map. The granted pass runs first and
     * creates entries; the revoked pass reuses entries by name or creates new ones, so a user with
     * only revocations still gets an entry whose granted sets are empty. The returned collection
     * is the map's values view.
     */
    public Collection getAllUserData()
            throws AuthorizationDataException {
        HashMap userMap = new HashMap(89);
        try {
            // Both passes wrap a new user with StandardUser(user, true), so which pass creates an
            // entry does not change the result.
            addGrantedUserPermissions(userMap);
            addRevokedUserPermissions(userMap);
        } catch (PersistenceException e) {
            throw new AuthorizationDataPersistenceException(e,
                                                            "Cannot access user data "
                                                                    + e.getMessage());
        } catch (AuthenticationDataException e) {
            throw new AuthorizationDataException("Cannot create user data "
                                                         + e.getMessage());
        }
        return userMap.values();
    }

    /**
     * Reads every row of the granted-user query into userMap, keyed by user name. A row may carry
     * only a permission, only a permission group, both or neither; each non-null column is wrapped
     * and added to that user's granted sets, and a row with neither still gives the user an entry.
     */
    private void addGrantedUserPermissions(HashMap userMap)
            throws PersistenceException, AuthorizationDataException, AuthenticationDataException {
        QueryResult resultIterator = null;
        Object[] result = null;
        AccessData currentEntry = null;
        String currentName = null;
        UserObject currentUser = null;
        StandardPermission currentPermission = null;
        StandardPermissionGroup currentPermissionGroup = null;
        HashSet permissionSet = null;
        HashSet permissionGroupSet = null;

        resultIterator = mUserGrantedQuery.execute(new Object[0]);
        while (resultIterator.hasNext()) {
            result = (Object[]) resultIterator.next();
            currentUser = (UserObject) result[0];
            // Null columns are left unwrapped and skipped below, so a null never ends up inside a
            // permission set.
            if (result[1] != null) {
                currentPermission = new StandardPermission((Permission) result[1]);
            } else {
                currentPermission = null;
            }
            if (result[2] != null) {
                currentPermissionGroup = new StandardPermissionGroup((PermissionGroup) result[2]);
            } else {
                currentPermissionGroup = null;
            }
            currentName = currentUser.getName();
            // Entries are keyed by the stored user's name, so every row of one user, from either
            // pass, lands in the same AccessData.
            currentEntry = (AccessData) userMap.get(currentName);
            if (currentEntry == null) {
                // First row for this user: all four sets start empty, and the entry placed in
                // userMap is the one addRevokedUserPermissions later extends.
                currentEntry = new AccessData(new StandardUser(currentUser,
                                                               true),
                                              new HashSet(19),
                                              new HashSet(19),
                                              new HashSet(19),
                                              new HashSet(19));
                userMap.put(currentName,
                            currentEntry);
            }
            // The getters return the entry's own sets, so adding to these locals changes the entry
            // held in userMap without putting it back.
            permissionSet = currentEntry.getGrantedPermissions();
            permissionGroupSet = currentEntry.getGrantedPermissionGroups();
            if (currentPermission != null) {
                permissionSet.add(currentPermission);
            }
            if (currentPermissionGroup != null) {
                permissionGroupSet.add(currentPermissionGroup);
            }
        }
    }

    /**
     * Walks the revoked-user query exactly as addGrantedUserPermissions walks the granted one, but
     * fills the revoked sets of each entry; it reuses entries already in userMap and creates the
     * rest.
     */
    private void addRevokedUserPermissions(HashMap userMap)
            throws PersistenceException, AuthorizationDataException, AuthenticationDataException {
        QueryResult resultIterator = null;
        Object[] result = null;
        AccessData currentEntry = null;
        String currentName = null;
        UserObject currentUser = null;
        StandardPermission currentPermission = null;
        StandardPermissionGroup currentPermissionGroup = null;
        HashSet permissionSet = null;
        HashSet permissionGroupSet = null;

        resultIterator = mUserRevokedQuery.execute(new Object[0]);
        while (resultIterator.hasNext()) {
            result = (Object[]) resultIterator.next();
            currentUser = (UserObject) result[0];
            if (result[1] != null) {
                currentPermission = new StandardPermission((Permission) result[1]);
            } else {
                currentPermission = null;
            }
            if (result[2] != null) {
                currentPermissionGroup = new StandardPermissionGroup((PermissionGroup) result[2]);
            } else {
                currentPermissionGroup = null;
            }
            currentName = currentUser.getName();
            currentEntry = (AccessData) userMap.get(currentName);
            if (currentEntry == null) {
                // A user met only in revoked rows gets a fresh entry here, and its granted sets
                // stay empty.
                currentEntry = new AccessData(new
                                              StandardUser(currentUser,
                                                           true),
                                              new HashSet(19),
                                              new HashSet(19),
                                              new HashSet(19),
                                              new HashSet(19));
                userMap.put(currentName,
                            currentEntry);
            }
            // Only the revoked sets are touched, so granted data added by the earlier pass is
            // kept.
            permissionSet = currentEntry.getRevokedPermissions();
            permissionGroupSet = currentEntry.getRevokedPermissionGroups();
            if (currentPermission != null) {
                permissionSet.add(currentPermission);
            }
            if (currentPermissionGroup != null) {
                permissionGroupSet.add(currentPermissionGroup);
            }
        }
    }

    /**
     * Builds one AccessData per user group name from the granted-group query and then the
     * revoked-group query, the way getAllUserData does for users but within one method. A group
     * first met in the granted pass is wrapped with true as the second argument of
     * StandardUserGroup; a group met only in the revoked pass is wrapped with false; a group in
     * both keeps the wrapper from the granted pass.
     */
    public Collection getAllUserGroupData()
            throws AuthorizationDataException {
        HashMap userMap = new HashMap(89);
        try {
            QueryResult resultIterator = mUserGroupGrantedQuery.execute(new Object[0]);
            Object[] result;
            UserGroup currentUserGroup;
            String currentName;
            AccessData currentEntry;
            HashSet permissionSet;
            while (resultIterator.hasNext()) {
                result = (Object[]) resultIterator.next();
                currentUserGroup = (UserGroup) result[0];
                currentName = currentUserGroup.getName();
                // Entries are keyed by group name, so a name returned by both queries maps to a
                // single AccessData.
                currentEntry = (AccessData) userMap.get(currentName);
                if (currentEntry == null) {
                    currentEntry = new AccessData(new StandardUserGroup(currentUserGroup,
                                                                        true),
                                                  new HashSet(19),
                                                  new HashSet(19),
                                                  new HashSet(19),
                                                  new HashSet(19));
                    userMap.put(currentName,
                                currentEntry);
                }
                // The same local is pointed first at the entry's granted permissions and then at
                // its granted permission groups, and each non-null column is added to the matching
                // set.
                permissionSet = currentEntry.getGrantedPermissions();
                if (result[1] != null) {
                    permissionSet.add(new StandardPermission((Permission) result[1]));
                }
                permissionSet = currentEntry.getGrantedPermissionGroups();
                if (result[2] != null) {
                    permissionSet.add(new StandardPermissionGroup((PermissionGroup) result[2]));
                }
            }
            // Second pass over the revoked-group query; groups seen in the first pass are found by
            // name, so granted and revoked data for one group end up together.
            resultIterator = mUserGroupRevokedQuery.execute(new Object[0]);
            while (resultIterator.hasNext()) {
                result = (Object[]) resultIterator.next();
                currentUserGroup = (UserGroup) result[0];
                currentName = currentUserGroup.getName();
                currentEntry = (AccessData) userMap.get(currentName);
                if (currentEntry == null) {
                    // Reached only for a group that had no granted row; this is the one place the
                    // wrapper gets false.
                    currentEntry = new AccessData(new
                                                  StandardUserGroup(currentUserGroup,
                                                                    false),
                                                  new HashSet(19),
                                                  new HashSet(19),
                                                  new HashSet(19),
                                                  new HashSet(19));
                    userMap.put(currentName,
                                currentEntry);
                }
                // Only the revoked sets are filled here, leaving granted data from the first pass
                // untouched.
                permissionSet = currentEntry.getRevokedPermissions();
                if (result[1] != null) {
                    permissionSet.add(new StandardPermission((Permission) result[1]));
                }
                permissionSet = currentEntry.getRevokedPermissionGroups();
                if (result[2] != null) {
                    permissionSet.add(new StandardPermissionGroup((PermissionGroup) result[2]));
                }
            }
        } catch (PersistenceException e) {
            throw new AuthorizationDataPersistenceException(e,
                                                            "Cannot access user data "
                                                                    + e.getMessage());
        } catch (AuthenticationDataException e) {
            throw new AuthorizationDataException("Cannot create user data "
                                                         + e.getMessage());
        }

        return userMap.values();
    }

    /**
     * Creates a new Permission named name and links it to a protected object description and an
     * operation, reusing either when one already exists under the same name and creating it
     * otherwise. The permission is created first, before either lookup, so each call makes a new
     * permission even when description and operation already exist. Example: two calls with the
     * same operation and object but names p1 and p2 give two permissions sharing one description
     * and one operation.
     */
    public com.raltetro.quasar.authorization.implementation.Permission makePermission(
            Operation operation,
            Object accessibleObject,
            AccessibleObjectType objectType,
            String name)
            throws AuthorizationDataException {
        Assertion.checkNotNull(operation, "operation");
        Assertion.checkNotNull(accessibleObject, "accessibleObject");
        Assertion.checkNotNull(objectType, "type");
        Assertion.checkNotNull(name, "name");

        Permission newObject;
        try {
            newObject = (Permission) makePersistent(
                    Permission.class,
                    name);

            // The description name comes from the object type, so the same object reached through
            // another type may yield another description.
            String descriptionName = objectType.makeAccessibleObjectName(accessibleObject);
            // Looked up with LockMode.REFERENCE, unlike the MODIFY lock getAccessibleObject uses
            // for the same type.
            ProtectedObjectDescription description = queryAccessibleObject(descriptionName,
                                                                           LockMode.REFERENCE);
            // Null means no description has this name yet, so one is created keyed by it.
            if (description == null) {
                description = (ProtectedObjectDescription) makePersistent(
                        ProtectedObjectDescription.class,
                        descriptionName);
            }
            newObject.setProtectedObject(description);
            com.raltetro.quasar.authorization.persistence.model.Operation newOperation =
                    queryOperation(operation.getName(),
                                   LockMode.REFERENCE);
            // Same find-or-create step for the operation, keyed by operation.getName().
            if (newOperation == null) {
                newOperation =
                        (com.raltetro.quasar.authorization.persistence.model.Operation) makePersistent(
                                com.raltetro.quasar.authorization.persistence.model.Operation.class,
                                operation.getName());
            }
            newObject.setAccessOperation(newOperation);
            // All three objects are stored, operation and description first, then the permission
            // that refers to both.
            newOperation.store();
            description.store();
            newObject.store();
        } catch (PersistenceException e) {
            throw new AuthorizationDataPersistenceException(e,
                                                            "Cannot create permission "
                                                                    + e.getMessage());
        }
        // The wrapper is built only after all stores succeeded; a PersistenceException at any step
        // leads to the exception below instead.
        return new StandardPermission(newObject);
    }

    /**
     * Creates a stored PermissionGroup keyed by name and wraps it; no members are set here.
     */
    public com.raltetro.quasar.authorization.implementation.PermissionGroup makePermissionGroup(String name)
            throws AuthorizationDataException {
        Assertion.checkNotNull(name, "name");

        Persistent newPersistent;
        try {
            newPersistent = makePersistent(
                    PermissionGroup.class,
                    name);
        } catch (PersistenceException e) {
            throw new AuthorizationDataPersistenceException(e,
                                                            "Cannot create permissionGroup "
                                                                    + e.getMessage());
        }
        PermissionGroup newObject = (PermissionGroup) newPersistent;

        return new StandardPermissionGroup(newObject);
    }

    /**
     * Looks the group up under a MODIFY lock and returns null, not an exception, when no group has
     * that name.
     */
    public com.raltetro.quasar.authorization.implementation.PermissionGroup getPermissionGroup(String name)
            throws AuthorizationDataException {
        Assertion.checkNotNull(name, "name");

        PermissionGroup group;
        try {
            group = queryPermissionGroup(name,
                                         LockMode.MODIFY);
        } catch (PersistenceException e) {
            throw new AuthorizationDataPersistenceException(e,
                                                            "Cannot access permission group "
                                                                    + name
                                                                    + " "
                                                                    + e.getMessage());
        }
        if (group != null) {
            return new StandardPermissionGroup(group);
        }
        return null;
    }

    /**
     * Same pattern as getPermissionGroup for a single Permission: MODIFY lock, null when absent,
     * persistence errors wrapped with the name.
     */
    public com.raltetro.quasar.authorization.implementation.Permission getPermission(String name)
            throws AuthorizationDataException {
        Assertion.checkNotNull(name, "name");

        Permission object;
        try {
            object = queryPermission(name, LockMode.MODIFY);
        } catch (PersistenceException e) {
            throw new AuthorizationDataPersistenceException(e,
                                                            "Cannot access permission "
                                                                    + name
                                                                    + "  "
                                                                    + e.getMessage());
        }
        if (object != null) {
            return new StandardPermission(object);
        }
        return null;
    }

    /**
     * Duplicates are dropped only as far as StandardPermission defines equality. The cause of a
     * query failure is printed only when com.raltetro.quasar.authorization is traced at FULL level, and
     * is otherwise discarded.
     */
    public com.raltetro.quasar.authorization.implementation.Permission[] getAllPermissions()
            throws AuthorizationDataException {
        Object[] result = null;
        Permission persistentPermission = null;
        StandardPermission permission = null;
        HashSet permissionSet = new HashSet();
        QueryResult resultIterator = null;

        try {
            // Uses the prepared permission query, so initializeModel must have run; each row's
            // first column is the Permission.
            resultIterator = mPermissionQuery.execute(new Object[0]);
        } catch (PersistenceException e) {
            if (Debug.isTraced("com.raltetro.quasar.authorization", TraceLevel.FULL)) {
                e.printStackTrace(Debug.getPrintStream());
            }
            throw new AuthorizationDataException("error while querying permissions");
        }
        while (resultIterator.hasNext()) {
            result = (Object[]) resultIterator.next();
            persistentPermission = (Permission) result[0];
            permission = new StandardPermission(persistentPermission);
            permissionSet.add(permission);
        }
        // Only StandardPermission objects are added, so the cast holds; the array is sized to the
        // set, so toArray fills it in place.
        return (StandardPermission[]) permissionSet.toArray(new StandardPermission[permissionSet.size()]);
    }

    /**
     * Returns the permissions attached to the protected object description whose name objectType
     * derives from accessibleObject. The operation argument is only checked for null and takes no
     * part in selecting permissions, so all permissions of that description are returned whatever
     * their operation.
     */
    public com.raltetro.quasar.authorization.implementation.Permission[] getPermissions(Operation operation,
            Object accessibleObject,
            AccessibleObjectType objectType)
            throws AuthorizationDataException {
        Assertion.checkNotNull(operation, "operation");
        Assertion.checkNotNull(accessibleObject, "accessibleObject");
        Assertion.checkNotNull(objectType, "type");
        String name = objectType.makeAccessibleObjectName(accessibleObject);

        Collection buffer = new LinkedList();
        com.raltetro.quasar.authorization.persistence.model.ProtectedObjectDescription description = null;
        // Kept as the result when no description has the derived name, so callers get an empty
        // array rather than null.
        StandardPermission[] result = new StandardPermission[0];

        try {
            description = queryAccessibleObject(name,
                                                LockMode.REFERENCE);
            if (description != null) {
                // Each permission of the description is wrapped in turn into the buffer, in the
                // iteration order of that collection.
                Collection permissions = description.getPermissionsForProtection();
                for (Iterator i = permissions.iterator(); i.hasNext();) {
                    buffer.add(new StandardPermission((Permission) i.
                            next()));
                }
                result = (StandardPermission[])
                        buffer.toArray(new
                                       StandardPermission[0]);
            }
        } catch (PersistenceException e) {
            throw new AuthorizationDataPersistenceException(e,
                                                            "Cannot access permission "
                                                                    + name
                                                                    + " "
                                                                    + e.getMessage());
        }
        return result;
    }

    /**
     * Finds the stored group with the same name as the given wrapper under a DELETE lock and
     * deletes it; a missing group raises AuthorizationDataException instead of returning quietly.
     */
    public void delete(com.raltetro.quasar.authorization.implementation.PermissionGroup permissionGroup)
            throws AuthorizationDataException {
        Assertion.checkNotNull(permissionGroup, "permissionGroup");
        try {
            Persistent persistent = queryPermissionGroup(permissionGroup.getName(),
                                                         LockMode.DELETE);
            if (persistent == null) {
                throw new AuthorizationDataException("PermissionGroup "
                                                             + permissionGroup.getName()
                                                             + " not found");
            }
            // Deletes the stored object found by name, not the wrapper that was passed in.
            mPool.delete(persistent);
        } catch (PersistenceException e) {
            throw new AuthorizationDataPersistenceException(e,
                                                            "Cannot delete PermissionGroup "
                                                                    + permissionGroup.getName()
                                                                    + "  "
                                                                    + e.getMessage());
        }
    }

    /**
     * Deletes the passed parameter object directly through the pool, without a lookup by name as
     * the other delete methods do.
     */
    public void delete(AccessRestrictionParameter parameter)
            throws AuthorizationDataException {
        Assertion.checkNotNull(parameter, "parameter");
        try {
            mPool.delete(parameter);
        } catch (PersistenceException e) {
            throw new AuthorizationDataPersistenceException(e,
                                                            "Cannot delete AccessRestrictionParameter "
                                                                    + e.getMessage());
        }
    }

    /**
     * Creates a stored access restriction keyed by name and pairs it with type in the returned
     * StandardAccessRestriction. This method stores nothing about type itself;
     * getAccessRestriction later resolves the type from the name kept in the stored restriction.
     */
    public AccessRestriction makeAccessRestriction(String name, AccessRestrictionType type)
            throws AuthorizationDataException {
        Assertion.checkNotNull(name, "name");
        Assertion.checkNotNull(type, "type");

        Persistent newPersistent;
        try {
            newPersistent = makePersistent(
                    com.raltetro.quasar.authorization.persistence.model.AccessRestriction.class,
                    name);
        } catch (PersistenceException e) {
            throw new AuthorizationDataPersistenceException(e,
                                                            "Cannot create access restriction "
                                                                    + e.getMessage());
        }
        com.raltetro.quasar.authorization.persistence.model.AccessRestriction newObject =
                (com.raltetro.quasar.authorization.persistence.model.AccessRestriction) newPersistent;

        return new StandardAccessRestriction(newObject,
                                             type);
    }

    /**
     * Returns the stored parameter object itself, not a wrapper, which is also what
     * delete(AccessRestrictionParameter) expects.
     */
    public AccessRestrictionParameter makeAccessRestrictionParameter(String name)
            throws AuthorizationDataException {
        Assertion.checkNotNull(name, "name");

        Persistent newPersistent;
        try {
            newPersistent = makePersistent(
                    AccessRestrictionParameter.class,
                    name);
        } catch (PersistenceException e) {
            throw new AuthorizationDataPersistenceException(e,
                                                            "Cannot create access restriction parameter "
                                                                    + e.getMessage());
        }
        return (AccessRestrictionParameter) newPersistent;
    }

    public void importUserData(String fileName)
            throws AuthenticationDataException {
        throw new UnsupportedOperationException("Method importUserData() not yet implemented.");
    }

    /**
     * Makes the stored users and user groups match the given collections by name: input entries
     * missing from the store are created, all input entries are updated, and stored entries
     * missing from the input are deleted. Groups are handled before users so that user memberships
     * can be resolved to stored groups, and deletions come last. Example: stored users {a, b} and
     * input users {b, c}: b is copied and updated, c is created and then updated, a is deleted.
     */
    public void makeUserData(Collection users,
                             Collection userGroups)
            throws AuthenticationDataException {
        Assertion.checkNotNull(users, "users");
        Assertion.checkNotNull(userGroups, "userGroups");

        HashMap existingUsers = new HashMap(89);
        HashMap existingUserGroups = new HashMap(89);
        HashMap newUsers = new HashMap(89);
        HashMap newUserGroups = new HashMap(89);

        try {

            // Loads every stored InteractiveUser under a MODIFY lock with the current sTimeout,
            // keyed by name; existing entries are wrapped with StandardUser(user, true).
            Class queryClass = InteractiveUser.class;
            QueryResult resultIterator = mQueryManager.queryAll(mPool,
                                                                queryClass,
                                                                LockMode.MODIFY,
                                                                sTimeout,
                                                                null,
                                                                new Object[0]);
            while (resultIterator.hasNext()) {
                InteractiveUser currentUser = (InteractiveUser) resultIterator.next();
                existingUsers.put(currentUser.getName(),
                                  new StandardUser(currentUser,
                                                   true));
            }

            // Same load for all stored user groups, which fill existingUserGroups by name.
            queryClass = UserGroup.class;
            resultIterator = mQueryManager.queryAll(mPool,
                                                    queryClass,
                                                    LockMode.MODIFY,
                                                    sTimeout,
                                                    null,
                                                    new Object[0]);
            while (resultIterator.hasNext()) {
                UserGroup currentUserGroup = (UserGroup) resultIterator.next();
                existingUserGroups.put(currentUserGroup.getName(),
                                       new StandardUserGroup(currentUserGroup,
                                                             true));
            }
        } catch (PersistenceException e) {
            // Only the two loads are inside this try; exceptions from the create, update and
            // delete steps below leave the method unchanged.
            throw new UserDataPersistenceException(e,
                                                   "Cannot import user data");
        }
        // Indexes the input users and groups by name; a later entry with a repeated name replaces
        // an earlier one. These two maps are used only for the deletion checks at the end.
        Iterator iterator = users.iterator();
        com.raltetro.quasar.authorization.authentication.implementation.User user;

        while (iterator.hasNext()) {
            user = (com.raltetro.quasar.authorization.authentication.implementation.User) iterator.next();
            newUsers.put(user.getName(),
                         user);
        }
        iterator = userGroups.iterator();
        com.raltetro.quasar.authorization.authentication.implementation.UserGroup userGroup;

        while (iterator.hasNext()) {
            userGroup = (com.raltetro.quasar.authorization.authentication.implementation.UserGroup) iterator.next();
            newUserGroups.put(userGroup.getName(),
                              userGroup);
        }
        // Finds or creates each stored group and sets its parent. The parent is looked up in
        // existingUserGroups by name, so it must either be stored already or appear earlier in
        // userGroups; otherwise setParent receives null. Example: input [child with parent p, p]
        // where p is not yet stored gives child a null parent.
        iterator = userGroups.iterator();
        StandardUserGroup existingUserGroup;

        while (iterator.hasNext()) {
            userGroup = (com.raltetro.quasar.authorization.authentication.implementation.UserGroup) iterator.next();
            existingUserGroup = (StandardUserGroup) existingUserGroups.get(userGroup.getName());
            if (existingUserGroup == null) {
                // Newly created groups go into existingUserGroups at once, so later groups and
                // users in the input can refer to them.
                existingUserGroup = (StandardUserGroup) makeUserGroup(userGroup.getName());
                existingUserGroups.put(userGroup.getName(),
                                       existingUserGroup);
            }
            com.raltetro.quasar.authorization.authentication.implementation.UserGroup parent = userGroup.getParent();
            // When the input group has no parent, setParent is not called and the stored wrapper
            // keeps whatever parent it already had.
            if (parent != null) {
                existingUserGroup.setParent((StandardUserGroup) existingUserGroups.get(parent.getName()));
            }
            // update runs for every input group, whether it was found or just created.
            existingUserGroup.update();
        }
        iterator = users.iterator();
        StandardUser existingUser;

        // For each input user, the stored user is found or created, the input's data is copied in,
        // and its group list is replaced by the stored groups of the same names.
        while (iterator.hasNext()) {
            user = (com.raltetro.quasar.authorization.authentication.implementation.User) iterator.next();
            existingUser = (StandardUser) existingUsers.get(user.getName());
            if (existingUser == null) {
                existingUser = (StandardUser) makeUser(user.getName());
                existingUsers.put(user.getName(),
                                  existingUser);
            }
            // copy runs before setUserGroups, so the group list set afterwards is the one that
            // remains.
            existingUser.copy(user);
            com.raltetro.quasar.authorization.authentication.implementation.UserGroup[] oldGroups = user.getUserGroups();
            StandardUserGroup[] newGroups = new StandardUserGroup[oldGroups.length];
            // Each input group is mapped by name to its stored wrapper; an unknown name aborts
            // with AuthenticationDataException at this user, after the group steps and all earlier
            // users have already run.
            for (int i = 0; i < oldGroups.length; i++) {
                userGroup = oldGroups[i];
                existingUserGroup = (StandardUserGroup) existingUserGroups.get(userGroup.getName());
                if (existingUserGroup == null) {
                    throw new AuthenticationDataException("Import data not valid."
                                                                  + " User group doesn't exist "
                                                                  + userGroup.getName());
                }
                newGroups[i] = existingUserGroup;
            }
            existingUser.setUserGroups(newGroups);
            existingUser.update();
        }
        // Iterates over a copy of the values because entries are removed from the map inside the
        // loop; removing from a HashMap while iterating its own values view would throw
        // ConcurrentModificationException.
        Collection buffer = new LinkedList(existingUserGroups.values());
        iterator = buffer.iterator();
        while (iterator.hasNext()) {
            existingUserGroup = (StandardUserGroup) iterator.next();
            // Stored groups absent from the input are deleted through delete(UserGroup), which
            // looks each up again by name under a DELETE lock.
            if (!newUserGroups.containsKey(existingUserGroup.getName())) {
                existingUserGroups.remove(existingUserGroup.getName());
                delete(existingUserGroup);
            }
        }
        buffer = new LinkedList(existingUsers.values());
        iterator = buffer.iterator();
        while (iterator.hasNext()) {
            existingUser = (StandardUser) iterator.next();
            // Same clean-up for stored users absent from the input, after the group deletions.
            if (!newUsers.containsKey(existingUser.getName())) {
                existingUsers.remove(existingUser.getName());
                delete(existingUser);
            }
        }
    }

    /**
     * Creates a stored InteractiveUser keyed by name and wraps it; other user data is filled in
     * later by the caller, as makeUserData does through copy and update.
     */
    public User makeUser(String name)
            throws AuthenticationDataException {
        Assertion.checkNotNull(name, "name");
        Persistent newPersistent;
        try {
            newPersistent = makePersistent(
                    InteractiveUser.class,
                    name);
        } catch (PersistenceException e) {
            throw new UserDataPersistenceException(e,
                                                   "Cannot create user");
        }
        InteractiveUser newObject = (InteractiveUser) newPersistent;

        return new StandardUser(newObject,
                                true);
    }

    /**
     * MODIFY-locked lookup by name; returns null when no InteractiveUser has that name.
     */
    public User getUser(String name)
            throws AuthenticationDataException {
        Assertion.checkNotNull(name, "name");
        InteractiveUser user;
        try {
            user = queryUser(name,
                             LockMode.MODIFY);
        } catch (PersistenceException e) {
            throw new UserDataPersistenceException(e,
                                                   "Cannot access user " + name);
        }
        if (user != null) {
            return new StandardUser(user,
                                    true);
        }
        return null;
    }

    /**
     * Looks the user up again by the wrapper's name under a DELETE lock and deletes the stored
     * object; only the name of the passed user is used.
     */
    public void delete(User user)
            throws AuthenticationDataException {
        Assertion.checkNotNull(user, "user");

        try {
            Persistent persistent = queryUser(user.getName(),
                                              LockMode.DELETE);
            if (persistent == null) {
                throw new AuthenticationDataException("Cannot find user " + user.getName());
            }
            mPool.delete(persistent);
        } catch (PersistenceException e) {
            throw new UserDataPersistenceException(e,
                                                   "Cannot delete user " + user.getName());
        }
    }

    /**
     * Creates a stored UserGroup keyed by name and wraps it with StandardUserGroup(group, true);
     * no parent is set here.
     */
    public com.raltetro.quasar.authorization.authentication.implementation.UserGroup makeUserGroup(String name)
            throws AuthenticationDataException {
        Assertion.checkNotNull(name, "name");

        Persistent newPersistent;
        try {
            newPersistent = makePersistent(
                    UserGroup.class,
                    name);
        } catch (PersistenceException e) {
            throw new UserDataPersistenceException(e,
                                                   "Cannot create user group " + name);
        }
        UserGroup newObject = (UserGroup) newPersistent;

        return new StandardUserGroup(newObject,
                                     true);
    }

    /**
     * MODIFY-locked lookup by name; returns null when no group has that name.
     */
    public com.raltetro.quasar.authorization.authentication.implementation.UserGroup getUserGroup(String name)
            throws AuthenticationDataException {
        Assertion.checkNotNull(name, "name");

        UserGroup group;
        try {
            group = queryUserGroup(name,
                                   LockMode.MODIFY);
        } catch (PersistenceException e) {
            throw new UserDataPersistenceException(e,
                                                   "Cannot access user group " + name);
        }
        if (group != null) {
            return new StandardUserGroup(group,
                                         true);
        }
        return null;
    }

    /**
     * Deletes the stored group found by name under a DELETE lock; a missing group raises
     * AuthenticationDataException.
     */
    public void delete(com.raltetro.quasar.authorization.authentication.implementation.UserGroup userGroup)
            throws AuthenticationDataException {
        Assertion.checkNotNull(userGroup, "userGroup");

        try {
            Persistent persistent = queryUserGroup(userGroup.getName().toString(),
                                                   LockMode.DELETE);
            if (persistent == null) {
                throw new AuthenticationDataException("Cannot find user group " + userGroup.getName());
            }
            mPool.delete(persistent);
        } catch (PersistenceException e) {
            throw new UserDataPersistenceException(e,
                                                   "Cannot delete userGroup " + userGroup.getName());
        }
    }

    /**
     * Runs the prepared user query and wraps each row's first column; repeated users collapse only
     * as far as StandardUser equality allows. This query is rooted at UserObject, while name
     * lookups use InteractiveUser.
     */
    public com.raltetro.quasar.authorization.authentication.implementation.User[] getAllUsers()
            throws AuthenticationDataException {
        Object[] result = null;
        UserObject currentUser = null;
        StandardUser standardUser = null;
        HashSet userSet = new HashSet();
        QueryResult resultIterator = null;

        try {
            resultIterator = mUserQuery.execute(new Object[0]);
        } catch (PersistenceException e) {
            // Only a fixed message is thrown; the PersistenceException is not attached.
            throw new AuthenticationDataException("error while querying users");
        }
        while (resultIterator.hasNext()) {
            result = (Object[]) resultIterator.next();
            currentUser = (UserObject) result[0];

            standardUser = new StandardUser(currentUser,
                                            true);
            userSet.add(standardUser);
        }
        return (StandardUser[]) userSet.toArray(new StandardUser[userSet.size()]);

    } /*--- end of public com.raltetro.quasar.authorization.authentication.implementation.User[]
     * getAllUsers() --------------------------------*/

    public com.raltetro.quasar.authorization.authentication.implementation.UserGroup[] getAllUsersGroups()
            throws AuthenticationDataException {
        // Same as getAllUsers for user groups, using the prepared user-group query and wrapping
        // each with StandardUserGroup(group, true).
        Object[] result = null;
        UserGroup currentGroup = null;
        StandardUserGroup standardUserGroup = null;
        HashSet userGroupSet = new HashSet();
        QueryResult resultIterator = null;

        try {
            resultIterator = mUserGroupQuery.execute(new Object[0]);
        } catch (PersistenceException e) {
            throw new AuthenticationDataException("error while querying user groups");
        }
        while (resultIterator.hasNext()) {
            result = (Object[]) resultIterator.next();
            currentGroup = (UserGroup) result[0];

            standardUserGroup = new StandardUserGroup(currentGroup,
                                                      true);
            userGroupSet.add(standardUserGroup);
        }
        return (StandardUserGroup[]) userGroupSet.toArray(new StandardUserGroup[userGroupSet.size()]);

    } /*--- end of public com.raltetro.quasar.authorization.authentication.implementation.UserGroup[]
     * getAllUsersGroups() --------------------------------*/

    public void makeOperation(Operation operation)
            throws AuthorizationDataException {
        // Creates a stored operation keyed by operation.getName() and returns nothing; no
        // existence check is made first, unlike makePermission, which reuses an existing
        // operation.
        Assertion.checkNotNull(operation, "operation");
        try {
            makePersistent(
                    com.raltetro.quasar.authorization.persistence.model.Operation.class,
                    operation.getName());
        } catch (PersistenceException e) {
            throw new AuthorizationDataPersistenceException(e,
                                                            "Cannot create operation "
                                                                    + operation.getName()
                                                                    + "  "
                                                                    + e.getMessage());
        }
    }

    /**
     * Deletes the stored operation with the same name under a DELETE lock; a missing one raises
     * AuthorizationDataException.
     */
    public void delete(Operation operation)
            throws AuthorizationDataException {
        Assertion.checkNotNull(operation, "operation");
        try {
            Persistent persistent = queryOperation(operation.getName(),
                                                   LockMode.DELETE);
            if (persistent == null) {
                throw new AuthorizationDataException("Cannot find operation "
                                                             + operation.getName());
            }
            mPool.delete(persistent);
        } catch (PersistenceException e) {
            throw new AuthorizationDataPersistenceException(e,
                                                            "Cannot delete operation "
                                                                    + operation.getName()
                                                                    + " "
                                                                    + e.getMessage());
        }
    }

    /**
     * Removes the stored access restriction with the given restriction's name; a missing one
     * raises AuthorizationDataException, and persistence errors are reported with the
     * restriction's name.
     */
    public void delete(AccessRestriction restriction)
            throws AuthorizationDataException {
        Assertion.checkNotNull(restriction, "restriction");
        try {
            Persistent persistent = queryAccessRestriction(restriction.getName(),
                                                           LockMode.DELETE);
            if (persistent == null) {
                throw new AuthorizationDataException("Cannot find access restriction "
                                                             + restriction.getName());
            }
            persistent.lock(LockMode.DELETE);
            mPool.delete(persistent);
        } catch (PersistenceException e) {
            throw new AuthorizationDataPersistenceException(e,
                                                            "Cannot access restriction "
                                                                    + restriction.getName()
                                                                    + " "
                                                                    + e.getMessage());
        }
    }

    /**
     * Creates a stored ProtectedObjectDescription, the same type makePermission creates on demand,
     * and wraps it in StandardAccessibleObject.
     */
    public AccessibleObject makeAccessibleObject(String name)
            throws AuthorizationDataException {
        Assertion.checkNotNull(name, "name");

        Persistent newPersistent;
        try {
            newPersistent = makePersistent(
                    ProtectedObjectDescription.class,
                    name);
        } catch (PersistenceException e) {
            throw new AuthorizationDataPersistenceException(e,
                                                            "Cannot create accessible object "
                                                                    + name
                                                                    + "  "
                                                                    + e.getMessage());
        }
        ProtectedObjectDescription newObject = (ProtectedObjectDescription) newPersistent;
        return new StandardAccessibleObject(newObject);
    }

    /**
     * Deletes the description with the wrapper's name under a DELETE lock; a missing one raises
     * AuthorizationDataException.
     */
    public void delete(AccessibleObject object)
            throws AuthorizationDataException {
        Assertion.checkNotNull(object, "object");
        try {
            Persistent persistent = queryAccessibleObject(object.getName(),
                                                          LockMode.DELETE);
            if (persistent == null) {
                throw new AuthorizationDataException(
                        "Cannot find accessible object " + object.getName());
            }
            mPool.delete(persistent);
        } catch (PersistenceException e) {
            throw new AuthorizationDataPersistenceException(e,
                                                            "Cannot delete object "
                                                                    + object.getName()
                                                                    + " "
                                                                    + e.getMessage());
        }
    }

    /**
     * Deletes the stored permission with the wrapper's name under a DELETE lock; a missing one
     * raises AuthorizationDataException.
     */
    public void delete(com.raltetro.quasar.authorization.implementation.Permission permission)
            throws AuthorizationDataException {
        Assertion.checkNotNull(permission, "permission");
        try {
            Persistent persistent = queryPermission(permission.getName(),
                                                    LockMode.DELETE);
            if (persistent == null) {
                throw new AuthorizationDataException(
                        "Cannot find permission " + permission.getName());
            }
            mPool.delete(persistent);
        } catch (PersistenceException e) {
            throw new AuthorizationDataPersistenceException(e,
                                                            "Cannot delete permission "
                                                                    + permission.getName()
                                                                    + " "
                                                                    + e.getMessage());
        }
    }

    /**
     * Uses NOLOCK so that checking for existence takes no lock; not found becomes false through
     * the null that queryObjectByName returns.
     */
    public boolean doesOperationExist(Operation operation)
            throws AuthorizationDataException {
        Assertion.checkNotNull(operation, "operation");
        Persistent persistent = null;
        try {
            persistent = queryOperation(operation.getName(),
                                        LockMode.NOLOCK);

        } catch (PersistenceException e) {
            throw new AuthorizationDataPersistenceException(e,
                                                            "Cannot access operation "
                                                                    + operation.getName()
                                                                    + " "
                                                                    + e.getMessage());
        }

        return persistent != null;
    }

    /**
     * MODIFY-locked lookup of a protected object description by its exact stored name; null when
     * absent.
     */
    public AccessibleObject getAccessibleObject(String name)
            throws AuthorizationDataException {
        Assertion.checkNotNull(name, "name");

        ProtectedObjectDescription object;
        try {
            object = queryAccessibleObject(
                    name,
                    LockMode.MODIFY);
        } catch (PersistenceException e) {
            throw new AuthorizationDataPersistenceException(e,
                                                            "Cannot access accessible object "
                                                                    + name
                                                                    + " "
                                                                    + e.getMessage());
        }
        if (object != null) {
            return new StandardAccessibleObject(object);
        }
        return null;
    }

    /**
     * Looks the restriction up under a MODIFY lock, then resolves its stored type name through the
     * StandardAuthorizationManager singleton; a type name that is not registered raises
     * AuthorizationDataException naming it. Returns null when no restriction has that name.
     */
    public AccessRestriction getAccessRestriction(String name)
            throws AuthorizationDataException {
        Assertion.checkNotNull(name, "name");
        StandardAuthorizationManager authorizationManager = StandardAuthorizationManager.getAuthorizationManager();
        String typeName = "";
        AccessRestrictionType type = null;

        com.raltetro.quasar.authorization.persistence.model.AccessRestriction restriction;
        try {
            restriction = queryAccessRestriction(name,
                                                 LockMode.MODIFY);
        } catch (PersistenceException e) {
            throw new AuthorizationDataPersistenceException(e,
                                                            "Cannot access restriction "
                                                                    + name
                                                                    + " "
                                                                    + e.getMessage());
        }
        if (restriction != null) {
            try {
                typeName = restriction.getType();
                // The type name is read from the stored restriction, so a restriction made with a
                // type that has since become unregistered can no longer be loaded.
                type = authorizationManager.getAccessRestrictionType(typeName);
            } catch (PersistenceException e) {
                throw new AuthorizationDataPersistenceException(e,
                                                                "Cannot access type name of AccessRestriction "
                                                                        + e.getMessage());
            } catch (AccessRestrictionTypeNotFoundException e) {
                throw new AuthorizationDataException(
                        " Restriction type not registered " + typeName);
            }
            return new StandardAccessRestriction(restriction,
                                                 type);
        }
        return null;
    }

    /**
     * Returns the stored Operation model object itself under a MODIFY lock, or null when absent,
     * without any wrapper.
     */
    public com.raltetro.quasar.authorization.persistence.model.Operation getOperation(String name)
            throws AuthorizationDataException {
        Assertion.checkNotNull(name, "name");

        try {
            return queryOperation(name,
                                                 LockMode.MODIFY);
        } catch (PersistenceException e) {
            throw new AuthorizationDataPersistenceException(e,
                                                            "Cannot access operation "
                                                                    + name
                                                                    + " "
                                                                    + e.getMessage());
        }
    }

    /**
     * Central name lookup for all the query helpers: the name is the only key value, the lock mode
     * is passed through, and the current sTimeout is used. PersistentNotFoundException becomes
     * null; any other PersistenceException reaches the caller.
     */
    private final Persistent queryObjectByName(String name,
                                               Class type,
                                               LockMode mode)
            throws PersistenceException {
        Persistent persistent = null;
        try {
            persistent = mPool.lookup(type,
                                      new Object[] {name},
                                      mode,
                                      sTimeout);
        } catch (PersistentNotFoundException e) {
            // not found: null is returned
        }
        return persistent;
    }

    /**
     * The query helpers from here on differ only in the class looked up and the cast of the
     * result; a null from queryObjectByName passes through the cast as null.
     */
    private final com.raltetro.quasar.authorization.persistence.model.AccessRestriction queryAccessRestriction(String name,
                                                           LockMode mode)
            throws PersistenceException {
        Persistent persistent = null;

        persistent = queryObjectByName(name,
                                       com.raltetro.quasar.authorization.persistence.model.AccessRestriction.class,
                                       mode);
        return (com.raltetro.quasar.authorization.persistence.model.AccessRestriction) persistent;
    }

    private final com.raltetro.quasar.authorization.persistence.model.Operation queryOperation(String name,
            LockMode mode)
            throws PersistenceException {
        Persistent persistent = null;

        persistent = queryObjectByName(name,
                                       com.raltetro.quasar.authorization.persistence.model.Operation.class,
                                       mode);
        return (com.raltetro.quasar.authorization.persistence.model.Operation) persistent;
    }

    private final ProtectedObjectDescription queryAccessibleObject(String name,
            LockMode mode)
            throws PersistenceException {
        Persistent persistent = null;

        persistent = queryObjectByName(name,
                                       ProtectedObjectDescription.class,
                                       mode);
        return (ProtectedObjectDescription) persistent;
    }

    private final Permission queryPermission(String name,
                                             LockMode mode)
            throws PersistenceException {
        Persistent persistent = null;

        persistent = queryObjectByName(name,
                                       Permission.class,
                                       mode);
        return (Permission) persistent;
    }

    private final PermissionGroup queryPermissionGroup(String name,
            LockMode mode)
            throws PersistenceException {
        Persistent persistent = null;

        persistent = queryObjectByName(name,
                                       PermissionGroup.class,
                                       mode);
        return (PermissionGroup) persistent;
    }

    private final UserGroup queryUserGroup(String name,
                                           LockMode mode)
            throws PersistenceException {
        Persistent persistent = null;

        persistent = queryObjectByName(name,
                                       UserGroup.class,
                                       mode);
        return (UserGroup) persistent;
    }

    private final InteractiveUser queryUser(String name,
                                            LockMode mode)
            throws PersistenceException {
        Persistent persistent = null;

        persistent = queryObjectByName(name,
                                       InteractiveUser.class,
                                       mode);
        return (InteractiveUser) persistent;
    }

    /**
     * Builds the query paths and prepares all eight queries; called from initializeModel. The user
     * queries start at UserObject and go through grantedPermissionGroupAssignments or
     * revokedPermissionGroupAssignments, then grantedPermissionGroup or revokedPermissionGroup,
     * then members, with getAllowingNull at every step. The same path variables are then rebuilt
     * from UserGroup for the group queries.
     */
    private final void prepareQuerys()
            throws AuthorizationDataException {
        try {
            SingleValuedResultExpression permissionClass = mQueryManager.get(Permission.class);
            SingleValuedResultExpression userClass = mQueryManager.get(UserObject.class);
            SingleValuedResultExpression userGroupClass = mQueryManager.get(UserGroup.class);

            SingleValuedResultExpression grantedPermissionGroupAssignmentClass = userClass.getAllowingNull(
                    "grantedPermissionGroupAssignments");
            SingleValuedResultExpression revokedPermissionGroupAssignmentClass = userClass.getAllowingNull(
                    "revokedPermissionGroupAssignments");
            SingleValuedResultExpression grantedPermissionGroupClass =
                    grantedPermissionGroupAssignmentClass.getAllowingNull(
                            "grantedPermissionGroup");
            SingleValuedResultExpression revokedPermissionGroupClass =
                    revokedPermissionGroupAssignmentClass.getAllowingNull(
                            "revokedPermissionGroup");
            SingleValuedResultExpression grantedPermissionClass = grantedPermissionGroupClass.getAllowingNull(
                    "members");
            SingleValuedResultExpression revokedPermissionClass = revokedPermissionGroupClass.getAllowingNull(
                    "members");

            SingleValuedResultExpression accessibleObjectClass = mQueryManager.get(ProtectedObjectDescription.class);

            // permissionsForProtection is reached with get, while every step of the user and group
            // paths uses getAllowingNull.
            SingleValuedResultExpression permissionForProtectionClass = accessibleObjectClass.get(
                    "permissionsForProtection");

            mUserQuery = mQueryManager.prepareQuery(mPool,
                                                    new ResultExpression[] {userClass},
                                                    null);
            // The column order here sets the indexes read in addGrantedUserPermissions: 0 the
            // user, 1 the permission, 2 the permission group.
            mUserGrantedQuery = mQueryManager.prepareQuery(mPool,
                                                           new ResultExpression[] {
                                                           userClass,
                                                           grantedPermissionClass,
                                                           grantedPermissionGroupClass},
                                                           null);
            // Same layout for the revoked paths, read by addRevokedUserPermissions.
            mUserRevokedQuery = mQueryManager.prepareQuery(mPool,
                                                           new ResultExpression[] {
                                                           userClass,
                                                           revokedPermissionClass,
                                                           revokedPermissionGroupClass},
                                                           null);
            // From here the same locals are reassigned to paths starting at UserGroup; the user
            // queries already prepared keep the expressions they were given.
            grantedPermissionGroupAssignmentClass = userGroupClass.getAllowingNull(
                    "grantedPermissionGroupAssignments");
            revokedPermissionGroupAssignmentClass = userGroupClass.getAllowingNull(
                    "revokedPermissionGroupAssignments");
            grantedPermissionGroupClass = grantedPermissionGroupAssignmentClass.getAllowingNull(
                    "grantedPermissionGroup");
            revokedPermissionGroupClass = revokedPermissionGroupAssignmentClass.getAllowingNull(
                    "revokedPermissionGroup");
            grantedPermissionClass = grantedPermissionGroupClass.getAllowingNull("members");
            revokedPermissionClass = revokedPermissionGroupClass.getAllowingNull("members");

            mUserGroupQuery = mQueryManager.prepareQuery(mPool,
                                                         new ResultExpression[] {
                                                         userGroupClass},
                                                         null);
            // Same three-column layout as the user queries, read by getAllUserGroupData.
            mUserGroupGrantedQuery = mQueryManager.prepareQuery(mPool,
                                                                new ResultExpression[] {
                                                                userGroupClass,
                                                                grantedPermissionClass,
                                                                grantedPermissionGroupClass},
                                                                null);
            mUserGroupRevokedQuery = mQueryManager.prepareQuery(mPool,
                                                                new ResultExpression[] {
                                                                userGroupClass,
                                                                revokedPermissionClass,
                                                                revokedPermissionGroupClass},
                                                                null);
            // Rows pair a protected object description with one permission from its
            // permissionsForProtection, for getAllPermissionData.
            mPermissionDataQuery = mQueryManager.prepareQuery(mPool,
                                                              new ResultExpression[] {
                                                              accessibleObjectClass,
                                                              permissionForProtectionClass},
                                                              null);
            mPermissionQuery = mQueryManager.prepareQuery(mPool,
                                                          new ResultExpression[] {permissionClass},
                                                          null);
        } catch (Exception e) {
            // Any exception raised while building or preparing the queries, including runtime
            // exceptions, is reported as AuthorizationDataException carrying only its message; the
            // cause is not kept.
            throw new AuthorizationDataException(
                    "Querys cannot be initialized " + e.getMessage());
        }
    }

    /**
     * Creates a new stored object of createClass whose only key value is a new String copy of key;
     * callers cast the result to the model type they asked for and wrap any PersistenceException
     * themselves.
     */
    private final Persistent makePersistent(Class createClass,
                                            String key)
            throws PersistenceException {
        Assertion.checkNotNull(mPool, "mPool");

        return mPool.make(createClass,
                          new Object[] {new String(key)});
    } /*--- end of private final Persistent makePersistent(Class createClass,String key)
     * --------------------------------*/

    public class AccessData {

        /**
         * AccessData pairs an accessor, a user or user group wrapper, with its granted and revoked
         * permissions and permission groups. It is a non-static inner class, so each instance
         * belongs to an enclosing manager. The four sets are kept as passed in and returned as
         * they are by the getters, which is how the bulk readers fill them.
         */
        private final HashSet mGrantedPermissions; // Permission
        private final HashSet mRevokedPermissions; // Permission
        private final HashSet mGrantedPermissionGroups; // PermissionGroup
        private final HashSet mRevokedPermissionGroups; // PermissionGroup
        private final Accessor mAccessor;
        /**
         * Read once from the accessor at construction; equality and hashing use only this value.
         */
        private final String mName;

        /**
         * Keeps the passed sets without copying them; accessor must not be null, since its name is
         * read here at once.
         */
        public AccessData(Accessor accessor,
                          HashSet grantedPermission,
                          HashSet revokedPermission,
                          HashSet grantedPermissionGroup,
                          HashSet revokedPermissionGroup) {
            mGrantedPermissions = grantedPermission;
            mRevokedPermissions = revokedPermission;
            mGrantedPermissionGroups = grantedPermissionGroup;
            mRevokedPermissionGroups = revokedPermissionGroup;
            mAccessor = accessor;
            mName = accessor.getName();
        }

        public final HashSet getGrantedPermissions() {
            return (mGrantedPermissions);
        }

        public final HashSet getRevokedPermissions() {
            return (mRevokedPermissions);
        }

        public final HashSet getGrantedPermissionGroups() {
            return (mGrantedPermissionGroups);
        }

        public final HashSet getRevokedPermissionGroups() {
            return (mRevokedPermissionGroups);
        }

        public final Accessor getAccessor() {
            return (mAccessor);
        }

        public final String getName() {
            return (mName);
        }

        /**
         * Hashing and equality use only the name, so two entries for the same name are equal even
         * when their sets differ.
         */
        public int
        hashCode() {
            return (getName().hashCode());
        }

        public boolean
        equals(Object object) {
            if (object == this) {
                return (true);
            }
            // Equality also requires the exact same runtime class, so a subclass instance never
            // equals an AccessData.
            if (object == null || object.getClass() != getClass()) {
                return (false);
            }
            final AccessData namedObject = (AccessData) object;
            return (getName().equals(namedObject.getName()));
        }
    }

}
