package com.raltetro.quasar.client.core.application.dialog.impl;

import com.raltetro.quasar.client.core.application.Session;
import com.raltetro.quasar.client.core.application.SessionId;
import com.raltetro.quasar.client.core.common.DisposeCallback;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.core.common.services.Service;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.impl.DialogServiceManager;
import com.raltetro.quasar.client.core.dialog.impl.DialogServiceProvider;

/**
 * The default (prototype) implementation of the {@link Session} interface used by 
 * {@link DefaultSessionCreator}.</p>
 * Mantains the SessionID, and exposes the
 * root {@link com.raltetro.quasar.client.core.dialog.DialogInstanceId} and the related
 * sesssion-specific {@link com.raltetro.quasar.client.core.dialog.impl.DialogServiceManager}.
 * @see DefaultSessionCreator
 */
public class DefaultSessionAdapter
  implements Session
{
  /**
   * Constructor.
   * 
   * @param sessionId The {@link com.raltetro.quasar.client.core.application.SessionId}. Must not be <code>null</code>!
   * @param dialogInstanceId The {@link DialogInstanceId} of the associated root {@link DialogInstance}.
   * Must not be <code>null</code>!
   * @param dialogServiceManager The session-specific {@link DialogServiceManager}. The services 
   * provided by this object must be derived from root <code>DialogInstance</code> specified
   * by <code>dialogInstanceId</code>. Must not be <code>null</code>!
   * @param disposeCallback The {@link DisposeCallback} to call back when this Session is
   * disposed. May be <code>null</code>.
   */
  public DefaultSessionAdapter(SessionId sessionId,
                               DialogInstanceId dialogInstanceId,
                               DialogServiceManager dialogServiceManager,
                               DisposeCallback disposeCallback)
  {
    // The three required arguments fail fast with IllegalArgumentException. Only disposeCallback
    // may be null.
    if (sessionId == null) {
      throw new IllegalArgumentException("The SessionId must not be null.");
    }
    this.sessionId = sessionId;
    
    if (dialogInstanceId == null) {
      throw new IllegalArgumentException("The DialogInstanceId must not be null.");
    }
    this.dialogInstanceId = dialogInstanceId;
    
    if (dialogServiceManager == null) {
      throw new IllegalArgumentException("The DialogServiceManager must not be null.");
    }
    this.dialogServiceManager = dialogServiceManager;
    
    this.disposeCallback = disposeCallback;
  }
  
  
  // Implementation of Session interface methods.

  
  /**
   * Implementation of Session interface method.
   * @see Session#getSessionId()
   */
  public SessionId getSessionId()
  {
    return sessionId;
  }
  

  /**
   * Returns the {@link DialogServiceProvider} the service-related
   * methods delegate to.
   */
  private DialogServiceProvider getServiceProvider() 
  {
    // Returning the manager as a DialogServiceProvider compiles only because DialogServiceManager
    // is a subtype of it.
    return dialogServiceManager;
  }

  /**
   * Implementation of ServiceProvider interface method.
   * <br>Implemented by delegating to the {@link DialogServiceProvider}.
   * @see com.raltetro.quasar.client.core.common.services.ServiceProvider#hasService(java.lang.Class)
   */
  public boolean hasService(Class serviceInterface)
  {
    // Lookups are keyed by getId(), so this Session sees the services registered for its root
    // dialog id.
    return getServiceProvider().hasServiceDirect(getId(), serviceInterface);
  }
  
  /**
   * Implementation of the {@link com.raltetro.quasar.client.core.common.services.ServiceProvider} 
   * interface method.
   * 
   * <br>Implemented by delegating to the {@link DialogServiceProvider}.
   * 
   * @see com.raltetro.quasar.client.core.common.services.ServiceProvider#getService(java.lang.Class)
   */
  public Service getService(Class serviceInterface)
  {
    return getServiceProvider().getServiceDirect(getId(), serviceInterface);
  }
  
  /**
   * Returns this Session's {@link DialogInstanceId}.
   * @return The Session's root {@link DialogInstanceId}.
   */
  protected ID getId()
  {
    // Subclasses may override this to change the id used for every service lookup.
    return dialogInstanceId;
  }
  
  /**
   * Implementation of {@link com.raltetro.quasar.client.core.common.Disposable} interface method.
   * <br>Just calls back the <code>DisposeCallback</code>, if any.
   */
  public void dispose()
    throws DisposeException
  {
    // Nothing else is released here; tearing down dialog objects is the callback's job. With a
    // null callback, dispose does nothing.
    if (disposeCallback != null) {
      disposeCallback.disposed();
    }
  }

  private final SessionId sessionId;
  private final DialogInstanceId dialogInstanceId;
  private final DialogServiceManager dialogServiceManager;
  private final DisposeCallback disposeCallback;
}
