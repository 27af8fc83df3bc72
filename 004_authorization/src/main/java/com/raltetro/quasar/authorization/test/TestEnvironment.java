/*
 * Builds one process-wide authorization and authentication stack over a JDBC database and drives
 * its life cycle for tests. initializeManagers wires persistence, transactions, sessions, queries
 * and continuations into one AuthorizationPersistenceManager that serves as both storages, with
 * every access and security check stubbed to allow everything, then sets a static flag that each
 * getter checks first. setUpTestEnvironment runs Installer.deinstall and install, opens a session
 * and begins a transaction; commitChanges and reinitEnvironment work inside that session, and
 * tearDownTestEnvironment commits, closes and deinstalls, so it must follow a setup.
 */
package com.raltetro.quasar.authorization.test;

import com.raltetro.quasar.authorization.AuthorizationManager;
import com.raltetro.quasar.authorization.administration.AuthorizationAdministrationManager;
import com.raltetro.quasar.authorization.authentication.AuthenticationManager;
import com.raltetro.quasar.authorization.authentication.administration.AuthenticationAdministrationManager;
import com.raltetro.quasar.authorization.authentication.implementation.AuthenticationStorage;
import com.raltetro.quasar.authorization.authentication.implementation.StandardAuthenticationManager;
import com.raltetro.quasar.authorization.implementation.AuthorizationStorage;
import com.raltetro.quasar.authorization.implementation.PermissionEvaluationCache;
import com.raltetro.quasar.authorization.implementation.StandardAuthorizationManager;
import com.raltetro.quasar.authorization.implementation.UpdateEnvironment;
import com.raltetro.quasar.authorization.persistence.AuthorizationPersistenceManager;
import com.raltetro.quasar.authorization.persistence.PersistenceUpdateEnvironment;
import com.raltetro.quasar.authorization.persistence.model.Installer;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.continuation.StandardContinuationManager;
import com.raltetro.quasar.lang.Symbol;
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
import com.raltetro.quasar.util.LogLevel;
import com.raltetro.quasar.util.Logger;

import java.util.HashMap;
import java.util.Locale;

import javax.transaction.SystemException;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

/**
 * Provides an installation of a standard authorization manager.
 * To be used in test cases to setup the test environment.
 */
public class TestEnvironment {

	/**
	 * Read once when the class loads; a -D system property overrides each built-in default.
	 */
	public static final String JDBC_DRIVER = System.getProperty("com.raltetro.quasar.authorization.db_driver", "oracle.jdbc.driver.OracleDriver");
	public static final String JDBC_SOURCE = System.getProperty("com.raltetro.quasar.authorization.db_connection", "jdbc:oracle:thin:@db.example:1521:srtest1");
	public static final String PACKAGE_NAME = "com.raltetro.quasar.authorization";

	static {
		// Writes each property back as its own value or a default, so later getProperty calls
		// without a default find a value. Static initializers run in textual order, so this block
		// runs after the constants above and before USER and PASSWORD below.
		System.setProperty("com.raltetro.quasar.authorization.db_schema",
			System.getProperty("com.raltetro.quasar.authorization.db_schema", "quasarrel"));
		System.setProperty("com.raltetro.quasar.authorization.db_user",
			System.getProperty("com.raltetro.quasar.authorization.db_user", "quasarrel"));
		System.setProperty("com.raltetro.quasar.authorization.db_password",
			System.getProperty("com.raltetro.quasar.authorization.db_password", "changeit"));
		System.setProperty("com.raltetro.quasar.authorization.db_connection",
			System.getProperty("com.raltetro.quasar.authorization.db_connection", 
				"jdbc:oracle:thin:@db.example:1521:srtest1"));
	}

	/**
	 * By the time these run the static block has set both properties, so their values come from
	 * it.
	 */
	private static String USER = System.getProperty("com.raltetro.quasar.authorization.db_user", "quasarrel");
	private static String PASSWORD = System.getProperty("com.raltetro.quasar.authorization.db_password", "changeit");

