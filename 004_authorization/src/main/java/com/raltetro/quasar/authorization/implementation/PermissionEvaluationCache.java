package com.raltetro.quasar.authorization.implementation;

import com.raltetro.quasar.authorization.AuthorizationException;
import com.raltetro.quasar.authorization.administration.AuthorizationDataException;
import com.raltetro.quasar.authorization.authentication.UserTicket;
import com.raltetro.quasar.authorization.authentication.administration.AuthenticationDataException;
import com.raltetro.quasar.authorization.authentication.implementation.Accessor;
import com.raltetro.quasar.authorization.authentication.implementation.AuthenticationStorage;
import com.raltetro.quasar.authorization.authentication.implementation.User;
import com.raltetro.quasar.authorization.authentication.implementation.UserGroup;
import com.raltetro.quasar.authorization.persistence.InvalidAuthorizationDataException;
import com.raltetro.quasar.continuation.AbstractContinuation;
import com.raltetro.quasar.continuation.Continuation;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.LogLevel;
import com.raltetro.quasar.util.Logger;
import com.raltetro.quasar.util.TraceLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * This class is the control unit of the memory resident implementation of
 * quasar.authorization. It contains the data that is needed at authorization
 * runtime.
 *
 */
public class PermissionEvaluationCache
{
  private static Logger LOGGER = Logger.getConsoleLogger();
  private static Symbol LOGPREFIX =
    Symbol.forName("com.raltetro.quasar.authorization.implementation");

  private static PermissionEvaluationCache sEvaluationCache = null;

  /**
   * ContinuationManager.
   */
  private final ContinuationManager mContinuationManager;

  /**
   * The thread that is performing the update process.
   *
   */
  private Thread mUpdateThread;

  /**
   * The cache builder.
   *
   */
  private CacheBuilder mBuilder;

  /**
   * A status of the update process.
   *
   */
  private boolean mIsProcessingUpdate = false;

  /**
  * A lock for access to isProcessingUpdate.
  */
  private Object mIsProcessingUpdateLock = new Boolean(true);

  /**
   * A status of the cache. If it is <code>true</code> the cached data is
   * valid.
   */
  private boolean mIsCacheValid = true;

  /**
   * The quasar.authorization.persistance package interface.
   *
   */
  private final AuthorizationStorage mAuthorizationStorage;

  /**
   * The quasar.authorization.authentication
   * package interface.
   * 
   */
  private final AuthenticationStorage mAuthenticationStorage;

  /**
   * The environment that performs the update of the cache.
   *
   */
  private final UpdateEnvironment mUpdateEnvironment;

  /**
  * This {@link java.util.Map} maps the key
  * userName+accessibleObjectName+operationName to the first
  * {@link QualifiedPermission} found for that combination.
  */
  private HashMap mUser2Permission;
  
  /**
   * This {@link java.util.Map} maps the key userName+accessibleObjectName
   * to the list of granted permissions.
   */
  private HashMap mUserObject2GrantedPermissions;
  
  /**
  * This {@link java.util.Map} maps the key userName+accessibleObjectName
  * to the list of revoked permissions.
  */
  private HashMap mUserObject2RevokedPermissions;

  /**
   * This {@link java.util.Map} stores: mapping of object names to the set of
   * permissions for that object.
   */
  private HashMap mObject2Permissions;
  
  /**
   * This {@link java.util.Map} stores: mapping of objectName+operationName to
   * the set of permissions for that object and operation.
   */
  private HashMap mObjectOperation2Permissions;

