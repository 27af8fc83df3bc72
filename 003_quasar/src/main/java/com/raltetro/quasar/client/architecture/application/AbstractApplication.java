package com.raltetro.quasar.client.architecture.application;

import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.architecture.dialogenvironment.SessionId;
import com.raltetro.quasar.client.architecture.errorhandler.ErrorHandler;
import com.raltetro.quasar.client.architecture.errorhandler.ErrorHandlerDelegate;
import com.raltetro.quasar.client.architecture.exceptions.DestructionException;
import com.raltetro.quasar.client.common.Destroyable;
import com.raltetro.quasar.client.components.configuration.ConfigManager;
import com.raltetro.quasar.client.components.session.SessionManager;
import com.raltetro.quasar.util.Assertion;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Base class for implementations of the application interface.<br>
 * This class performs some of the application functions (i.e. creation and
 * destruction of some application-level services) and provides some objects and
 * informations needed by other parts of the architecture.<br>
 * On the other hand some aspects of accessing the configuration
 * (determination of the config manager class) and aspects of the configuration
 * of the service manager (i.e. default services (default-dialogcontrol,
 * default-cache, ...), allowed permissions, exit mode) are
 * application-specific and must be performed by a subclass.<br>
 * 
 */
public abstract class AbstractApplication implements Application {

  /**
   * Created in start() and read by getApplicationServiceManagerClass() and
   * getSessionManagerClass(), so it must exist before either of the other managers is created.
   */
  private ConfigManager configManager;

  private ApplicationServiceManager serviceManager;

  private SessionManager sessionManager;

  private ID appId;

  private InitialConfiguration initialConfiguration;

  public AbstractApplication(ID applicationId) {
    this.appId = applicationId;
  }

  public ConfigManager getConfigManager() {
    return configManager;
  }

  public ApplicationServiceManager getServiceManager() {
    return serviceManager;
  }

  public SessionManager getSessionManager() {
    return sessionManager;
  }

  /**
   * The order is fixed. The config manager needs only the initial configuration. The service
   * manager and session manager classes are looked up through getConfigManager(), so they must
   * come after it. The error handler is installed before any manager is created.
   */
  public void start() {
    initializeErrorHandler();
    configManager = createConfigManager();
    serviceManager = createServiceManager();
    // The session manager constructor receives this application. At that point the service manager
    // is already set, but the session manager field is still null.
    sessionManager = createSessionManager();
  }

  /**
   * Dispose of the application.<br>
   */
  public void stop() throws DestructionException {
    // Stays null until the first failure. Every later failure is added to the same exception.
    DestructionException destructionException = null;

    // Teardown runs in reverse creation order. A manager that is null or not Destroyable fails the
    // instanceof test and is skipped, so calling stop() before start() does nothing.
    if (sessionManager instanceof Destroyable) {
      try {
        ((Destroyable) sessionManager).destroy();
      } catch (Throwable e) {
        destructionException = extendDestructionException(destructionException,
            "Could not destroy session manager", e);
      }
    }
    if (serviceManager instanceof Destroyable) {
      try {
        ((Destroyable) serviceManager).destroy();
      } catch (Throwable e) {
        destructionException = extendDestructionException(destructionException,
            "Could not destroy service manager", e);
      }
    }
    if (configManager instanceof Destroyable) {
      try {
        ((Destroyable) configManager).destroy();
      } catch (Throwable e) {
        destructionException = extendDestructionException(destructionException,
            "Could not destroy config manager", e);
      }
    }

    // One exception is thrown at the end and carries every collected message and cause.
    if (destructionException != null) {
      throw destructionException;
    }
  }

  /**
   * Helper method for generating a destruction exception. A new destruction
   * exception is created if the given original exception is null. The given
   * message is added to the original exception. The cause is added as chained
   * exception.
   * 
   * @param destructionException
   *          the original exception
   * @param message
   *          the message to add
   * @param cause
   *          a throwable instance (must not be null)
   * @return original exception if it wasn't null otherwise a new DestructionException
   */
  protected DestructionException extendDestructionException(
      DestructionException destructionException, String message, Throwable cause) {

    // The first failure creates the exception, named after the application id. Later failures only
    // add a message and cause to it.
    if (destructionException == null) {
      destructionException = new DestructionException(
          "Destruction of application " + getApplicationID() + " failed");
    }
    destructionException.addMessageAndCause(message, cause);
    return destructionException;
  }

