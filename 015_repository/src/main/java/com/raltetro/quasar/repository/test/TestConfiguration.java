package com.raltetro.quasar.repository.test;

import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.persistence.AccessMode;
import com.raltetro.quasar.persistence.PersistenceModelManager;
import com.raltetro.quasar.persistence.datasource.PersistenceConnectionPoolDataSource;
import com.raltetro.quasar.persistence.implementation.CacheFactory;
import com.raltetro.quasar.persistence.implementation.ConnectionManager;
import com.raltetro.quasar.persistence.implementation.GlobalCache;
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
import com.raltetro.quasar.persistence.query.QueryManager;
import com.raltetro.quasar.persistence.query.implementation.StandardQueryManager;
import com.raltetro.quasar.repository.model.ModelLoader;
import com.raltetro.quasar.transaction.implementation.LocalResourceManager;
import com.raltetro.quasar.transaction.implementation.LocalTransaction;
import com.raltetro.quasar.transaction.implementation.LocalTransactionManager;
import com.raltetro.quasar.transaction.implementation.SecurityController;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.Logger;
import com.raltetro.quasar.util.Visitor;
import com.raltetro.quasar.xml.Converter;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLException;
import com.raltetro.quasar.xml.XMLParser;

import java.net.URL;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.UserTransaction;

/**
 * Represents the configuration of all of the modules of the system,and thereby,the system itself.
 */
public class TestConfiguration extends Visitor {

  /** This is the configuration of the current runtime. */
  private static TestConfiguration This;

  /** This is the parser that is used in configuracion. */
  protected XMLParser mParser;

  /** This is the repository containing the type descriptors. */
  protected com.raltetro.quasar.repository.model.Repository mRepository;

  /** The global cache for this system. */
  protected GlobalCache mCache = null;

  /** The data source used to provide connection to the database. */
  protected javax.sql.DataSource mDataSource;

  /** This is the type registry that contains information on all of the types in the system. */
  protected TypeRegistry mTypeRegistry;

  /** This is the persistence model manager for the system. */
  protected PersistenceModelManager mModelManager;

  /** This is the persistence manager for the system. */
  protected PersistenceManager mPersistenceManager;

  /** This is the query manager for the system. */
  protected QueryManager mQueryManager;

  /**
   * This is the access controller that is used to check access to core infrastructure (types) and
   * security of the runtime.
   */
  protected AccessController mAccessController;

  /**
   * This is the connection manager that is used by the system to manage connections to thae
   * database.
   */
  protected ConnectionManager mConnectionManager;

  /**
   * This is an adapter to the transaction manager by which transaction requests are marshalled and
   * sent.
   */
  protected TransactionAdapter mTransactionAdapter;

  /**
   * This is the transaction manager for the system. It is used to broker requests for transactions.
   */
  protected UserTransaction mUserTransaction;

  /**
   * Returns the configuration of the current runtime.
   * @return The configuration of the current runtime.
   */
  public static final TestConfiguration getConfiguration() {
    // This is null until a configuration has been constructed.
    return This;
  }

  /**
   * Create an instance using the specified URL as the configuration file.
   * @param configurationFile URL for the default configuration file.
   */
  public TestConfiguration(URL configurationFile) {
    // Visiting a node dispatches to the configure overload that best matches the node's class.
    // Nodes without their own overload fall back to configure(SimpleNode).
    super("configure");
    // Only one configuration per class loader is allowed, because the instance is kept in a static
    // field. A second construction throws even if the first instance is no longer used.
    if (TestConfiguration.This != null) {
      throw new IllegalStateException("Only one instance of Configuration may be constructed");
    }

    // The instance is registered before the parser is built and before setup runs. Code reached
    // from the configure handlers can therefore call getConfiguration and get this instance.
    TestConfiguration.This = this;
    try {
      // The Model constructor registers every element and attribute the configuration file may
      // use.
      mParser = new Model();
    } catch (final XMLException xMLException) {
      // Only the message of the parser exception is kept; its stack trace is lost.
      throw new RuntimeException(xMLException.getMessage());
    }

    // With a null URL nothing is configured, and setup must be called before the managers are
    // used.
    if (configurationFile != null) {
      setup(configurationFile);
    }
  }