    /**
     * Both stay null until initializeManagers succeeds; commitChanges, reinitEnvironment and
     * tearDownTestEnvironment use them without a check, so setup or a getter must run first.
     */
    private static UserTransaction sUserTransaction = null;
    private static SessionManager sSessionManager = null;
    
    /** Storage implementations of the authorization manager */
	private static AuthorizationStorage mAuthorizationStorage = null; 
	/**
	 * Both end up pointing to the one AuthorizationPersistenceManager built in initializeManagers.
	 */
	private static AuthenticationStorage mAuthenticationStorage = null;     
	/**
	 * Set only as the last step of a successful initializeManagers; any failure exits the VM
	 * instead.
	 */
	private static boolean areManagersInitialized = false;
	
	public static void setUpTestEnvironment()
		throws Exception {
		if (!areManagersInitialized) {
			initializeManagers();
		}
		Logger.getConsoleLogger().setLogLevel (Symbol.forName("com.raltetro.quasar"), LogLevel.OFF);

		// Deinstalling first removes what an earlier run or a skipped teardown left behind before
		// the fresh install.
		Installer.deinstall();
		Installer.install();
		
		// The stub session access controller accepts any name and credentials; the session must be
		// open before the transaction begins.
		sSessionManager.open( "system", "test", SessionType.INTERACTIVE);
		sUserTransaction.begin();
	}

	public static void tearDownTestEnvironment()
		throws Exception {
		// Commits what the test left open before the session closes and Installer.deinstall runs.
		sUserTransaction.commit();
		sSessionManager.close();
		Installer.deinstall();
	}

	public static void commitChanges()
		throws Exception {
		// Begins again at once, leaving callers as setup did: an open transaction inside the open
		// session.
		sUserTransaction.commit();
		sUserTransaction.begin();
	}

	/**
	 * Touches neither the session nor the transaction; reinitEnvironment commits and closes before
	 * calling it.
	 */
	public static void clearTables() {
		Installer.deinstall();
		Installer.install();
	}

	public static void reinitEnvironment()
		throws Exception {
		// Teardown followed by setup without rebuilding managers: commit, close, reinstall,
		// reopen, begin.
		sUserTransaction.commit();
		sSessionManager.close();
		clearTables();
		sSessionManager.open( "system", "test", SessionType.INTERACTIVE);
		sUserTransaction.begin();
	}
	
