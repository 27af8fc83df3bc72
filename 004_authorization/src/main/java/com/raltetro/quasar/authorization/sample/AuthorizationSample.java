/*
 * Runs a self-contained demonstration of the authorization framework against a JDBC database.
 * initializeManager wires the persistence, transaction, session and authorization components with
 * permissive controllers and keeps the transaction and session managers in static fields. main
 * then reinstalls the model and opens a session. Inside one transaction it registers a contract
 * object type and a Min/Max range restriction type, builds a restricted WRITE permission inside a
 * permission group, creates a user and grants that group. After committing and calling update it
 * authenticates the user in a fresh transaction and prints whether WRITE on a contract worth 200
 * is permitted. The helpers find earlier results by name, so they must run in main's order.
 */
package com.raltetro.quasar.authorization.sample;

import com.raltetro.quasar.authorization.AbstractAccessRestrictionType;
import com.raltetro.quasar.authorization.AbstractAccessibleObjectType;
import com.raltetro.quasar.authorization.AccessDescription;
import com.raltetro.quasar.authorization.AccessRestrictionType;
import com.raltetro.quasar.authorization.AccessRestrictionTypeAlreadyRegisteredException;
import com.raltetro.quasar.authorization.AccessRestrictionTypeNotFoundException;
import com.raltetro.quasar.authorization.AccessibleObjectType;
import com.raltetro.quasar.authorization.AccessibleObjectTypeAlreadyRegisteredException;
import com.raltetro.quasar.authorization.AccessibleObjectTypeNotFoundException;
import com.raltetro.quasar.authorization.AuthorizationException;
import com.raltetro.quasar.authorization.AuthorizationManager;
import com.raltetro.quasar.authorization.Operation;
import com.raltetro.quasar.authorization.OperationException;
import com.raltetro.quasar.authorization.RestrictionParameter;
import com.raltetro.quasar.authorization.authentication.AuthenticationException;
import com.raltetro.quasar.authorization.authentication.AuthenticationFailedException;
import com.raltetro.quasar.authorization.authentication.AuthenticationManager;
import com.raltetro.quasar.authorization.authentication.UserTicket;
import com.raltetro.quasar.authorization.authentication.administration.AuthenticationDataException;
import com.raltetro.quasar.authorization.authentication.implementation.AuthenticationStorage;
import com.raltetro.quasar.authorization.authentication.implementation.StandardAuthenticationManager;
import com.raltetro.quasar.authorization.implementation.AuthorizationStorage;
import com.raltetro.quasar.authorization.implementation.PermissionEvaluationCache;
import com.raltetro.quasar.authorization.implementation.SimpleAccessController;
import com.raltetro.quasar.authorization.implementation.StandardAuthorizationManager;
import com.raltetro.quasar.authorization.implementation.UpdateEnvironment;
import com.raltetro.quasar.authorization.persistence.AuthorizationPersistenceManager;
import com.raltetro.quasar.authorization.persistence.PersistenceUpdateEnvironment;
import com.raltetro.quasar.authorization.persistence.model.Installer;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.continuation.StandardContinuationManager;
import com.raltetro.quasar.persistence.AccessMode;
import com.raltetro.quasar.persistence.Pool;
import com.raltetro.quasar.persistence.datasource.PersistenceConnectionPoolDataSource;
import com.raltetro.quasar.persistence.implementation.CacheFactory;
import com.raltetro.quasar.persistence.implementation.LocalLockManager;
import com.raltetro.quasar.persistence.implementation.PersistenceConnectionManager;
import com.raltetro.quasar.persistence.implementation.PersistenceManager;
import com.raltetro.quasar.persistence.implementation.PersistenceResourceManager;
import com.raltetro.quasar.persistence.implementation.PersistentCache;
import com.raltetro.quasar.persistence.implementation.TransactionAdapter;
import com.raltetro.quasar.persistence.implementation.TransactionCache;
import com.raltetro.quasar.persistence.implementation.TransactionState;
import com.raltetro.quasar.persistence.implementation.TypeRegistry;
import com.raltetro.quasar.persistence.model.AccessController;
import com.raltetro.quasar.persistence.model.PropertyDescriptor;
import com.raltetro.quasar.persistence.model.StandardPersistenceModelManager;
import com.raltetro.quasar.persistence.model.TypeDescriptor;
import com.raltetro.quasar.persistence.query.implementation.StandardQueryManager;
import com.raltetro.quasar.session.AccessTicket;
import com.raltetro.quasar.session.SessionAccessDeniedException;
import com.raltetro.quasar.session.SessionManager;
import com.raltetro.quasar.session.SessionType;
import com.raltetro.quasar.session.Task;
import com.raltetro.quasar.session.implementation.LocalSession;
import com.raltetro.quasar.session.implementation.LocalSessionManager;
import com.raltetro.quasar.session.implementation.ProfileStore;
import com.raltetro.quasar.transaction.TransactionEventSource;
import com.raltetro.quasar.transaction.implementation.LocalResourceManager;
import com.raltetro.quasar.transaction.implementation.LocalTransaction;
import com.raltetro.quasar.transaction.implementation.LocalTransactionManager;
import com.raltetro.quasar.transaction.implementation.SecurityController;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.transaction.SystemException;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