  /**
   * Create an instance without a startup configuration file. The setup method must be called
   * explicitly to establish and initialize the runtime.
   */
  public TestConfiguration() {
    this(null);
  }

  /**
   * The order matters. The type registry, access controller, model manager and query manager must
   * exist before the file is visited, because the persistence and load-pool handlers read them.
   * The url must not be null.
   */
  public void setup(final URL url) {
    try {
      startSetup();
      mTypeRegistry = buildTypeRegistry();
      // The access controller is stored in its field and the same instance is handed to the model
      // manager. The query manager and persistence manager below receive that instance as well.
      mModelManager = buildModelManager(mAccessController = buildAccessController());
      mQueryManager = buildQueryManager(mTypeRegistry, mAccessController);
      mParser.parse(url.toString());
      // Walking the parsed tree from its root applies every element in document order. Later
      // elements of the same kind overwrite fields set by earlier ones.
      visit(mParser.getRoot());
      finishSetup();
    } catch (final Throwable t) {
      t.printStackTrace();
      System.exit(1);
    }
  }

  /**
   * This is invoked by setup before the parser is loaded. Subclasses may override this to perform
   * all initialization before the configuration file is parsed.
   */
  protected void startSetup() {
  }

  /**
   * This is invoked before the children of the model element (such as load-pool) are configured.
   */
  protected void startLoadModel() {
  }

  /**
   * This is invoked by setup after the parser is loaded. Subclasses may override this to perform
   * all initialization after the parser is loaded.
   */
  protected void finishSetup() {
  }

  /**
   * Builds the query manager for the system.
   * @param typeRegistry The type registry for the runtime.
   * @param accessController The access controller for the runtime.
   * @return he query manager for the system.
   */
  protected QueryManager buildQueryManager(final TypeRegistry typeRegistry,
          final AccessController accessController) {
    return new StandardQueryManager(typeRegistry, accessController);
  }

  /**
   * This builds the type registry for the system.
   * @return The type registry for the system.
   */
  protected TypeRegistry buildTypeRegistry() {
    return new TypeRegistry();
  }

  /**
   * This builds the persistence model manager for the system.
   * @param accessController This is the access controller to use.
   * @return The persistence model manager.
   */
  protected PersistenceModelManager buildModelManager(final AccessController accessController) {
    return new StandardPersistenceModelManager(accessController);
  }

  /**
   * This is a simple non-secure access controller.
   * @return A pass through access controller.
   */
  protected AccessController buildAccessController() {
    // This access controller is pass-through. Nothing is access controlled and every access is
    // permitted, and the model manager passed to it is ignored.
    return new AccessController() {
      @Override
      public boolean isAccessControlled(final PropertyDescriptor pDescriptor, final AccessMode mode) {
        return false;
      }

      @Override
      public boolean isAccessControlled(final TypeDescriptor descriptor, final AccessMode mode) {
        return false;
      }

      @Override
      public boolean isAccessPermitted(final PropertyDescriptor pDescriptor,
              final AccessMode security) {
        return true;
      }

      @Override
      public boolean isAccessPermitted(final TypeDescriptor descriptor, final AccessMode mode) {
        return true;
      }

      @Override
      public void setPersistenceModelManager(final StandardPersistenceModelManager modelManager) {
      }
    };
  }

  /**
   * This configuration element registers a driver name with the JDBC driver manager.
   * @param jDBCDriver This represents the JDBC driver to load.
   * @throws Throwable If there is an load exception.
   */
  public void configure(final Model.JDBCDriver jDBCDriver) throws Throwable {
    // Loading the class by name runs its static initializer; JDBC drivers register themselves with
    // DriverManager there. The created instance is discarded, and the node's text must be a fully
    // qualified class name.
    Class.forName(jDBCDriver.getNodeValue()).newInstance();
  }

  /**
   * This is a default solution that iterates all the children looking for other instructions.
   * @param node This is the current SimpleNode.
   * @throws Throwable If there is a load exception.
   */
  public void configure(final SimpleNode node) throws Throwable {
    // This is the fallback for nodes without their own overload, such as the configuration root.
    // It recurses so that nested elements are still configured.
    node.visitChildren(this);
  }

