package com.raltetro.quasar.client.core.dialog;

import com.raltetro.quasar.client.core.common.Disposable;
import com.raltetro.quasar.client.core.common.services.Service;

/**
 * Base class for a service installed for a sub dialog. The service can 
 * access the parent using {@link #getSubDialogControl()} and {@link #getDialogControl()}.
 * 
 */

public abstract class AbstractPerChildService implements Service, Disposable {

  private final DialogControl dialogControl;
  private final SubDialogControl subDialogControl;

  /**
   * Creates the service for the given dialog and sub dialog controls.
   * @param dialogControl the dialog control for the main / root dialog
   * @param subDialogControl the dialog control for the sub dialog
   * 
   */
  public AbstractPerChildService(DialogControl dialogControl,SubDialogControl subDialogControl) {
    // Both controls are required, and the sub dialog control is checked first. The fields are
    // final, so the getters never return null.
    if(subDialogControl==null) throw new IllegalArgumentException("The SubDialogControl to install for must not be null.");
    this.subDialogControl = subDialogControl;
    if(dialogControl==null) throw new IllegalArgumentException("The DialogControl to install for must not be null.");
    this.dialogControl = dialogControl;
  }
  
  /**
   * Returns the {@link SubDialogControl}
   */
  protected final SubDialogControl getSubDialogControl() {
    // Fixed for the life of the service.
    return this.subDialogControl;
  }
  /**
   * Returns the {@link DialogControl}
   */
  protected final DialogControl getDialogControl() {
    return this.dialogControl;
  }  
  
}
