package com.raltetro.quasar.client.core.application.dialog.impl;

import com.raltetro.quasar.client.core.application.Session;
import com.raltetro.quasar.client.core.application.SessionCreator;
import com.raltetro.quasar.client.core.application.SessionId;
import com.raltetro.quasar.client.core.application.SessionManager;
import com.raltetro.quasar.client.core.common.DisposeCallback;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.logging.Logger;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.impl.DialogInstance;
import com.raltetro.quasar.client.core.dialog.impl.DialogLifeCycleController;
import com.raltetro.quasar.client.core.dialog.impl.DialogManager;
import com.raltetro.quasar.client.core.dialog.impl.DialogServiceManager;
import com.raltetro.quasar.client.core.dialog.services.SessionCloseService;

/**
 * The abstract superclass for Session creator implementations, which
 * may be reused (see {@link DefaultSessionCreator}).
 * <br>
 * Implements the creation, initialization, and the activation of a Session.
 * <br>
 * 
 * To be implemented:
 * <code>public Session createSession(SessionId sessionId, Application application);</code>
 * 
 */
public abstract class AbstractSessionCreator
  implements SessionCreator
{

  /**
   * Default implementation returns the DialogManager's root 
   * {@link com.raltetro.quasar.client.core.dialog.DialogInstanceId}.
   * 
   * @param dialogManager The {@link DialogManager} for the Session.
   * @return The DialogInstanceId for the Session.
   */
  protected DialogInstanceId createSessionDialogInstanceId(DialogManager dialogManager)
  {
    // Subclasses may override this. The returned id is used both for the root dialog and for every
    // session-wide service registration, so one id must serve both.
    return dialogManager.createRootDialogInstanceId();
  }


  /**
   * Just creates the Session root Dialog including its Session services
   * and activates the root Dialog.
   * 
   * @param sessionId The {@link SessionId} of the Session to create.
   * @param sessionManager The {@link SessionManager} managing the Session.
   * @param sessionDiid The {@link DialogInstanceId} of the Session - must solely  
   * determined by {@link #createSessionDialogInstanceId(DialogManager)}.
   * @param dialogManager The {@link DialogManager} responsible for the Session.
   * @param dialogServiceManager The {@link DialogServiceManager} responsible for 
   * the Session-Root Dialog.
   * @param disposeCallback The {@link DisposeCallback} for the new Session.
   * @return The created <code>Session</code> object.
   */
  protected Session createAndActivateSession(final SessionId sessionId, 
                                             final SessionManager sessionManager,
                                             DialogInstanceId sessionDiid,
                                             DialogManager dialogManager,
                                             DialogServiceManager dialogServiceManager,
                                             DisposeCallback disposeCallback)
  { 
    
    // Create and initialize the Session root Dialog.
    
    Session session;
    // The root dialog is created under the id passed in, so services registered for sessionDiid
    // apply to this dialog.
    DialogInstance dialogInstance = dialogManager.createRootDialog(sessionDiid, null);
    
    // The Session keeps the id reported by the created instance. Service lookups through the
    // Session use that id.
    session = new DefaultSessionAdapter(sessionId, 
                                        dialogInstance.getDialogInstanceId(), 
                                        dialogServiceManager,
                                        disposeCallback);

    
    // Create and register the SessionCloseService,
    // which is not defined on the Application level. It
    // is always created here.

    // Registered for the hierarchy under sessionDiid. The anonymous service captures
    // dialogInstance, sessionId and sessionManager for later closing.
    dialogServiceManager.registerServiceForHierarchy(sessionDiid,
                                                     SessionCloseService.class,
                                                     new SessionCloseService()
                                                     {
                                                       // Guard against re-entry. It is only tested and set
                                                       // while holding this service object's lock.
                                                       private volatile boolean isSessionClosing = false;

                                                       public void closeSession()
                                                       {
						         // A close or abort arriving while another is running returns at
						         // once, so the root dialog is not disposed twice concurrently.
						         synchronized (this) {
							   if (isSessionClosing) {
							     return;
							   }
							   else {
							     isSessionClosing = true;
                                                           }
                                                         }
      
                                                         try {
								Logger.log(LoggingLevel.INFO, "Closing Session \"" + sessionId + "\".");

								/* deactivating and releasing the Session root Dialog */
								DialogLifeCycleController dialogLifeCycleController = dialogInstance.getDialogLifeCycleController();
								try {
								  dialogLifeCycleController.deactivateDialog();
								  dialogLifeCycleController.releaseDialog();
								}
								catch (Throwable ex) {
								  Logger.logError(LoggingLevel.ERROR,
								                  "Error on disposing Session root dialog.",
								                  ex);
								  // Calls the internal abort directly, because abortSession would
								  // return early while isSessionClosing is set.
								  abortSessionInt(ex);
								  return;
								}
								 
								/* disposing the Session root Dialog */ 
								try {
								  // Dispose failures are only logged, so the session is still
								  // removed from the session manager below.
								  dialogLifeCycleController.disposeDialog();
								}
								catch (DisposeException disposeEx) {
								  Logger.logError(LoggingLevel.ERROR,
								                  "Error on disposing Session root dialog.",
								                  disposeEx);
								}
								
								/* unregister and dispose the Session */
								sessionManager.disposeSession(sessionId);
       
                                                         } 
                                                         finally {
							   // Cleared even when an exception escapes, so a later close or abort
							   // is not blocked.
							   isSessionClosing = false;
                                                         }
                                                       }

                                                       public void abortSession(Throwable ex)
                                                       {
						         synchronized (this) {
							   if (isSessionClosing) {
							     return;
							   }
							   else {
							     isSessionClosing = true;
                                                           }
                                                         }

						         try {
							   // Uses the same guard as closeSession; ex may be null.
							   abortSessionInt(ex);
                                                         }
							 finally {
							   isSessionClosing = false;
							 }
                                                       }
                                                       
			                               // Shared by closeSession and abortSession. It takes no
			                               // lock and does not check the flag, so callers must set
			                               // isSessionClosing first. With a null ex only the abort
			                               // itself is logged.
			                               private void abortSessionInt(Throwable ex) {
						         Logger.log(LoggingLevel.INFO, "Aborting Session \"" + sessionId + "\".");
						         if (ex != null) {
						           Logger.logError(LoggingLevel.WARN,
				                                           "Reason for aborting is: ", 
				                                           ex);
						         }
				                         try {
						           dialogInstance.getDialogLifeCycleController().disposeDialog();
						         }
						         catch (DisposeException disposeEx) {
				                           Logger.logError(LoggingLevel.WARN,
				                                           "Error on disposing Session root dialog.", 
				                                           disposeEx);
						         }
					                 // Runs even when disposing the dialog failed.
					                 sessionManager.disposeSession(sessionId);
			                               }
                                                     });

    // activate the Session root Dialog
    dialogInstance.getDialogLifeCycleController().prepareDialog();
    // prepareDialog must come before activateDialog. The Session is returned only after its root
    // dialog is active.
    dialogInstance.getDialogLifeCycleController().activateDialog();
    return session;
  }
}
