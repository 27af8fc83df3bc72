package com.raltetro.quasar.client.core.dialog;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleStateProvider;
import com.raltetro.quasar.client.core.dialog.lifecycle.SubDialogLifeCycleController;

/**
 * The interface to control the live cycle and the aspects of a sub application.
 * 
 */

public interface SubDialogControl extends LifeCycleStateProvider, SubDialogServiceAccess {
  
  /** The unique id for the running instance of the application */
  public DialogInstanceId getDialogInstanceId();

  /**
   * EARLY EXPERIMENTAL API!
   */
  public SubDialogLifeCycleController createAndActivateSubDialogLifeCycleController();
  
  /**
   * Tells the sub dialog to dispose itself. To be notified of the event an
   * appropriate service can be registered using
   * {@link SubDialogServiceAccess#registerService(Class, Service)} with the type 
   * {@link DeactivationCallback}.
   * 
   */
  public void disposeDialog() throws DisposeException;  

}