  /**
   * This instructs the configuration utility to create a repository based on the set of loaded
   * classes. The optional class name parameter is used to determine the ClassLoader for the new
   * repository. If the class name is not specified, then the Class of this instance is used. This
   * sets the Configuation's repository to the new repository. The repository is of type
   * com.raltetro.quasar.repository.classloader.Repository.
   * @param jarRepository This is a repository based on a class loader.
   * @throws Throwable If there is a load exception.
   */
  public void configure(final Model.JarRepository jarRepository) throws Throwable {
    // Without a class attribute, the class loader that loaded this configuration class is used.
    Class loader;
    if (jarRepository.mClass == null) {
      loader = getClass();
    } else {
      // The named class must be loadable from this class's loader; otherwise
      // ClassNotFoundException propagates to setup.
      loader = Class.forName(jarRepository.mClass);
    }

    mRepository = new com.raltetro.quasar.repository.classloader.Repository(loader.getClassLoader());
  }

  /**
   * This instructs the configuration utility to create a file system repository rooted at the
   * specified directory. This sets the Configuation's repository to the new repository.
   * @param fileRepository This is the file based repository.
   * @throws Throwable If there is a load exception.
   */
  public void configure(final Model.FileRepository fileRepository) throws Throwable {
    mRepository = new com.raltetro.quasar.repository.filesystem.Repository(fileRepository.root);
  }

  /**
   * This instructs the configuration utility to create a persistence layer repository from the
   * specified pool, url, user and password. This sets the Configuation's repository to the new
   * repository.
   * @param persistentRepository This is the descritor repository to used.
   * @throws Throwable If there is an configuration error.
   */
  public void configure(final Model.PersistentRepository persistentRepository) throws Throwable {
    mRepository = new com.raltetro.quasar.repository.persistent.Repository(persistentRepository.pool,
            persistentRepository.url, persistentRepository.user, persistentRepository.password);
  }

  /**
   * This is the element that signifies the beginning of the model. It calls startLoadModel and
   * then configures its children.
   * @param modelNode This is current node for model.
   * @throws Throwable If there is an error.
   */
  public void configure(final Model.ModelNode modelNode) throws Throwable {
    // The hook runs before any load-pool child, so a subclass can prepare the model manager first.
    startLoadModel();
    modelNode.visitChildren(this);
  }

  /**
   * This loads all the descriptors searching with the specified poolName.
   * @param loadPool This is node for pool in question.
   * @throws Throwable If there is a load error.
   */
  public void configure(final Model.LoadPool loadPool) throws Throwable {
    // Visiting the nested repository node runs its configure overload, which replaces mRepository.
    // So begin, load and commit all act on the repository named inside this load-pool. A load-pool
    // must contain a repository element; mRepository on the node is null otherwise.
    loadPool.mRepository.visit(this);
    mRepository.begin();
    try {
      final ModelLoader loader = new ModelLoader(mRepository,
              (StandardPersistenceModelManager) mModelManager, mTypeRegistry);
      loader.pushPool(loadPool.mPool);
      loader.load();
    } finally {
      // Commit runs in finally, so the repository is committed even when loading throws. The
      // exception still propagates to setup.
      mRepository.commit();
    }
  }

  /**
   * This configure TraceLevel Node.
   * @param traceLevel This is current node for trace level.
   * @throws Throwable If there is a load error.
   */
  public void configure(final Model.TraceLevel traceLevel) throws Throwable {
    Debug.setTraceLevel(traceLevel.mLabel, traceLevel.mLevel);
  }

  /**
   * This configure LogLevel Node.
   * @param logLevel This is current node for Log Level.
   * @throws Throwable If there is a load error.
   */
  public void configure(final Model.LogLevel logLevel) throws Throwable {
    // A missing logger attribute sends the level to the console logger.
    final Logger logger = (logLevel.mLogger == null) ? Logger.getConsoleLogger()
            : Logger.forName(logLevel.mLogger);
    logger.setLogLevel(Symbol.forName(logLevel.mLabel), logLevel.mLevel);
  }