public class AuthorizationSample {
  public static final String FILEPROTECTION_TYPE = "Fileprotection";
  public static final Operation OPERATION_READ = new Operation("READ");
  /**
   * Each connection setting can be overridden by a system property; without one, the literal
   * default after the key is used.
   */
  public static final String JDBC_DRIVER =
      System.getProperty(
          "com.raltetro.quasar.authorization.db_driver", "oracle.jdbc.driver.OracleDriver");
  public static final String JDBC_SOURCE =
      System.getProperty(
          "com.raltetro.quasar.authorization.db_connection",
          "jdbc:oracle:thin:@dbhost.example:1521:srtest1");
  /**
   * Passed to PersistenceManager as its first argument.
   */
  public static final String PACKAGE_NAME = "com.raltetro.quasar.authorization";

  /**
   * Static initializers run in text order, so this runs before the static block below; both read
   * the same property with the same default, so the values agree.
   */
  private static String USER =
      System.getProperty("com.raltetro.quasar.authorization.db_user", "sampleuser");
  private static String PASSWORD =
      System.getProperty("com.raltetro.quasar.authorization.db_password", "<db-password>");

  static {
    // Writes each setting back as a system property, keeping an explicit value and otherwise the
    // default, so code that reads these properties directly sees the same values as the fields
    // above.
    System.setProperty(
        "com.raltetro.quasar.authorization.db_schema",
        System.getProperty("com.raltetro.quasar.authorization.db_schema", "sampleuser"));
    System.setProperty(
        "com.raltetro.quasar.authorization.db_user",
        System.getProperty("com.raltetro.quasar.authorization.db_user", "sampleuser"));
    System.setProperty(
        "com.raltetro.quasar.authorization.db_password",
        System.getProperty("com.raltetro.quasar.authorization.db_password", "<db-password>"));
    System.setProperty(
        "com.raltetro.quasar.authorization.db_connection",
        System.getProperty(
            "com.raltetro.quasar.authorization.db_connection",
            "jdbc:oracle:thin:@dbhost.example:1521:srtest1"));
  }

  /**
   * Set by initializeManager and used by main to begin, commit and roll back transactions; it is
   * also cast to TransactionManager and TransactionEventSource, so it must be the
   * LocalTransactionManager built there.
   */
  public static UserTransaction sUserTransaction = null;
  /**
   * Left null when initializeManager fails, which main takes as its signal to stop.
   */
  public static SessionManager sSessionManager = null;

