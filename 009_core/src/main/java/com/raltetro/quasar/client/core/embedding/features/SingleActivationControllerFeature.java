package com.raltetro.quasar.client.core.embedding.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.DialogException;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;
import com.raltetro.quasar.client.core.dialogbase.services.AbstractActivationService;
import com.raltetro.quasar.client.core.dialogbase.services.AbstractCloseService;
import com.raltetro.quasar.client.core.dialogbase.services.CloseService;
import com.raltetro.quasar.client.core.embedding.SingleActivationController;

/**
 * Concrete controller component, allowing the activation of just a single embedded
 * sub dialog.
 */
public class SingleActivationControllerFeature extends AbstractActivationControllerFeature implements SingleActivationController
{    
  private static final String SERVICE_REGISTRATION_CONTEXT = SingleActivationControllerFeature.class.getName();
  /**
   * Static and shared by every instance of this class; it is only read and incremented under the
   * class lock in createUniqueName.
   */
  private static long _instance_count = 0;   // instance counter
  // Instance creation *************************************************************************************************
    
  /** The controller, being currently active (or null, if no subdialog ist currently active). */
  DialogInstanceId activeSubDialog = null;
  /**
   * Creates a new instance of SingleActivationControllerFeature
   */
  public SingleActivationControllerFeature()
  {
    super(SERVICE_REGISTRATION_CONTEXT);
  }
    
  protected void init()
  {
    // nothing to do here
  }
    
  protected void dispose() throws DisposeException
  {
    // nothing to do here
  }
    
  /** Creates unique names for subdialogs of this controller. */
  public String createUniqueName()
  {
    // The lock is on the class because the counter is static. Millis 255 and count 7 give
    // "Subdialog-ff-7".
    synchronized (SingleActivationControllerFeature.class)
    {
      return "Subdialog-"+Long.toHexString(System.currentTimeMillis())+"-"+Long.toString(_instance_count++);
    }
  }

  public synchronized void addSubDialog(String localName, SubDialogControl subDialogControl)
  {
    // Unlike the multiple controller, an added sub dialog is not marked active here; that takes
    // requestActivate or setSubDialogActive.
    super.addSubDialogController(localName, subDialogControl);
    new AbstractActivationService(getDialogControl(), subDialogControl, SERVICE_REGISTRATION_CONTEXT)
    {
      public boolean requestActivate() throws DialogException
      {
        if (isActive()) // nothing to do here?
          return true;
        if(!SingleActivationControllerFeature.this.requestActivate()) // ask the controller to activate us
          return false;
        if (activeSubDialog != null)
        {
          // if we are the target of this activation action, this works out ...
          SubDialogController old = SingleActivationControllerFeature.this.getSubDialogController(activeSubDialog);
          // The previous dialog must agree to deactivate only if it is currently active; on
          // refusal false is returned and nothing changes.
          if (old.isCurrentlyActive() && !canDeactivate(old.getDialogInstanceId()))
            return false; // active dialog cannot be deactivated
        }
        SubDialogController sdac = SingleActivationControllerFeature.this.getSubDialogController(getSubDialogControl());
        // Going through setSubDialogActive unmarks the previous dialog, so at most one stays
        // marked.
        SingleActivationControllerFeature.this.setSubDialogActive(sdac.getLocalName());
        return true;
      }
            
      public boolean requestDeactivate() throws DialogException
      {
        if (!isActive()) // nothing to do here
          return true;
        if(!canDeactivate()) // we cannot deactivate, ask the controller !
          return false;
        SubDialogController sdac = SingleActivationControllerFeature.this.getSubDialogController(getSubDialogControl());
        // Only the mark is cleared; activeSubDialog keeps this dialog's id until another one is
        // activated or it is removed.
        sdac.setMarkActive(false);
        return true;
      }
    }; // end anonymous inner class instantiation
    // if the subdialog doesn't provide a close service, we close it for it
    if(!subDialogControl.hasService(CloseService.class))
    {
      new AbstractCloseService(getDialogControl(), subDialogControl, SERVICE_REGISTRATION_CONTEXT){
        public boolean requestClose(){
          if(!canClose()) return false;
          SingleActivationControllerFeature.this.removeSubDialog(getSubDialogControl());
          getSubDialogControl().disposeDialog();
          return true;
        }            
      }; // end anonymous inner class instantiation
    }
  }
    
  public synchronized void removeSubDialog(SubDialogControl subDialogControl)
  {
    super.removeSubDialogController(subDialogControl);
    // Clears the active id when the removed dialog held it, so a later switch does not look up a
    // removed controller.
    if(subDialogControl != null && subDialogControl.getDialogInstanceId().equals(activeSubDialog))
      activeSubDialog = null;
  }

  public synchronized void removeSubDialog(String localName)
  {
    // look up the subdialog before its controller is removed
    SubDialogControl subDialogControl = getSubDialogControl(localName);
    super.removeSubDialogController(localName);
    if(subDialogControl != null && subDialogControl.getDialogInstanceId().equals(activeSubDialog))
      activeSubDialog = null;
  }

  public SubDialogControl getSubDialogControl(String localName)
  {
    return getSubDialogController(localName).getSubDialogControl();
  }

  /**
   * A null name unmarks the current dialog and leaves none active. Naming the active dialog
   * unmarks and then re-marks it.
   */
  public void setSubDialogActive(String localName)
  {
    // get dialog instance ID of the dialog that is about to be activated ...
    DialogInstanceId dialogInstanceId = null;
    // dialog with instance ID NULL cannot be found, so handle this specially!
    if (localName != null)
    dialogInstanceId = getSubDialogController(localName).getDialogInstanceId();
    
    // deactivate subdialogs, which are currently active ...
    if (activeSubDialog != null) {
      // The old dialog is unmarked before the new id is stored, so two dialogs are never marked at
      // once.
      getSubDialogController(activeSubDialog).setMarkActive(false);
    }
    // set new active dialog ...
    activeSubDialog = dialogInstanceId;
    // and finally activate the newly active dialog ...
    if (activeSubDialog != null)
      getSubDialogController(activeSubDialog).setMarkActive(true);
  }

}