  /**
   * This sets the global cacges for this configuration.
   * @param cache This is current node for Cache.
   * @throws Throwable If there is a load error.
   */
  public void configure(final Model.Cache cache) throws Throwable {
    // The cache made here is used only by persistence elements visited after this one.
    mCache = new GlobalCache(cache.mCacheSize, cache.mPurgeCount);
  }

  /**
   * This describes a JNDI data source to used for connections.
   * @param jNDIDataSource This is node for DataSource.
   * @throws Throwable If there is a load error.
   */
  public void configure(final Model.JNDIDataSource jNDIDataSource) throws Throwable {
    // The JVM system properties serve as the JNDI environment, so the initial context factory and
    // provider URL come from -D settings.
    final Properties env = System.getProperties();
    final Context cont = new InitialContext(env);
    mDataSource = (javax.sql.DataSource) cont.lookup(jNDIDataSource.name);
  }

  /**
   * This looks up the user transaction in JNDI.
   * @param jNDIUserTransaction This is node for the user transaction.
   * @throws Throwable If there is a load error.
   */
  public void configure(final Model.JNDIUserTransaction jNDIUserTransaction) throws Throwable {
    // The lookup result is cast without a check; a bound object of another type raises
    // ClassCastException.
    final Properties env = System.getProperties();
    final Context cont = new InitialContext(env);
    mUserTransaction = (UserTransaction) cont.lookup(jNDIUserTransaction.name);
  }

  /**
   * This describes a data source that is to used for the PersistenceManager.
   * @param pooledDataSource This is node for DataSource.
   * @throws Throwable If there is a load error.
   */
  public void configure(final Model.PooledDataSource pooledDataSource) throws Throwable {
    // Only this element sets mConnectionManager. With a jndi-data-source alone, the persistence
    // manager receives a null connection manager.
    mDataSource = new PersistenceConnectionPoolDataSource(pooledDataSource.mUrl,
            pooledDataSource.mMaxConnections, pooledDataSource.mOptConnections);
    mConnectionManager = new PersistenceConnectionManager(pooledDataSource.mUser,
            pooledDataSource.mPassword, pooledDataSource.mMaxStatements,
            pooledDataSource.mOptStatements);
  }

  /**
   * This creates a persistence manager. This is configured about the pool for which the
   * persistence manager is responsible.
   * @param persistence This is the persistence node.
   * @throws Throwable If there is a load error.
   */
  public void configure(final Model.Persistence persistence) throws Throwable {
    // Children are visited first so that a cache, data source or pooled-data-source nested in this
    // element is set before the fields below are read. Moving this call after the cache check
    // would ignore a nested cache element.
    persistence.visitChildren(this);

    CacheFactory cacheFactory;
    // When a cache element was seen, every transaction shares the one global cache. Otherwise each
    // makeCache call returns a fresh TransactionCache.
    if (mCache != null) {
      cacheFactory = new CacheFactory() {
        @Override
        public PersistentCache makeCache(final PersistenceManager pManager,
                final TransactionState transactionState) {
          return mCache;
        }
      };
    } else {
      cacheFactory = new CacheFactory() {
        @Override
        public PersistentCache makeCache(final PersistenceManager pManager,
                final TransactionState transactionState) {
          return new TransactionCache();
        }
      };
    }

    // The local transaction manager is built only while no adapter exists. A second persistence
    // element reuses the first adapter and keeps the first mUserTransaction. A UserTransaction
    // looked up from JNDI is replaced here whenever no adapter exists yet.
    if (mTransactionAdapter == null) {
      // The flag is copied into a final local so the anonymous resource manager can capture it.
      final boolean supportsNestedTransactions = persistence.mSupportsNestedTransactions;
      final LocalResourceManager resourceManager = new PersistenceResourceManager() {
        @Override
        public boolean supportsNestedTransactions() {
          return supportsNestedTransactions;
        }
      };
      // This security controller performs no checks, so any transaction may be accessed or
      // resumed.
      mUserTransaction = new LocalTransactionManager(new SecurityController() {
        @Override
        public void checkAccess(final LocalTransaction trans) {
        }

        @Override
        public void checkResume(final LocalTransaction trans) {
        }

      }, resourceManager);

      // The same object serves as the resource manager given to the transaction manager and as the
      // adapter given to the persistence manager. This cast needs PersistenceResourceManager to
      // implement TransactionAdapter.
      mTransactionAdapter = (TransactionAdapter) resourceManager;
    }
    // The pool name defaults to "" when the persistence element has no name attribute.
    mPersistenceManager = new PersistenceManager(persistence.mPoolName, persistence.mPoolName, "",
            mTypeRegistry, mAccessController, mDataSource, new LocalLockManager(true),
            mConnectionManager, mTransactionAdapter, cacheFactory);
  }