  /**
   * Default Constructor.
   *
   * @param authorizationStorage authorizationStorage
   * @param authenticationStorage authenticationStorage
   * @param updateEnvironment  update environment
   * @param continuationManager continuationManager
   */
  public PermissionEvaluationCache(

    AuthorizationStorage authorizationStorage,
    AuthenticationStorage authenticationStorage,
    UpdateEnvironment updateEnvironment,
    ContinuationManager continuationManager)
  {
    Assertion.checkNotNull(authorizationStorage, "authorizationStorage");
    Assertion.checkNotNull(authenticationStorage, "authenticationStorage");
    Assertion.checkNotNull(updateEnvironment, "updateEnvironment");
    Assertion.checkNotNull(continuationManager, "continuationManager");

    // Only one instance may ever be created, because the inner builder and the update continuation
    // find the cache through getCacheManager rather than through a reference.
    if (sEvaluationCache != null)
    {
      throw new IllegalStateException();
    }

    sEvaluationCache = this;

    mAuthorizationStorage = authorizationStorage;
    mAuthenticationStorage = authenticationStorage;
    mUpdateEnvironment = updateEnvironment;
    mContinuationManager = continuationManager;
  }

  /**
   * This method is the access point for all other components of quasar
   *
   * @return The CacheManager
   */
  public static final PermissionEvaluationCache getCacheManager()
  {
    // Returns null until the constructor has run once.
    return sEvaluationCache;
  }

  /**
  *
  * checks if there are permissions for the provided object.
  *
  * @param accessibleObjectName
  *
  * @return Boolean.
  *
  * @exception InvalidAuthorizationDataException if the security data is invalid
  */
  public boolean hasPermissionsForObject ( String accessibleObjectName ) throws InvalidAuthorizationDataException
  {
      Assertion.checkNotNull(accessibleObjectName, "accessibleObjectName");
      // Once invalidCache has run, every lookup throws until a later update succeeds.
      if (!mIsCacheValid)
      {
          throw new InvalidAuthorizationDataException();
      }
      // Must be built the same way as the keys put in objectPermissions by buildPermissionsCaches,
      // which also uses Symbol.forName on the object name.
      Symbol mapKey = Symbol.forName(accessibleObjectName);
      // Requires a completed update; the maps are assigned only by the continuation created in
      // updateCache.
      return mObject2Permissions.containsKey(mapKey);
  }

  /**
  * returns the permissions for the provided object.
  *
  * @param accessibleObjectName
  *
  * @return Array of Permissions
  *
  * @exception InvalidAuthorizationDataException if the security data is invalid
  */
  public Permission[] getPermissionsForObject(
    String accessibleObjectName) throws InvalidAuthorizationDataException
  {
      Assertion.checkNotNull(accessibleObjectName, "accessibleObjectName");

      if (!mIsCacheValid)
      {
          throw new InvalidAuthorizationDataException();
      }

      Symbol mapKey = Symbol.forName(accessibleObjectName);
      Set mapValue = (Set) mObject2Permissions.get(mapKey);

      if (mapValue == null)
      {
          // An object with no permissions yields an empty array, never null.
          return new Permission[0];
      }
      else
      {
          // Returns a new array in unspecified set order, so callers may change it without
          // touching the cache.
          return (Permission[]) mapValue.toArray(new Permission[mapValue.size()]);
      }
  }


  /**
  *
  * Checks if there are permissions for the provided object and the
  * provided operation.
  *
  * @param accessibleObjectName
  * @param operationName
  *
  * @return Boolean.
  *
  * @exception InvalidAuthorizationDataException if the security data is invalid
  */
  public boolean hasPermissionsForObjectOperation(
    String accessibleObjectName, String operationName)
      throws InvalidAuthorizationDataException
  {
      Assertion.checkNotNull(accessibleObjectName, "accessibleObjectName");
      Assertion.checkNotNull(accessibleObjectName, "accessibleObjectName");

      if (!mIsCacheValid)
      {
          throw new InvalidAuthorizationDataException();
      }
      // The key is built by buildKey, the same way as when the cache was built.
      Symbol mapKey = buildKey(accessibleObjectName, operationName);

      return mObjectOperation2Permissions.containsKey(mapKey);
  }