  protected void initializeErrorHandler() {
    // set default error handler that stops the application
    ErrorHandler.setErrorHandlerDelegate(new ErrorHandlerDelegate() {

      public void abortSession(SessionId sessionId, Throwable exception) {
        System.err.println("Aborting application because of exception: "
            + exception);
        exception.printStackTrace();
        try {
          // A failure during stop() is only printed. It does not propagate out of the abort.
          AbstractApplication.this.stop();
        } catch (DestructionException e) {
          System.err.println("Error while aborting application: " + e);
          e.printStackTrace();
        }
      }

      public void abortDialog(DialogInstanceId diid, Throwable exception) {
        // A dialog abort is treated as a session abort, with no session id.
        abortSession(null, exception);
      }
    });
  }

  /**
   * Create a new instance of the config manager.<br>
   * The config manager class is instantiated with the initial configuration
   * as the only constructor argument.<br>
   * 
   * @return the new config manager
   */
  protected ConfigManager createConfigManager() {
    Class configManagerClass = getConfigManagerClass();
    Constructor constructor = null;
    try {
      // getConstructor finds only public constructors, so the implementation needs a public
      // constructor taking exactly one InitialConfiguration.
      constructor = configManagerClass
          .getConstructor(new Class[] { InitialConfiguration.class });
    } catch (SecurityException e) {
      Assertion
          .fail("Could not access constructor of class "
              + configManagerClass.getName()
              + ". The ConfigManager-implementation must have a constructor with one parameter of type "
              + InitialConfiguration.class.getName());
    } catch (NoSuchMethodException e) {
      Assertion
          .fail("Could not access constructor of class "
              + configManagerClass.getName()
              + ". The ConfigManager-implementation must have a constructor with one parameter of type "
              + InitialConfiguration.class.getName());
    }
    try {
      return (ConfigManager) constructor
          .newInstance(new Object[] { getInitialConfiguration() });
    } catch (IllegalArgumentException e) {
      Assertion.fail("Could not call constructor of class "
          + configManagerClass.getName(), e);
    } catch (InstantiationException e) {
      Assertion.fail("Could not instantiate class "
          + configManagerClass.getName(), e);
    } catch (IllegalAccessException e) {
      Assertion.fail("Could not instantiate class "
          + configManagerClass.getName(), e);
    } catch (InvocationTargetException e) {
      Assertion.fail("Could not instantiate class "
          + configManagerClass.getName(), e);
    }
    // Reached only if Assertion.fail returns without throwing.
    return null;
  }

  /**
   * Create a new instance of the service manager.<br>
   * This method should be used by subclasses to enable them to configure some
   * aspects of the used service manager in an application-specific way.<br>
   * 
   * @return the new service manager
   */
  protected ApplicationServiceManager createServiceManager() {
    Class applicationServiceManagerClass = getApplicationServiceManagerClass();
    try {
      // Class.newInstance needs an accessible no-argument constructor. An exception thrown inside
      // that constructor is passed on unwrapped, not wrapped in InvocationTargetException.
      return (ApplicationServiceManager) applicationServiceManagerClass
          .newInstance();
    } catch (IllegalArgumentException e) {
      Assertion.fail("Could not call constructor of class "
          + applicationServiceManagerClass.getName(), e);
    } catch (InstantiationException e) {
      Assertion.fail("Could not instantiate class "
          + applicationServiceManagerClass.getName(), e);
    } catch (IllegalAccessException e) {
      Assertion.fail("Could not instantiate class "
          + applicationServiceManagerClass.getName(), e);
    }
    return null;
  }

  protected SessionManager createSessionManager() {
    Class sessionManagerClass = getSessionManagerClass();
    Constructor constructor = null;
    try {
      // Needs a public constructor with exactly one parameter of type Application.
      constructor = sessionManagerClass.getConstructor(new Class[] { Application.class });
    } catch (SecurityException e) {
      Assertion
          .fail("Could not access constructor of class "
              + sessionManagerClass.getName()
              + ". The SessionManager-implementation must have a constructor with one parameter of type "
              + Application.class.getName());
    } catch (NoSuchMethodException e) {
      Assertion
          .fail("Could not access constructor of class "
              + sessionManagerClass.getName()
              + ". The SessionManager-implementation must have a constructor with one parameter of type "
              + Application.class.getName());
    }
    try {
      // Passes this application, which is only partly started at this point.
      return (SessionManager) constructor.newInstance(new Object[] { this });
    } catch (IllegalArgumentException e) {
      Assertion.fail("Could not call constructor of class "
          + sessionManagerClass.getName(), e);
    } catch (InstantiationException e) {
      Assertion.fail("Could not instantiate class "
          + sessionManagerClass.getName(), e);
    } catch (IllegalAccessException e) {
      Assertion.fail("Could not instantiate class "
          + sessionManagerClass.getName(), e);
    } catch (InvocationTargetException e) {
      Assertion.fail("Could not instantiate class "
          + sessionManagerClass.getName(), e);
    }
    return null;
  }