  /**
   * Registers the Contract-Classes object type with the statically obtained authorization manager,
   * so initializeManager must have run first; a repeated registration is printed rather than
   * thrown.
   */
  public static void registerAccessibleObjectTypes() {
    AuthorizationManager amgr = StandardAuthorizationManager.getAuthorizationManager();

    AbstractAccessibleObjectType contractType =
        new AbstractAccessibleObjectType(
            "Contract-Classes", "Contract", "Comtract protection") {
          // Only READ and WRITE are offered, the same pair isOperationAllowed below accepts.
          public Operation[] getAllowedOperations() {
            Operation[] allowedOperations = new Operation[] {Operation.READ, Operation.WRITE};
            return allowedOperations;
          }

          public boolean isOperationAllowed(Operation operation) {
            return operation.equals(Operation.READ) || operation.equals(Operation.WRITE);
          }

          // Returns true only for the pair (WRITE, READ); every other pair, including an operation
          // paired with itself, gives false.
          @Override
          public boolean impliesOperation(Operation op1, Operation op2)
              throws OperationException {
            return op1 == Operation.WRITE && op2 == Operation.READ;
          }

          // A Class argument is used as is and any other object is replaced by its runtime class,
          // so Contract.class and a Contract instance yield the same name.
          @Override
          public String makeAccessibleObjectName(Object o) {
            String className = (o instanceof Class) ? o.toString() : o.getClass().toString();
            return new String(getName() + "@" + className);
          }
        };

    try {
      // Pairs the type with SimpleAccessController as its controller class.
      amgr.registerType(
          contractType,
          SimpleAccessController.class);
    } catch (AccessibleObjectTypeAlreadyRegisteredException e) {
      System.out.println(e.getMessage());
    }
  }

  /**
   * Registers the Range-Restriction type, whose checks are done by RangeRestrictionController; as
   * with the object type, a repeated registration is only printed.
   */
  public static void registerAccessRestrictionType() {
    AuthorizationManager amgr = StandardAuthorizationManager.getAuthorizationManager();

    AbstractAccessRestrictionType rangeImpl =
        new AbstractAccessRestrictionType("Range-Restriction") {
          @Override
          public RestrictionParameter[] getDefaultParameters() {
            // Declares Integer defaults of 0 and 1000; createPermissions gives its own restriction
            // the values 10 and 2000 instead.
            RestrictionParameter[] defaultParameters =
                new RestrictionParameter[] {
                  new RestrictionParameter(
                      "Min",
                      Integer.class,
                      new Integer(0)),
                  new RestrictionParameter(
                      "Max",
                      Integer.class,
                      new Integer(1000))
                };

            return defaultParameters;
          }
        };

    try {
      amgr.registerType(
          rangeImpl,
          RangeRestrictionController.class);

    } catch (AccessRestrictionTypeAlreadyRegisteredException e) {
      System.out.println(e.getMessage());
    }
  }

  /**
   * Creates the sample login with password hallo; any authentication or authorization failure is
   * printed and main carries on.
   */
  public static void createUsers() {
    StandardAuthenticationManager amgr =
        StandardAuthenticationManager.getAuthenticationManager();

    try {
      amgr.makeUser("mustermann", "hallo");
    } catch (AuthenticationException ae) {
      System.out.println(ae.getMessage());
    } catch (AuthorizationException oe) {
      System.out.println(oe.getMessage());
    }
  }

  /**
   * Grants the user the permission group built in createPermissions, so it must run after both
   * createPermissions and createUsers.
   */
  public static void assignPermission() {
    StandardAuthenticationManager amgr =
        StandardAuthenticationManager.getAuthenticationManager();

    try {
      amgr.setGrantedPermissionGroupsOfUser(
          "mustermann", new String[] {"Contract-PermissionGroup"});
    } catch (AuthenticationDataException ade) {
      System.out.println(ade.getMessage());
    } catch (AuthorizationException oe) {
      System.out.println(oe.getMessage());
    }
  }