  /**
   * Returns the UserTransaction associated with this runtime.
   * @return the UserTransaction associated with this runtime.
   */
  public UserTransaction getUserTransaction() {
    return mUserTransaction;
  }

  /**
   * Returns the PersistenceManager associated with this runtime.
   * @return the PersistenceManager associated with this runtime.
   */
  public PersistenceManager getPersistenceManager() {
    return mPersistenceManager;
  }

  /**
   * Returns the QueryManager associated with this runtime.
   * @return the QueryManager associated with this runtime.
   */
  public QueryManager getQueryManager() {
    return mQueryManager;
  }

  /**
   * Returns the TypeRegistry associated with this runtime.
   * @return the TypeRegistry associated with this runtime.
   */
  public TypeRegistry getTypeRegistry() {
    return mTypeRegistry;
  }

  /**
   * Returns the PersistenceModelManager associated with this runtime.
   * @return the PersistenceModelManager associated with this runtime.
   */
  public PersistenceModelManager getModelManager() {
    return mModelManager;
  }

  /**
   * Returns the DataSource associated with this runtime.
   * @return the DataSource associated with this runtime.
   */
  public javax.sql.DataSource getDataSource() {
    return mDataSource;
  }

  /**
   * This parser maps element names to node classes and attribute names to node fields. A new
   * element needs a node class here, a registerClass call and a matching configure overload.
   */
  public static class Model extends XMLParser {

    static LogLevelConverter sLogLevelConverter = new LogLevelConverter();

    static TraceLevelConverter sTraceLevelConverter = new TraceLevelConverter();

    static IntegerConverter sIntegerConverter = new IntegerConverter();

    static BooleanConverter sBooleanConverter = new BooleanConverter();

    static class IntegerConverter implements Converter {
      IntegerConverter() {
      }

      @Override
      public String write(final Object object) {
        return object.toString();
      }

      @Override
      public Object read(final Object string) throws Exception {
        // A value that is already an Integer, such as a preconverted default, is returned
        // unchanged. An empty string reads as 0, and a non-numeric string throws
        // NumberFormatException; for example "25" gives 25.
        if (string instanceof Integer) {
          return string;
        }

        final String value = (String) string;
        if (value.length() == 0) {
          return new Integer(0);
        }

        return new Integer(Integer.parseInt((String) string));
      }
    }

    static class BooleanConverter implements Converter {
      BooleanConverter() {
      }

      @Override
      public String write(final Object object) {
        return object.toString();
      }

      @Override
      public Object read(final Object string) throws Exception {
        // An already converted Boolean, such as the Boolean.TRUE default for
        // supports-nested-transactions, passes through unchanged.
        if (string instanceof Boolean) {
          return string;
        }

        final String value = (String) string;
        // Only "true", in any case, gives TRUE. Any other text, such as "yes" or "1", gives FALSE.
        return value.equalsIgnoreCase("true") ? Boolean.TRUE : Boolean.FALSE;
      }
    }

    static class LogLevelConverter implements Converter {
      LogLevelConverter() {
      }

      @Override
      public String write(final Object object) {
        return object.toString();
      }