  /**
   * Return a class object to be used for instantiating a class, that implements
   * <code>ConfigManager</code>. This method retrieves the needed property from
   * the environment (via the initial configuration) as the name of the class
   * implementing the ConfigManager.<br>
   * If the class is not available in the classpath or must not be instantiated
   * an assertion exception is throwns
   * 
   * @return class of a class that implements the <code>ConfigManager</code>
   *         interface
   */
  protected Class getConfigManagerClass() {
    // The class name comes from the initial configuration, by default a system property. The
    // config manager cannot hold it, because the config manager is the thing being located.
    String configManagerClassName = getInitialConfiguration().getParameter(
        Application.CONFIGMANAGER_CLASS_PROPERTY);
    Assertion.checkNotNull(configManagerClassName, "Property "
        + Application.CONFIGMANAGER_CLASS_PROPERTY
        + " must be set in the environment to the name of the class implementing the ConfigManager interface!");
    Class configManagerClass = null;
    try {
      // Loaded by name. The isAssignableFrom check below rejects a class that loads but does not
      // implement ConfigManager.
      configManagerClass = Class.forName(configManagerClassName);
    } catch (ClassNotFoundException e) {
      Assertion.fail("Class for ConfigManager not found: "
          + configManagerClassName);
    }
    Assertion.check(ConfigManager.class.isAssignableFrom(configManagerClass),
        "Class for ConfigManager (" + configManagerClassName
            + ") must implement interface " + ConfigManager.class.getName());
    return configManagerClass;
  }

  /**
   * Return a class object to be used for instantiating a class, that implements
   * <code>ApplicationServiceManager</code>. This method retrieves the needed
   * property from the configuration (via the <code>ConfigManager</code>) as the
   * name of the class implementing the ApplicationServiceManager.<br>
   * If the class is not available in the classpath or must not be instantiated
   * an assertion exception is throwns
   * 
   * @return class of a class that implements the
   *         <code>ApplicationServiceManager</code> interface
   */
  protected Class getApplicationServiceManagerClass() {
    // The key is the fully qualified interface name. A value that is not a String fails this cast.
    String applicationServiceManagerClassName = (String) getConfigManager()
        .getValue(ApplicationServiceManager.class.getName());
    Assertion
        .checkNotNull(
            applicationServiceManagerClassName,
            "Configuration must contain property "
                + ApplicationServiceManager.class.getName()
                + " with the name of the class implementing the ApplicationServiceManager interface!");
    Class applicationServiceManagerClass = null;
    try {
      applicationServiceManagerClass = Class
          .forName(applicationServiceManagerClassName);
    } catch (ClassNotFoundException e) {
      Assertion.fail("Class for ApplicationServiceManager not found: "
          + applicationServiceManagerClassName);
    }
    Assertion.check(ApplicationServiceManager.class
        .isAssignableFrom(applicationServiceManagerClass),
        "Class for ApplicationServiceManager ("
            + applicationServiceManagerClassName
            + ") must implement interface "
            + ApplicationServiceManager.class.getName());
    return applicationServiceManagerClass;
  }

  protected Class getSessionManagerClass() {
    // Same lookup as for the service manager: the key is the interface's fully qualified name and
    // the value must be a String.
    String sessionManagerClassName = (String) getConfigManager()
        .getValue(SessionManager.class.getName());
    Assertion.checkNotNull(
        sessionManagerClassName,
        "Configuration must contain property "
            + SessionManager.class.getName()
            + " with the name of the class implementing the SessionManager interface!");
    Class sessionManagerClass = null;
    try {
      sessionManagerClass = Class.forName(sessionManagerClassName);
    } catch (ClassNotFoundException e) {
      Assertion.fail("Class for SessionManager not found: "
          + sessionManagerClassName);
    }
    Assertion.check(SessionManager.class.isAssignableFrom(sessionManagerClass),
        "Class for SessionManager (" + sessionManagerClassName
            + ") must implement interface " + SessionManager.class.getName());
    return sessionManagerClass;
  }

  public ID getApplicationID() {
    return appId;
  }

  /**
   * Access the initial configuration. On first access this method creates an
   * <code>InitialConfiguration</code> implementation which delegates to the
   * <code>java.lang.System.getProperty()</code> method
   * 
   * @return InitialConfiguration to access the configuration for the
   *         application
   */
  protected InitialConfiguration getInitialConfiguration() {
    // Created lazily and without synchronization. The default delegates every call to
    // System.getProperty, so property changes made after creation are still seen.
    if (initialConfiguration == null) {
      initialConfiguration = new InitialConfiguration() {
        public String getParameter(String name) {
          return System.getProperty(name);
        }
      };
    }
    return initialConfiguration;
  }
}
