package com.raltetro.quasar.client.core.application.dialog.impl;

import com.raltetro.quasar.client.core.application.Application;
import com.raltetro.quasar.client.core.application.Session;
import com.raltetro.quasar.client.core.application.SessionId;
import com.raltetro.quasar.client.core.common.DisposeCallback;
import com.raltetro.quasar.client.core.common.hierarchy.DefaultHierarchyManager;
import com.raltetro.quasar.client.core.common.services.ServiceManager;
import com.raltetro.quasar.client.core.common.sysinfo.services.DefaultSystemInfoService;
import com.raltetro.quasar.client.core.common.sysinfo.services.SystemInfoService;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.impl.DefaultDialogManager;
import com.raltetro.quasar.client.core.dialog.impl.DefaultDialogServiceManager;
import com.raltetro.quasar.client.core.dialog.impl.DialogManager;
import com.raltetro.quasar.client.core.dialog.services.DialogDefinitionService;
import com.raltetro.quasar.client.core.dialog.services.DialogHierarchyService;
import com.raltetro.quasar.client.core.dialog.services.DialogLifeCycleService;
import com.raltetro.quasar.client.core.dialog.services.DialogPropertyService;
import com.raltetro.quasar.client.core.dialog.services.impl.DefaultDialogHierarchyService;
import com.raltetro.quasar.client.core.dialog.services.impl.DefaultDialogLifeCycleService;

/**
 * The default (prototype) implementation of the {@link SessionCreator} interface.
 * <br>
 * Implements the {@link SessionCreator} by using the default 
 * {@link com.raltetro.quasar.client.core.dialog.impl.DialogManager} and related 
 * components.
 * <br>
 * For each Session, an own <code>DialogManager</code> object is created, along with 
 * an initialized root <code>DialogInstance</code> object, which is activated.  
 * 
 */
public class DefaultSessionCreator extends AbstractSessionCreator
{
  /**
   * Constructor.
   */
  public DefaultSessionCreator()
  {
  }
  

  /**
   * Creates and initializes a new {@link Session} object.
   * <br>
   * <code>Note: implicitly activates Session root DialogInstance.</code>
   * 
   * @param sessionId The unique {@link SessionId} of the Session being created.
   * @param application The associated Application.
   * @return The {@link Session} object, created for the given parameters.
   */
  public Session createSession(final SessionId sessionId,
                               Application application)
  {
    /* Create all Dialog-oriented objects specific for this particular Session.
       These objects are disposed when the Session is disposed. See also below
       disposeCallback.disposed() method. */
    final DefaultHierarchyManager hierarchyManager = new DefaultHierarchyManager(application.getApplicationID());
    // The same hierarchyManager is shared by the service manager, the dialog manager and the
    // hierarchy service registered below.
    final DefaultDialogServiceManager dialogServiceManager = new DefaultDialogServiceManager(hierarchyManager,
                                                                                       application.getApplicationID(),
                                                                                       application.getServiceManager());
    final DialogManager dialogManager = new DefaultDialogManager(application.getApplicationID(),
                                                             hierarchyManager,
                                                             dialogServiceManager);
    // Computed after the dialog manager exists. An override of createSessionDialogInstanceId moves
    // both the root dialog and all session-wide services.
    final DialogInstanceId sessionDiid = createSessionDialogInstanceId(dialogManager);

    
    /* Look up the application-wide definition and property services, then register
       the session-wide services as Dialog services for the Session's id. */
    application.getServiceManager().getService(DialogDefinitionService.class);
    application.getServiceManager().getService(DialogPropertyService.class);
    // The session-wide services are registered before createAndActivateSession, so they are in
    // place before the root dialog is created and activated.
    dialogServiceManager.registerService(sessionDiid,
                                             DialogHierarchyService.class,
                                             new DefaultDialogHierarchyService(hierarchyManager));
    dialogServiceManager.registerService(sessionDiid,
                                             DialogLifeCycleService.class,
                                             new DefaultDialogLifeCycleService(dialogManager));
    // Each session gets its own DefaultSystemInfoService, separate from the application-level one.
    // The application is not registered at this one.
    dialogServiceManager.registerService(sessionDiid,
                                             SystemInfoService.class,
                                             new DefaultSystemInfoService());


    /* Create and activate Session root Dialog.
       Return the created Session.  */
    return createAndActivateSession(sessionId, application.getSessionManager(), sessionDiid,
                                    dialogManager, dialogServiceManager, new DisposeCallback()
                                    {
                                      // Disposal runs in reverse order of creation. The
                                      // hierarchyManager, created first and used by both managers,
                                      // is disposed last.
                                      public void disposed()
                                      {
					// Disposes the Session-specific Dialog system parts
                                        dialogManager.dispose();
                                        dialogServiceManager.dispose();
                                        hierarchyManager.dispose();
                                      }
                                    });
  }
}