  /**
   * Looks up the registered type and restriction type by name; a failed lookup is printed and
   * leaves the variable null, which is still passed to the make calls below.
   */
  public static void createPermissions() {
    StandardAuthorizationManager amgr =
        StandardAuthorizationManager.getAuthorizationManager();

    String restrictionName;
    String restrictionMinParameterName;
    String restrictionMaxParameterName;
    String permissionGroupName;
    String contractWritePermission = null;
    AccessibleObjectType accessibleObjectType = null;
    AccessRestrictionType rangeRestriction = null;

    try {
      accessibleObjectType = amgr.getAccessibleObjectType("Contract-Classes");
    } catch (AccessibleObjectTypeNotFoundException aotnfe) {
      System.out.println(aotnfe.getMessage());
    }
    try {
      rangeRestriction = amgr.getAccessRestrictionType("Range-Restriction");
    } catch (AccessRestrictionTypeNotFoundException artnfe) {
      System.out.println(artnfe.getMessage());
    }

    try {
      restrictionName = "write_restriction";
      restrictionMinParameterName = "Min";
      restrictionMaxParameterName = "Max";
      permissionGroupName = "Contract-PermissionGroup";

      // The returned String names the new permission and is how the later set calls refer to it.
      contractWritePermission =
          amgr.makePermission(
              Operation.WRITE,
              Contract.class,
              accessibleObjectType);

      // Keys are the parameter names declared by the restriction type; RangeRestrictionController
      // later finds the minimum by the name min, giving this permission the range 10 to 2000.
      Map parameterValues = new HashMap();
      parameterValues.put(restrictionMinParameterName, new Integer(10));
      parameterValues.put(restrictionMaxParameterName, new Integer(2000));

      // The restriction is made before it is attached to the permission, and the group is made
      // before the permission is added to it, because each set call names an existing entry.
      amgr.makeAccessRestriction(restrictionName, rangeRestriction, parameterValues);
      amgr.setRestrictionsOfPermission(contractWritePermission, new String[] {restrictionName});
      amgr.makePermissionGroup(permissionGroupName);
      amgr.setPermissionsOfPermissionGroup(
          permissionGroupName, new String[] {contractWritePermission});
    } catch (AuthorizationException oe) {
      System.out.println(oe.getMessage());
    }
  }