  /**
   * returns the permissions for the provided object and operation.
   *
   * @param accessibleObjectName
   * @param operationName
   *
   * @return Array of Permissions
   *
   * @exception InvalidAuthorizationDataException if the security data is invalid
   */
  public Permission[] getPermissionsForObjectOperation(
    String accessibleObjectName, String operationName)
      throws InvalidAuthorizationDataException
  {
      Assertion.checkNotNull(accessibleObjectName, "accessibleObjectName");
      Assertion.checkNotNull(accessibleObjectName, "accessibleObjectName");

      if (!mIsCacheValid)
      {
          throw new InvalidAuthorizationDataException();
      }
      Symbol mapKey = buildKey(accessibleObjectName, operationName);
      Set mapValue =
        (Set) mObjectOperation2Permissions.get(mapKey);

      if (mapValue == null)
      {
          return new Permission[0];
      }
      else
      {
          return (Permission[]) mapValue.toArray(new Permission[mapValue.size()]);
      }
  }

  /**
   *
   * Checks if the provided ticket belongs to a user that has permissions for
   * the provided object and the provided operation.
   *
   * @param accessibleObjectName
   * @param operationName
   * @param ticket
   *
   * @return permission found.
   *
   * @exception InvalidAuthorizationDataException if the security data is invalid
   */
  public QualifiedPermission getPermissionForUserObjectOperation(
    String accessibleObjectName, String operationName, UserTicket ticket)
      throws InvalidAuthorizationDataException
  {
      Assertion.checkNotNull(accessibleObjectName, "accessibleObjectName");
      Assertion.checkNotNull(operationName, "operationName");
      Assertion.checkNotNull(ticket, "ticket");

      if (!mIsCacheValid)
      {
          throw new InvalidAuthorizationDataException();
      }
      // The key is user name, object and operation, as built in evaluatePermissions. The result is
      // null when the user has no permission for that combination, otherwise the first one met
      // during the build.
      Symbol mapKey = buildKey(ticket.getUser(), accessibleObjectName, operationName);
      return (QualifiedPermission)
        mUser2Permission.get(mapKey);
  }

  /**
   * Returns the granted permissions of the user the provided ticket belongs
   * to for the provided object.
   *
   * @param accessibleObjectName
   * @param ticket
   *
   * @return permissions
   *
   * @exception AuthorizationException if the security data is invalid
   */
  public Permission[] getGrantedPermissionsForUser(
    String accessibleObjectName, UserTicket ticket)
      throws AuthorizationException
  {
      Assertion.checkNotNull(accessibleObjectName, "accessibleObjectName");
      Assertion.checkNotNull(ticket, "ticket");

      if (!mIsCacheValid)
      {
          throw new InvalidAuthorizationDataException();
      }
      Symbol mapKey = buildKey(ticket.getUser(), accessibleObjectName);
      ArrayList mapValue =
        (ArrayList) mUserObject2GrantedPermissions.get(mapKey);

      if (mapValue == null)
      {
          return new Permission[0];
      }
      else
      {
          return (Permission[]) mapValue.toArray(new Permission[mapValue.size()]);
      }
  }


  /**
  * Returns the revoked permissions of the user the provided ticket belongs
  * to for the provided object.
  *
  * @param accessibleObjectName
  * @param ticket
  *
  * @return permissions
  *
  * @exception AuthorizationException if the security data is invalid
  */
  public Permission[] getRevokedPermissionsForUser(
    String accessibleObjectName, UserTicket ticket)
      throws AuthorizationException
  {
      Assertion.checkNotNull(accessibleObjectName, "accessibleObjectName");
      Assertion.checkNotNull(ticket, "ticket");

      if (!mIsCacheValid)
      {
          throw new InvalidAuthorizationDataException();
      }
      Symbol mapKey = buildKey(ticket.getUser(), accessibleObjectName);
      ArrayList mapValue =
        (ArrayList) mUserObject2RevokedPermissions.get(mapKey);

      if (mapValue == null)
      {
          return new Permission[0];
      }
      else
      {
          return (Permission[]) mapValue.toArray(new Permission[mapValue.size()]);
      }
  }