	/**
	 * Creates and wires up all managers; exits the VM if the environment is not available.
	 */
	public static void initializeManagers() {
		try {
			// If the driver class named by JDBC_DRIVER is absent, the ClassNotFoundException
			// reaches the catch below and the VM exits.
			Class.forName(TestEnvironment.JDBC_DRIVER);
			// Controls nothing and permits everything, so persistence never refuses access on
			// these grounds.
			StandardPersistenceModelManager persistenceModelManager = new StandardPersistenceModelManager(new AccessController() {

				public boolean isAccessControlled(PropertyDescriptor propertyDescriptor, AccessMode accessMode) {
					return false;
				}

				public boolean isAccessControlled(TypeDescriptor typeDescriptor, AccessMode accessMode) {
					return false;
				}

				public boolean isAccessPermitted(PropertyDescriptor propertyDescriptor, AccessMode accessMode) {
					return true;
				}

				public boolean isAccessPermitted(TypeDescriptor typeDescriptor, AccessMode accessMode) {
					return true;
				}
			});
			LocalResourceManager resourceManager = new PersistenceResourceManager();
			// The cast of resourceManager through Object compiles whatever its declared type; at
			// run time the object must implement TransactionAdapter, or the ClassCastException
			// ends in the catch below.
			Pool pool = new PersistenceManager(TestEnvironment.PACKAGE_NAME, "", "",
				new TypeRegistry(), persistenceModelManager.getAccessController(),
				new PersistenceConnectionPoolDataSource(TestEnvironment.JDBC_SOURCE, 10, 2), new LocalLockManager(true),
				new PersistenceConnectionManager(USER, PASSWORD, 50, 25),
				(TransactionAdapter) (Object) resourceManager,
				new CacheFactory() {
					// Every call gets a new TransactionCache; both arguments are ignored.
					public PersistentCache makeCache(
						PersistenceManager persistenceManager, TransactionState transactionState) {
						return new TransactionCache();
					}
				});

            // Its security checks are empty, so resuming or accessing any transaction is allowed.
            // The same object is later cast to TransactionManager and TransactionEventSource, so
            // one instance fills three roles and shares resourceManager with the pool.
            sUserTransaction = new LocalTransactionManager(
            	new SecurityController() {

            		public void checkResume(LocalTransaction transaction) {
            		}

            		public void checkAccess(LocalTransaction transaction) {
            		}

            	}, resourceManager);
            	
            // authorize returns a ticket with an empty user name and the default locale for any
            // principal and credentials, and no method is ever restricted.
            com.raltetro.quasar.session.implementation.AccessController accessController = new com.raltetro.quasar.session.implementation.AccessController () {

                public AccessTicket authorize( String principalName, String credentials)
                    throws SessionAccessDeniedException {

                    return new AccessTicket () {
                        public String getUser() {
                        	return "";
                        }

                        public Locale getLocale() {
                            return Locale.getDefault();
                        }
                    };
                }

                public boolean isAccessRestricted(
                        String namespace,
                        Object instance,
                        String methodName,
                        Object scope)
                        throws IllegalStateException, SystemException {
                    return false;
                }

                public boolean isAccessPermitted(
                        AccessTicket ticket,
                        String namespace,
                        Object instance,
                        String methodName,
                        Object scope)
                        throws IllegalStateException, SystemException {
                    return true;
                }
            };


		   ProfileStore profileAdapter =
			   new ProfileStore() {

			   // One map for all tickets, since the ticket argument is ignored; values live only
			   // in this process.
			   private HashMap hashMap = new HashMap();

			   public Object getProfileValue(
				   AccessTicket pAccessTicket,
				   String pName,
				   Object pDefaultValue )
				   throws SystemException {

				   // containsKey is checked rather than the result of get, so a stored null comes
				   // back as null. Example: after setProfileValue(t, "x", null),
				   // getProfileValue(t, "x", 5) returns null, while an unknown name returns 5.
				   if ( hashMap.containsKey( pName ) )
					   return hashMap.get( pName );
				   else
					   return pDefaultValue;
			   }

			   public void setProfileValue(
				   AccessTicket pAccessTicket,
				   String pName,
				   Object pValue )
				   throws SystemException {

				   hashMap.put( pName, pValue );
			   }
		   };


            // Every check has an empty body, so opening, accessing and resuming sessions and tasks
            // never throws SecurityException.
            com.raltetro.quasar.session.implementation.SecurityController sessionSecurityController =
            	new com.raltetro.quasar.session.implementation.SecurityController () {

                    public void checkOpen( AccessTicket accessTicket, SessionType sessionType )
                            throws SecurityException {
                    }

                    public void checkAccess( LocalSession localSession )
                            throws SecurityException {
                    }

                    public void checkResume( LocalSession localSession )
                            throws SecurityException {
                    }

                    public void checkAccess(  Task task  )
                            throws SecurityException {
                    }

                    public void checkResume(  Task task  )
                            throws SecurityException {
                    }
				};

			// Both casts need the LocalTransactionManager built above to implement these
			// interfaces; a failing cast lands in the catch and exits.
			SessionManager sessionManager = new LocalSessionManager(
				sessionSecurityController,
				accessController,
				(TransactionManager)sUserTransaction,
				(TransactionEventSource)sUserTransaction,
				profileAdapter);
			sSessionManager = sessionManager;

			ContinuationManager continuationManager = new StandardContinuationManager();
			// Uses the pool's own type registry, so queries and persistence share one set of type
			// information.
			StandardQueryManager queryManager =
				new StandardQueryManager(
					((PersistenceManager)pool).getTypeRegistry(),
					persistenceModelManager.getAccessController());

			// One object serves as both storages, so authorization and authentication data go
			// through the same pool and query manager.
			AuthorizationPersistenceManager persistenceManager = new AuthorizationPersistenceManager(pool, queryManager, persistenceModelManager);
			mAuthorizationStorage = persistenceManager;
			mAuthenticationStorage = persistenceManager;
			
			// Update work runs under the shared transaction and session managers with the fixed
			// "admin" credentials.
			UpdateEnvironment updateEnvironment = new PersistenceUpdateEnvironment((TransactionManager)sUserTransaction, sessionManager, "admin", "test");
			PermissionEvaluationCache permissionEvaluationCache =
				new PermissionEvaluationCache(mAuthorizationStorage, mAuthenticationStorage, updateEnvironment, continuationManager);
			// Neither manager is kept in a variable here; the getters below fetch them through the
			// static getAuthorizationManager and getAuthenticationManager methods.
			new StandardAuthorizationManager(
				persistenceManager,
				permissionEvaluationCache);

			new StandardAuthenticationManager(persistenceManager, persistenceManager, "admin", "test");
			// Runs after both managers are constructed, as the last wiring step before the flag is
			// set.
			persistenceManager.initializeModel();
			
			areManagersInitialized = true;

		} catch (Exception exception) {
		    // Any exception above is printed and the VM exits with status 1, so a missing database
		    // stops the whole test run instead of failing each test.
		    System.err.println("Test environment not available: ");
		    exception.printStackTrace();
		    System.err.println("Shut down test!");
			System.exit(1);
		}
	}