  /**
   * Any exception is printed and the method returns with sSessionManager unset, and with
   * sUserTransaction unset if the failure came before it was assigned.
   */
  public static void initializeManager() {

    // One resource manager is shared: PersistenceManager gets it as its TransactionAdapter and
    // LocalTransactionManager gets it as its resource manager.
    LocalResourceManager resourceManager = null;
    Pool persistenceManager = null;

    try {
      // Loads the driver class named by JDBC_DRIVER; if it is absent, the ClassNotFoundException
      // ends setup in the catch below.
      Class.forName(JDBC_DRIVER);

      // Marks no type or property as controlled and permits every access; this one instance serves
      // the model, persistence and query managers.
      com.raltetro.quasar.persistence.model.AccessController persistentAccessController =
          new com.raltetro.quasar.persistence.model.AccessController() {
            public boolean isAccessControlled(
                PropertyDescriptor propertyDescriptor, AccessMode accessMode) {
              return false;
            }

            public boolean isAccessControlled(
                TypeDescriptor typeDescriptor, AccessMode accessMode) {
              return false;
            }

            public boolean isAccessPermitted(
                PropertyDescriptor propertyDescriptor, AccessMode accessMode) {
              return true;
            }

            public boolean isAccessPermitted(
                TypeDescriptor typeDescriptor, AccessMode accessMode) {
              return true;
            }
          };

      StandardPersistenceModelManager persistenceModelManager =
          new StandardPersistenceModelManager(persistentAccessController);

      resourceManager = new PersistenceResourceManager();

      persistenceManager =
          new PersistenceManager(
              PACKAGE_NAME,
              "",
              "",
              new TypeRegistry(),
              persistentAccessController,
              new PersistenceConnectionPoolDataSource(JDBC_SOURCE, 10, 2),
              new LocalLockManager(true),
              new PersistenceConnectionManager(USER, PASSWORD, 50, 25),
              (TransactionAdapter) resourceManager,
              new CacheFactory() {
                // Every call returns a new TransactionCache and ignores both arguments, so no
                // cache object is shared between calls.
                public PersistentCache makeCache(
                    PersistenceManager persistenceManager,
                    TransactionState transactionState) {
                  return new TransactionCache();
                }
              });

      // Both checks are empty, so resuming or accessing any transaction is never refused.
      SecurityController securityController = new SecurityController() {
        public void checkResume(LocalTransaction tx) {}
        public void checkAccess(LocalTransaction tx) {}
      };
      // Assigned before the session manager is built, because the session manager and the update
      // environment take it as their TransactionManager.
      sUserTransaction = new LocalTransactionManager(securityController, resourceManager);
      com.raltetro.quasar.session.implementation.AccessController accessController =
          new com.raltetro.quasar.session.implementation.AccessController() {
            // Hands every user and token a ticket with an empty user name and the JVM default
            // locale; no SessionAccessDeniedException is ever thrown.
            public AccessTicket authorize(java.lang.String user, java.lang.String accessToken)
                throws com.raltetro.quasar.session.SessionAccessDeniedException {
              return new com.raltetro.quasar.session.AccessTicket() {
                public java.lang.String getUser() {
                  return "";
                }
                public java.util.Locale getLocale() {
                  return java.util.Locale.getDefault();
                }
              };
            }

            // No resource is ever restricted, and the next method permits every access.
            public boolean isAccessRestricted(
                java.lang.String user,
                java.lang.Object resource,
                java.lang.String operation,
                java.lang.Object scopeArgument)
                throws IllegalStateException, SystemException {
              return false;
            }

            public boolean isAccessPermitted(
                com.raltetro.quasar.session.AccessTicket accessTicket,
                java.lang.String user,
                java.lang.Object resource,
                java.lang.String operation,
                java.lang.Object scopeArgument)
                throws IllegalStateException, SystemException {
              return true;
            }
          };

      // Profile values are held in this map keyed only by instance name, so the access ticket is
      // ignored and every caller sees the same values; a missing key returns the caller's default.
      ProfileStore profileAdapter = new ProfileStore() {
            private HashMap m_map = new HashMap();
            public Object getProfileValue(
                AccessTicket accessTicket,
                java.lang.String instanceName,
                java.lang.Object defaultValue)
                throws SystemException {
              if (m_map.containsKey(instanceName))
                return m_map.get(instanceName);
              return defaultValue;
            }

            public void setProfileValue(
                AccessTicket accessTicket, java.lang.String instanceName, java.lang.Object value)
                throws SystemException {
              m_map.put(instanceName, value);
            }
          };

      // Every session and task check is empty, so opening, accessing and resuming never throw
      // SecurityException.
      com.raltetro.quasar.session.implementation.SecurityController securityController2 = new com.raltetro.quasar.session.implementation.SecurityController() {
            public void checkOpen(AccessTicket accessTicket, SessionType sessionType)
                throws java.lang.SecurityException {}

            public void checkAccess(LocalSession session)
                throws java.lang.SecurityException {}

            public void checkResume(LocalSession accessTicket)
                throws java.lang.SecurityException {}

            public void checkAccess(Task instance)
                throws java.lang.SecurityException {}

            public void checkResume(Task instance) throws java.lang.SecurityException {}
          };

      // sUserTransaction is passed twice, cast to two interfaces; a failing cast throws
      // ClassCastException, which the catch below prints.
      SessionManager sessionManager =
          new LocalSessionManager(
              securityController2,
              accessController,
              (TransactionManager) sUserTransaction,
              (TransactionEventSource) sUserTransaction,
              profileAdapter);
      sSessionManager = sessionManager;

      ContinuationManager continuationManager =
          new StandardContinuationManager();

      // A second model manager is built here with the same access controller and handed to the
      // authorization persistence manager.
      StandardPersistenceModelManager modelManager =
          new StandardPersistenceModelManager(persistentAccessController);

      // The cast to PersistenceManager is needed because the variable is typed as Pool, and it
      // lets the query manager share the persistence manager's type registry.
      StandardQueryManager queryManager =
          new StandardQueryManager(
              ((PersistenceManager) persistenceManager).getTypeRegistry(),
              persistentAccessController);

      // One object supplies both authorization and authentication storage; the two declarations
      // below only view it through each interface.
      AuthorizationPersistenceManager authorizationPersistenceManager =
          new AuthorizationPersistenceManager(
              persistenceManager, queryManager, modelManager);
      AuthorizationStorage authorizationStorage = authorizationPersistenceManager;
      AuthenticationStorage authenticationStorage = authorizationPersistenceManager;
      // Updates run under the system/test login, the same credentials main opens its session with.
      UpdateEnvironment updateEnvironment =
          new PersistenceUpdateEnvironment(
              (TransactionManager) sUserTransaction, sessionManager, "system", "test");
      PermissionEvaluationCache permissionEvaluationCache =
          new PermissionEvaluationCache(
              authorizationStorage,
              authenticationStorage,
              updateEnvironment,
              continuationManager);
      // Neither manager is kept here; main and the helpers reach them later only through the
      // static getAuthorizationManager and getAuthenticationManager accessors.
      new StandardAuthorizationManager(authorizationPersistenceManager, permissionEvaluationCache);
      new StandardAuthenticationManager(
          authorizationPersistenceManager, authorizationPersistenceManager, "system", "test");
      // Runs last, after both managers have been constructed.
      authorizationPersistenceManager.initializeModel();
    } catch (Exception e) {
      System.out.println(e.getMessage());
      // Resets the field so that main stops even when the failure came after sessionManager was
      // assigned.
      sSessionManager = null;
    }
  }

