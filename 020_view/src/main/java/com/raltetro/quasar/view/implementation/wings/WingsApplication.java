package com.raltetro.quasar.view.implementation.wings;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.ThreadState;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;
import com.raltetro.quasar.view.ViewContainer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.wings.event.SRequestEvent;
import org.wings.event.SRequestListener;
import org.wings.session.Session;
import org.wings.session.SessionManager;

/**
 * Binds one application object to a wingS session and its HTTP session. As an
 * HttpSessionBindingListener it shuts down enlisted containers when the HTTP session drops it.
 */
public abstract class WingsApplication implements HttpSessionBindingListener {
  public static final String APPLICATION = "application";
  /**
   * Static, so every session shares it. It is built once, by the first instance whose constructor
   * finds it null.
   */
  private static volatile Object environment;
  private static boolean threadStateHandlerAdded;
  private ViewContainer defaultContainer;
  private Session session;
  private Object blocker;
  private boolean blocked;
  private List<ViewContainer> sessionContainers = new ArrayList<>();
   
  /**
   * Creates a new WingsApplication object.
   */
  public WingsApplication() {
    // initialize must run first, so the session property and request listeners exist before
    // subclass code in buildSession runs. buildSession is called from this constructor, so
    // subclass field initializers have not run yet.
    initialize();
    buildSession();
  }

  public ViewContainer getDefaultContainer() {
    return defaultContainer;
  }

  public void setDefaultContainer(ViewContainer container) {
    defaultContainer = container;
  }

  /**
   * This method may be specialized by your application.
   * The default environment is the WingsApplication object itself.
   * @return an appropiated environment. This must not
   * be bound to a particular session
   */
  protected Object buildEnvironment() {
    return this;
  }

  private void markDirtyRessources() {
    // Stores a copy of the reload manager's dirty set, taken after responding or dispatch has run.
    getSession().setProperty("dirty",new HashSet(getSession().getReloadManager().getDirtyResources()));
  }

  /**
   * Any application object does its initialization
   */
  private void initialize() {
    // Uses the session bound to the constructing thread.
    session = SessionManager.getSession();
    (session).setProperty(APPLICATION, this);

    synchronized (WingsApplication.class) {
      if (environment == null)
        environment = buildEnvironment();
    }

    // render request
    session.addRequestListener(
      new SRequestListener() {
        public void processRequest(SRequestEvent e) {
          if (e.getType() == SRequestEvent.DISPATCH_DONE) {
            responding();
            markDirtyRessources();
          }
        }

      });

    // event request
    session.addRequestListener(
      new SRequestListener() {
        public void processRequest(SRequestEvent e) {
          if (e.getType() == SRequestEvent.DISPATCH_START) {
            dispatch();
            markDirtyRessources();
          }
        }

      });
    
    // Also stored as an HTTP session attribute, so valueUnbound fires when that attribute is
    // removed or the session ends.
    HttpSession httpSession = session.getServletRequest().getSession();
    httpSession.setAttribute(APPLICATION, this);
    // The first construction registers the handler. It lets ThreadState save the calling thread's
    // wingS session and reinstall it later.
    synchronized (WingsApplication.class) {
      if (!threadStateHandlerAdded) {
        threadStateHandlerAdded = true;
        ThreadState.addThreadStateHandler
          (new ThreadState.ThreadStateHandler() {
            public Object saveThreadState() throws Exception {
              return SessionManager.getSession();
            }
            public void restoreThreadState(Object state) throws Exception {
              SessionManager.setSession((Session) state);
            }
          });
      }
    }
  }

  public final synchronized void suspendReload() {
    suspendReload(null);
  }

  public final boolean isBlocked() {
    return blocked;
  }

  public final boolean isBlocker(Object blocker) {
    return this.blocker == blocker;
  }
  
  public final Object getBlocker() {
    return blocker;
  }

  public final void setBlocker(Object blocker) {
    this.blocker = blocker;
  }