  /**
  *
  * Initiates the updating process.
  *
  * @exception AuthorizationException if the operation fails
  */
  public void updateCache() throws AuthorizationException
  {
      // Waits while another update is running; setProcessingUpdate(false) sends the notify that
      // ends the wait.
      synchronized (mIsProcessingUpdateLock)
      {
          while (mIsProcessingUpdate)
          {
              try
              {
                  // wait releases the lock, so the running update can take it to clear the flag.
                  mIsProcessingUpdateLock.wait();
              }
              catch (InterruptedException e)
              {
                  throw new InvalidAuthorizationDataException("Update failed. Wait for process interrupted. " + e);
              }
          }
          mIsProcessingUpdate = true;
      } //end synchronized
		
		// The continuation receives the builder's outcome: the five new maps on success, or the
		// exception on failure.
		Continuation continuation = new AbstractContinuation(getContinuationManager())
		{
			public void continueWithResult(Object result)
			{
				// Indices follow the array built in CacheBuilder.run: 0 user permissions, 1
				// granted, 2 revoked, 3 object, 4 object/operation.
				Object[] caches = (Object[]) result;
				// update caches in CacheManager
				PermissionEvaluationCache cacheManager =
					PermissionEvaluationCache.getCacheManager();
				
				cacheManager.setUser2Permission((HashMap) caches[0]);
				cacheManager.setUser2GrantedPermission((HashMap) caches[1]);
				cacheManager.setUser2RevokedPermission((HashMap) caches[2]);
				cacheManager.setObject2Permissions((HashMap) caches[3]);
				cacheManager.setObjectOperation2Permissions(
					(HashMap) caches[4]);
				cacheManager.mIsCacheValid = true;
				// Cleared only after all maps are installed, so a waiting updateCache resumes on
				// complete data.
				cacheManager.setProcessingUpdate(false);
			}
			
			public void continueWithException(Exception e)
			{
				PermissionEvaluationCache cacheManager =
					PermissionEvaluationCache.getCacheManager();
				
				// A failed build keeps the previous maps but marks them invalid, so every lookup
				// throws until a later update succeeds.
				cacheManager.invalidCache();
				cacheManager.setProcessingUpdate(false);
			}
		};
		
		// Pushed before performUpdate starts the builder, so the continuation is in place when the
		// builder reports.
		getContinuationManager().pushContinuation(continuation);
		
		// A new builder per update, so the maps handed over start empty instead of holding entries
		// from an earlier run.
		mBuilder = new CacheBuilder();
		
		// The returned thread is the one waitOnUpdate joins.
		mUpdateThread = mUpdateEnvironment.performUpdate(
              mBuilder, getContinuationManager());
  }
	
	final void setProcessingUpdate(boolean processingUpdate)
	{
		synchronized (mIsProcessingUpdateLock)
		{
			mIsProcessingUpdate = processingUpdate;
			if(! mIsProcessingUpdate)
			{
				// notify wakes a single thread waiting in updateCache.
				mIsProcessingUpdateLock.notify();
			}
		}
	}
	
	public final boolean isProcessingUpdate()
	{
		return mIsProcessingUpdate;
	}

	public void waitOnUpdate() throws AuthorizationException
	{
		try
		{
			// Returns at once if no update has been started.
			if (mUpdateThread != null)
			{
				mUpdateThread.join();
			}
		}
        catch (InterruptedException e)
		{
			if(Debug.isTraced(
				"com.raltetro.quasar.authorization.persistance",
				TraceLevel.FULL))
			{
				e.printStackTrace(Debug.getPrintStream());
			}
			throw new AuthorizationException(
				"update was interrupted for unknown reason");
		}
	}

  final void setUser2Permission(HashMap data)
  {
      mUser2Permission = data;
  }

  final void setUser2GrantedPermission(HashMap data)
  {
      mUserObject2GrantedPermissions = data;
  }

  final void setUser2RevokedPermission(HashMap data)
  {
      mUserObject2RevokedPermissions = data;
  }