  public static void main(String[] args) {
    // Returns early when setup failed, since every later step needs the session and transaction
    // managers.
    initializeManager();
    if (sSessionManager == null) {
      return;
    }

    // Removes anything left from an earlier run before installing a fresh model; the finally block
    // removes it again on exit.
    Installer.deinstall();
    Installer.install();
    AuthenticationManager authManager =
        StandardAuthenticationManager.getAuthenticationManager();
    StandardAuthorizationManager authorizationManager =
        StandardAuthorizationManager.getAuthorizationManager();

    try {
      // Registration, permissions, user and grant all run in one transaction, which is committed
      // before update is called and a second transaction is begun for the check.
      sSessionManager.open("system", "test", SessionType.INTERACTIVE);
      sUserTransaction.begin();

      registerAccessibleObjectTypes();
      registerAccessRestrictionType();
      createPermissions();
      createUsers();
      assignPermission();

      sUserTransaction.commit();
      authorizationManager.update();
      sUserTransaction.begin();

      UserTicket userTicket = null;

      try {
        // A failed login is printed and leaves userTicket null, which skips the access check.
        userTicket = authManager.authenticate("mustermann", "hallo");
      } catch (AuthenticationFailedException afe) {
        System.out.println(afe.getMessage());
      }

      if (userTicket != null) {
        try {
          AccessibleObjectType accessibleObjectType =
              authorizationManager.getAccessibleObjectType("Contract-Classes");
          com.raltetro.quasar.authorization.AccessController ac =
              authorizationManager.getAccessController(accessibleObjectType);

          // The range restriction from createPermissions spans 10 to 2000 inclusive, and 200 lies
          // inside it, so RangeRestrictionController accepts this value.
          AccessDescription ad =
              new AccessDescription(
                  Operation.WRITE,
                  Contract.class,
                  new Integer(200));

          System.out.println("WRITE on a contract of value 200 permitted: "
              + ac.isAccessPermitted(ad, userTicket));

        } catch (AccessibleObjectTypeNotFoundException aotnfe) {
        }
      }

      // The second transaction is rolled back, so nothing done during the check is committed.
      sUserTransaction.rollback();
      sSessionManager.close();
    } catch (Exception e) {
      System.out.println(e.getMessage());
    } finally {
      // Runs whether or not the steps above threw, undoing the install done at the start.
      Installer.deinstall();
    }
  }

}