	/**
	 * Initializes the managers if needed.
	 */
	public static final AuthorizationAdministrationManager getAuthorizationAdministrationManager() {
		if (!areManagersInitialized) {
			initializeManagers();
		}
		// The administration and plain getters both return the result of the same static method,
		// typed through different interfaces.
		return StandardAuthorizationManager.getAuthorizationManager();
	}

	/**
	 * Initializes the managers if needed.
	 */
	public static final AuthorizationManager getAuthorizationManager() {
		if (!areManagersInitialized) {
			initializeManagers();
		}
		return StandardAuthorizationManager.getAuthorizationManager();
	}

	/**
	 * Initializes the managers if needed.
	 */
	public static final AuthorizationStorage getAuthorizationStorage() {
		if (!areManagersInitialized) {
			initializeManagers();
		}
		return mAuthorizationStorage;
	}

	/**
	 * Initializes the managers if needed.
	 */
	public static final AuthenticationAdministrationManager getAuthenticationAdministrationManager() {
		if (!areManagersInitialized) {
			initializeManagers();
		}
		// As with authorization, both authentication getters call the same static method.
		return StandardAuthenticationManager.getAuthenticationManager();
	}

	/**
	 * Initializes the managers if needed.
	 */
	public static final AuthenticationManager getAuthenticationManager() {
		if (!areManagersInitialized) {
			initializeManagers();
		}
		return StandardAuthenticationManager.getAuthenticationManager();
	}

	/**
	 * Initializes the managers if needed.
	 */
	public static final AuthenticationStorage getAuthenticationStorage() {
		if (!areManagersInitialized) {
			initializeManagers();
		}
		return mAuthenticationStorage;
	}

	/**
	 * Initializes the managers if needed.
	 */
	public static final UserTransaction getUserTransaction() {
		if (!areManagersInitialized) {
			initializeManagers();
		}
		// The same object setup and teardown commit and begin on, so tests can use it to set
		// transaction boundaries directly.
		return sUserTransaction;
	}		
}