  final void setObject2Permissions(HashMap data)
  {
      mObject2Permissions = data;
  }

  final void setObjectOperation2Permissions(HashMap data)
  {
      mObjectOperation2Permissions = data;
  }

  final void invalidCache()
  {
      mIsCacheValid = false;
  }

	/**
	 * @return   ContinuationManager.
	 *
	 */
	private final ContinuationManager getContinuationManager()
	{
		return mContinuationManager;
	}

  private static final Symbol buildKey(String key1, String key2)
  {
      // Each part but the last is preceded by its length, so distinct pairs never share a key.
      return Symbol.forName(key1.length() + ":" + key1 + key2);
  }

  private static final Symbol buildKey(
      String key1, String key2, String key3)
  {
      return Symbol.forName(key1.length() + ":" + key1 + key2.length() + ":" + key2 + key3);
  }


  /**
   * The cache builder class.
   *
   */
	class CacheBuilder implements Runnable
	{
		/**
		* The cache containing all permissions provided by the application.
		*
        * The structure of the hash map is <ul>
        * <li>key:String uniquename</li> 
		* <li>value: permission</li>
		* </ul>
    */
		private HashMap allPermissions = null;

		/**
		* Status of <code>allPermissions</code>.
		*/
		private boolean arePermissionsValid = false;

		/**
		* The cache containing all user permissions provided by the 
		* authentication data.
		*/
		private HashMap userPermissions = new HashMap(89);
		/**
	     * The cache containing all user granted permissions provided by the 
	     * authentication data.
	     *
	     * The structure of the hash map is <ul>
	     * <li>key: userName+objectName</li> 
	     * <li>value: ArrayList with granted Permissions</li>
		 * </ul>
        */
		private HashMap grantedUserPermissions = new HashMap(89);

		/**
		* The cache containing all user revoked permissions provided by the 
		* authentication data.
		*
		* The structure of the hash map is <ul>
		* <li>key: userName+objectName</li>
		* <li>value: ArrayList with revoked Permissions</li>
		* </ul>
    */
		private HashMap revokedUserPermissions = new HashMap(89);
		/**
		* The cache containing all object permissions.
		* <br>
		* The structure of the hash map is :
		* <ul>
		*   <li>key: objectName </li>
		*   <li>value: (set)permissions </li>
        * </ul>
        */
		private HashMap objectPermissions = new HashMap(89);

		/**
		* The cache containing all object/operation permissions.
		*
		* The structure of the hash map is <ul>
		* <li>key: AccessibleObjectName+OperationName</li>
		* <li>value: HashSet with permissions assigned to a object/operation</li>
		* </ul>
    */
		private HashMap objectOperationPermissions = new HashMap(89);
		
		/**
		* Builds all permission caches and passes them to the continuation
		* manager, or passes the exception if the build fails.
        */
		public void run()
		{
			// The builder reaches the storages through the registered instance, so the cache must
			// have been constructed first.
			PermissionEvaluationCache cacheManager = PermissionEvaluationCache.getCacheManager();
			ContinuationManager continuationManager = cacheManager.mContinuationManager;
			AuthorizationStorage mAuthorizationStorage = cacheManager.mAuthorizationStorage;
			AuthenticationStorage mAuthenticationStorage = cacheManager.mAuthenticationStorage;
				
			LOGGER.log(LOGPREFIX, LogLevel.MEDIUM,
				"Start update authorization data");
			
			try
			{
				// Reset first so buildUserPermissionsCaches rebuilds the permission caches if
				// buildPermissionsCaches fails before finishing.
				arePermissionsValid = false;
				cacheManager.setProcessingUpdate(true);
				buildPermissionsCaches(mAuthorizationStorage);
				buildUserPermissionsCaches(mAuthenticationStorage, mAuthorizationStorage);
				LOGGER.log(LOGPREFIX, LogLevel.MEDIUM, "Update completed");
                // The array order must match the indices read in continueWithResult.
                continuationManager.continueWithResult(
					new Object[] {
						userPermissions, grantedUserPermissions, 
						revokedUserPermissions, objectPermissions, 
						objectOperationPermissions });
			}
			catch (Exception e)
			{
				LOGGER.log(LOGPREFIX, LogLevel.MEDIUM, "Update failed");
				
				if(Debug.isTraced("com.raltetro.quasar.authorization", TraceLevel.FULL))
				{
					e.printStackTrace(Debug.getPrintStream());
				}
                // Any exception, including runtime ones, goes to continueWithException, which
                // marks the cache invalid.
                continuationManager.continueWithException(e);
			}
		}
		