      @Override
      public Object read(final Object string) throws Exception {
        if (string instanceof com.raltetro.quasar.util.LogLevel) {
          return string;
        }

        final String value = (String) string;
        // Matching ignores case, so "medium" gives MEDIUM. Any value other than the five names
        // throws, which aborts setup.
        if (value.compareToIgnoreCase("OFF") == 0) {
          return com.raltetro.quasar.util.LogLevel.OFF;
        } else if (value.compareToIgnoreCase("LOW") == 0) {
          return com.raltetro.quasar.util.LogLevel.LOW;
        } else if (value.compareToIgnoreCase("MEDIUM") == 0) {
          return com.raltetro.quasar.util.LogLevel.MEDIUM;
        } else if (value.compareToIgnoreCase("HIGH") == 0) {
          return com.raltetro.quasar.util.LogLevel.HIGH;
        } else if (value.compareToIgnoreCase("FULL") == 0) {
          return com.raltetro.quasar.util.LogLevel.FULL;
        } else {
          throw new Exception("expected log-level, got \"" + value + "\"");
        }
      }
    }

    static class TraceLevelConverter implements Converter {
      TraceLevelConverter() {
      }

      @Override
      public String write(final Object object) {
        return object.toString();
      }

      @Override
      public Object read(final Object string) throws Exception {
        if (string instanceof com.raltetro.quasar.util.TraceLevel) {
          return string;
        }

        final String value = (String) string;
        // These are the same five case-insensitive names as for log levels, mapped to TraceLevel.
        // Unknown text throws.
        if (value.compareToIgnoreCase("OFF") == 0) {
          return com.raltetro.quasar.util.TraceLevel.OFF;
        } else if (value.compareToIgnoreCase("LOW") == 0) {
          return com.raltetro.quasar.util.TraceLevel.LOW;
        } else if (value.compareToIgnoreCase("MEDIUM") == 0) {
          return com.raltetro.quasar.util.TraceLevel.MEDIUM;
        } else if (value.compareToIgnoreCase("HIGH") == 0) {
          return com.raltetro.quasar.util.TraceLevel.HIGH;
        } else if (value.compareToIgnoreCase("FULL") == 0) {
          return com.raltetro.quasar.util.TraceLevel.FULL;
        } else {
          throw new Exception("expected trace-level, got \"" + value + "\"");
        }
      }
    }

    public static class ConfigurationNode extends SimpleNode {
    }

    public static class JDBCDriver extends SimpleNode {
    }

    public static class DataSource extends SimpleNode {
    }

    public static class JNDIDataSource extends DataSource {
      public String name;
    }

    public static class PooledDataSource extends SimpleNode {
      public String mUrl;

      public String mUser;

      public String mPassword;

      /**
       * These pool limits apply when the element omits the attribute; the registrations for them
       * give no default of their own.
       */
      public int mMaxConnections = 10;

      public int mOptConnections = 5;

      public int mMaxStatements = 100;

      public int mOptStatements = 50;
    }

    public static class TraceLevel extends SimpleNode {
      public String mLabel;

      public com.raltetro.quasar.util.TraceLevel mLevel;
    }

    public static class LogLevel extends SimpleNode {
      public String mLogger;

      public String mLabel;

      public com.raltetro.quasar.util.LogLevel mLevel;
    }

    public static class Cache extends SimpleNode {
      public int mCacheSize;

      public int mPurgeCount;
    }

    public static class Repository extends SimpleNode {
    }

    public static class JarRepository extends Repository {
      public String mClass;
    }

    public static class JNDIUserTransaction extends SimpleNode {
      public String name;
    }

    public static class FileRepository extends Repository {
      public String root;
    }

    public static class PersistentRepository extends Repository {
      public String url;

      public String user;

      public String password;

      public String pool;
    }

    public static class LoadPool extends SimpleNode {
      public String mPool;

      public Repository mRepository;

      /**
       * Every child is still added to the node. The last Repository child wins, so only one
       * repository per load-pool is used.
       */
      @Override
      public void add(final Node child) throws Exception {
        super.add(child);
        if (child instanceof Repository) {
          mRepository = (Repository) child;
        }
      }
    }

    public static class ModelNode extends SimpleNode {
    }

    public static class Persistence extends SimpleNode {
      /**
       * This defaults to an empty name so the persistence manager never receives a null pool name.
       */
      public String mPoolName = "";

      public boolean mSupportsNestedTransactions = true;

      public String getPoolname() {
        return mPoolName;
      }
    }