  /**
   * Holds back the next responding call. Only the same blocker object, or null, releases it
   * through resumeReload(Object).
   */
  public synchronized void suspendReload(Object blocker) {
    setBlocker(blocker);
    blocked = true;

    if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM))
      Debug.trace("com.raltetro.quasar.view", "suspendReload with "+getBlocker());
  }
  

  public synchronized void resumeReload(Object blocker) {
    // Identity comparison. A null blocker releases whatever blocker is set.
    if (isBlocker(blocker) || blocker == null) {
      resumeReload();
    } else {
      if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.HIGH))
        Debug.trace("com.raltetro.quasar.view", "not resumed with false blocker "+getBlocker());
    }
  }

  public synchronized void resumeReload() {
    if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM))
      Debug.trace("com.raltetro.quasar.view", "resumeReload with "+getBlocker());
    // A waiting responding call holds the same monitor, so it resumes only after this method
    // returns and then sees blocker and blocked cleared.
    if (isBlocked())
      this.notifyAll();
    setBlocker(null);
    blocked = false;
  }
  
  /**
   * Call this method to dispatch the request thread to
   * process or direct some event in your application.
   */
  public synchronized void dispatch() { }

  /**
   * Call this method to handle a rendering request
   */
  public synchronized void responding() {
    if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM))
      Debug.trace("com.raltetro.quasar.view", "************* blocked");

    if (isBlocked()) {
      try {
        // wait releases the monitor so resumeReload can enter. The timeout is 1000 * 20 = 20000
        // ms, i.e. 20 s.
        this.wait(1000 * 20);
      } catch (InterruptedException e) {
      }
      // Cleared after notify, timeout or interrupt alike, so one suspendReload holds back at most
      // one render.
      blocked = false;
    }

    if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM))
      Debug.trace("com.raltetro.quasar.view", "************* unblocked");
  }

  /**
   * Generate your user interface here.
   */
  protected abstract void buildSession();
  
  public Session getSession() {
    return session;
  }

  public static Object getEnvironment() {
    return environment;
  }

  /**
   * Resolves through the session bound to the calling thread, not through any particular instance.
   */
  public static WingsApplication getApplication() {
    return (WingsApplication) SessionManager.getSession().getProperty(APPLICATION);
  }

  public void freeSessionResources() {
    // Shut down every container enlisted by this session.
    ViewContainer[] viewContainers =
      sessionContainers.toArray(new ViewContainer[sessionContainers.size()]);
    // Iterates a copy, so changes to sessionContainers during shutdown do not affect the loop.
    // Containers stay in the list afterwards.
    for (int containerNr = 0; 
            containerNr < viewContainers.length; 
            containerNr++)
         try {
            viewContainers[containerNr].shutdown(new Keywords());
        } catch (ComponentException exception) {
            Assertion.fail("Shutdown of " + this + " failed due to " + exception);
        }
  }

  public void exit(String redirectURL) {
    session.exit(redirectURL);
  }

  public void exit() {
    session.exit(getExitAddress());
  } 

  /**
   * Gets the exitAddress attribute of the WingsApplication object
   */
  public String getExitAddress() {
    return "";
  }

  public void valueBound(HttpSessionBindingEvent e) {
  }

  /**
   * Called by Servlet API when Session is unbound
   */
  public void valueUnbound(HttpSessionBindingEvent value) {
    // The calling thread may be bound to another session or to none. This session is installed for
    // the call and the previous one put back.
    Session sessionPreviouslyAssigned = SessionManager.getSession();
    SessionManager.setSession(session);
    freeSessionResources();
    SessionManager.setSession(sessionPreviouslyAssigned);
  }

  /**
   * Enlist the given container as one being maintained by this session.
   *
   * @param viewContainer a container enlisted by the current view (i.e. session).
   */
  public synchronized void enlistViewContainer(ViewContainer viewContainer) {
    // Duplicates are kept, so a container enlisted twice is shut down twice.
    sessionContainers.add(viewContainer);
  }

  /**
   * Delist the given container removing it from the list of containers
   * maintained by this session.
   *
   * @param viewContainer a container delisted by the current view (i.e. session).
   */
  public synchronized void delistViewContainer( ViewContainer viewContainer) {
    // Removes only the first occurrence.
    if  (sessionContainers != null)
      sessionContainers.remove(viewContainer);
  }
}