		public void buildPermissionsCaches(AuthorizationStorage authorizationStorage) throws AuthorizationDataException
		{	
			Assertion.checkNotNull(authorizationStorage, "authorizationStorage");
		
			Permission[] permissions = authorizationStorage.getAllPermissions();
			// create all-permissions cache
			allPermissions = new HashMap(permissions.length);
			if (objectOperationPermissions == null) objectOperationPermissions = new HashMap(47);
			if (objectPermissions == null) objectPermissions = new HashMap(89);
			for (int i = 0; i < permissions.length; i++)
			{
				Permission currentPermission = permissions[i];				
				// A later permission with the same name replaces the earlier one here;
				// evaluatePermissions resolves members by name through this map.
				allPermissions.put(currentPermission.getName(), currentPermission);
				String objectIdentifier = currentPermission.getAccessibleObjectName();
				String operationName = currentPermission.getOperation().getName();

		// collect the permissions assigned to each object:operation
		Symbol mapKey = buildKey (objectIdentifier, operationName);
				// Each object/operation key gets its own set on first use.
				HashSet mapValue = (HashSet) objectOperationPermissions.get(mapKey);
				if (mapValue == null)
				{
					mapValue = new HashSet(7);
					objectOperationPermissions.put(mapKey, mapValue);
				}
				mapValue.add(currentPermission);

		// collect the permissions assigned to each object
		 		mapKey =Symbol.forName(objectIdentifier);
				mapValue = (HashSet) objectPermissions.get(mapKey);
				if (mapValue == null)
				{
					mapValue = new HashSet(19);
					objectPermissions.put(mapKey, mapValue);
				}
				mapValue.add(currentPermission);
			}
		    
			// Set only after the loop completes, so an exception during the build leaves the flag
			// false.
			arePermissionsValid = true;
		}

		public void buildUserPermissionsCaches(AuthenticationStorage authenticationStorage, AuthorizationStorage authorizationStorage) throws AuthenticationDataException, AuthorizationDataException
		{
			Assertion.checkNotNull(authenticationStorage, "authenticationStorage");
			Assertion.checkNotNull(authorizationStorage, "authorizationStorage");
			
			// build the caches for objectPermissions, objectOperationPermissions
			// and allPermissions first if they are not valid yet
			if (!arePermissionsValid)
			{
				// evaluatePermissions depends on allPermissions, so it must be filled before any
				// user is evaluated.
				buildPermissionsCaches(authorizationStorage);
			}
			
			// cache to keep track of processed user groups
			HashSet visitedUserGroups = new HashSet(19);
			
			User[] users = authenticationStorage.getAllUsers();
			for (int i = 0; i < users.length; i++)
			{
				User currentUser = users[i];
				String currentUserName = currentUser.getName();
				// The user's own permissions are evaluated before any group's, so they win the
				// first-entry rule in userPermissions.
				evaluatePermissionsOfAccessor(currentUser, currentUserName);
				// Cleared per user, so a group shared by several users is evaluated once for each
				// of them.
				visitedUserGroups.clear();
				evaluateUserGroups(currentUser.getUserGroups(), visitedUserGroups, currentUserName);
			}
		}
		