    Model() throws XMLException {
      super(false);
      registerClass("jndi-user-transaction", TestConfiguration.Model.JNDIUserTransaction.class);
      registerClass("jndi-data-source", TestConfiguration.Model.JNDIDataSource.class);
      registerClass("jdbc-driver", TestConfiguration.Model.JDBCDriver.class);
      registerClass("model", TestConfiguration.Model.ModelNode.class);
      registerClass("load-pool", TestConfiguration.Model.LoadPool.class);
      registerClass("jar-repository", TestConfiguration.Model.JarRepository.class);
      registerClass("file-repository", TestConfiguration.Model.FileRepository.class);
      registerClass("persistent-repository", TestConfiguration.Model.PersistentRepository.class);
      registerClass("configuration", TestConfiguration.Model.ConfigurationNode.class);
      registerClass("persistence", TestConfiguration.Model.Persistence.class);
      registerClass("log-level", TestConfiguration.Model.LogLevel.class);
      registerClass("trace-level", TestConfiguration.Model.TraceLevel.class);
      registerClass("cache", TestConfiguration.Model.Cache.class);
      registerClass("pooled-data-source", TestConfiguration.Model.PooledDataSource.class);
      // When the attribute name equals the field name, as with name, root and pool, the shorter
      // form without a field name is used.
      registerField(TestConfiguration.Model.JNDIUserTransaction.class, "name", null, null, true);
      registerField(TestConfiguration.Model.JNDIDataSource.class, "name", null, null, true);
      registerField(TestConfiguration.Model.LoadPool.class, "name", "mPool", null, null, false);
      registerField(TestConfiguration.Model.JarRepository.class, "class", "mClass", null, null, false);
      registerField(TestConfiguration.Model.FileRepository.class, "root", null, null, false);
      registerField(TestConfiguration.Model.PersistentRepository.class, "pool", null, null, false);
      registerField(TestConfiguration.Model.PersistentRepository.class, "url", null, null, false);
      registerField(TestConfiguration.Model.PersistentRepository.class, "user", null, null, false);
      registerField(TestConfiguration.Model.PersistentRepository.class, "password", null, null, false);
      registerField(TestConfiguration.Model.PooledDataSource.class, "url", "mUrl", null, null, true);
      registerField(TestConfiguration.Model.PooledDataSource.class, "user", "mUser", null, "", true);
      registerField(TestConfiguration.Model.PooledDataSource.class, "password", "mPassword", null, null, true);
      registerField(TestConfiguration.Model.PooledDataSource.class, "max-connections", "mMaxConnections",
              sIntegerConverter, null, true);
      registerField(TestConfiguration.Model.PooledDataSource.class, "opt-connections", "mOptConnections",
              sIntegerConverter, null, true);
      registerField(TestConfiguration.Model.PooledDataSource.class, "max-statements", "mMaxStatements",
              sIntegerConverter, null, true);
      registerField(TestConfiguration.Model.PooledDataSource.class, "opt-statements", "mOptStatements",
              sIntegerConverter, null, true);
      registerField(TestConfiguration.Model.Cache.class, "size", "mCacheSize", sIntegerConverter, null, true);
      registerField(TestConfiguration.Model.Cache.class, "purge-count", "mPurgeCount", sIntegerConverter, "",
              true);
      registerField(TestConfiguration.Model.LogLevel.class, "logger", "mLogger", null, null, true);
      registerField(TestConfiguration.Model.LogLevel.class, "label", "mLabel", null, "", true);
      registerField(TestConfiguration.Model.LogLevel.class, "level", "mLevel", sLogLevelConverter, "", true);
      registerField(TestConfiguration.Model.TraceLevel.class, "label", "mLabel", null, "", true);
      registerField(TestConfiguration.Model.TraceLevel.class, "level", "mLevel", sTraceLevelConverter, "",
              true);
      registerField(TestConfiguration.Model.Persistence.class, "name", "mPoolName", null, "", true);
      registerField(TestConfiguration.Model.Persistence.class, "supports-nested-transactions",
              "mSupportsNestedTransactions", sBooleanConverter, Boolean.TRUE, false);
    }
  }
}