        /**
         * Walks the group hierarchy level by level: the given groups first, then all their parents
         * in one recursive call. For a user in A and B that share parent C, A and B are evaluated,
         * then C once. The visited set stops repeats and cycles.
         */
        public void evaluateUserGroups(UserGroup[] userGroups, HashSet visitedUserGroups, String userName)
		{
			// this array stores the parent user groups to process
			ArrayList parents = new ArrayList(19);
			for (int i = 0; i < userGroups.length; i++)
			{
				UserGroup currenUserGroup = userGroups[i];
				
				if (!visitedUserGroups.contains(currenUserGroup))
				{
					visitedUserGroups.add(currenUserGroup);
					evaluatePermissionsOfAccessor(currenUserGroup, userName);
					UserGroup parent = currenUserGroup.getParent();
					if (parent != null) parents.add(parent);
				}
			}
			if (parents.size() > 0) evaluateUserGroups((UserGroup[]) parents.toArray(new UserGroup[parents.size()]), visitedUserGroups, userName);
		}

		public void evaluatePermissionsOfAccessor(Accessor accessor, String userName)
		{
			// Order matters because userPermissions keeps only the first entry per key: with
			// granted first, a permission both granted and revoked by one accessor is recorded as
			// granted.
			if (accessor.isGrantedFirst())
			{
				evaluatePermissions(accessor.getGrantedPermissionGroups(), userName, true);
				evaluatePermissions(accessor.getRevokedPermissionGroups(), userName, false);
			}
			else
			{
				evaluatePermissions(accessor.getRevokedPermissionGroups(), userName, false);
				evaluatePermissions(accessor.getGrantedPermissionGroups(), userName, true);
			}			
		}

		public void evaluatePermissions(PermissionGroup[] permissionGroups, String userName, boolean isGranted)
		{
			for (int i = 0; i < permissionGroups.length; i++)
			{
				evaluatePermissions(permissionGroups[i], userName, isGranted);
			}
		}

		public void evaluatePermissions(PermissionGroup permissionGroup, String userName, boolean isGranted)
		{
			Permission[] permissions = permissionGroup.getMembers();

			// Selects which user/object list the members are added to.
			HashMap grantedRevokedCache = isGranted ? grantedUserPermissions : revokedUserPermissions;

			for (int i = 0; i < permissions.length; i++)
			{
				// look up the cached instance of the member permission by name
				Permission currentPermission = (Permission) allPermissions.get(permissions[i].getName());

				// A member whose name is not among the stored permissions gives null above and a
				// NullPointerException here, which run() passes on as a failed update.
				String objectIdentifier = currentPermission.getAccessibleObjectName();
				String operationName = currentPermission.getOperation().getName();

				// Add the first permission for each object:operation combination for each user to userPermissions map
				Symbol mapKey = buildKey(userName, objectIdentifier, operationName);
				// First entry wins; later accessors and groups never change a user's result for
				// this object/operation.
				if (!userPermissions.containsKey(mapKey))
				{
					userPermissions.put(mapKey, new QualifiedPermission(currentPermission, isGranted));
				}

				// Added regardless of the first-entry rule, so a permission can appear in both the
				// granted and the revoked list.
				addGrantedRevokedPermissions(currentPermission, grantedRevokedCache, userName, objectIdentifier);
			}
		}


		/**
		* This method adds a granted or revoked permission for a user and object
		* to the given cache, collecting each permission only once.
		* @param permission Permission to add
		* @param cache Cache to collect the permissions
		* @param userName User who gets the permission
		* @param objectIdentifier Object where the permission applies
		*/
		public void addGrantedRevokedPermissions(Permission permission, HashMap cache, String userName, String objectIdentifier)
		{
			Symbol mapKey = buildKey(userName, objectIdentifier);
			ArrayList collectedPermissions = (ArrayList) cache.get(mapKey);
			if (collectedPermissions == null)
			{
				collectedPermissions = new ArrayList(19);
				cache.put(mapKey, collectedPermissions);
			}
			// Keeps each list free of duplicates; members resolved through allPermissions share
			// one instance per name.
			if (!collectedPermissions.contains(permission)) collectedPermissions.add(permission);
		}
	}
}
