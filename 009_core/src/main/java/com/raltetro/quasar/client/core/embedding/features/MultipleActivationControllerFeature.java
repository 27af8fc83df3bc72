package com.raltetro.quasar.client.core.embedding.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.DialogException;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;
import com.raltetro.quasar.client.core.dialogbase.services.AbstractActivationService;
import com.raltetro.quasar.client.core.dialogbase.services.AbstractCloseService;
import com.raltetro.quasar.client.core.dialogbase.services.CloseService;
import com.raltetro.quasar.client.core.embedding.MultipleActivationController;

/**
 * Concrete controller component, allowing the activation of multiple embedded sub dialogs.
 */
public class MultipleActivationControllerFeature extends AbstractActivationControllerFeature implements MultipleActivationController
{
  /**
   * The class name is the registration context for the base class and for every service registered
   * below, so all of them share one context.
   */
  private static final String SERVICE_REGISTRATION_CONTEXT = MultipleActivationControllerFeature.class.getName();
  /**
   * Static and shared by every instance of this class; it is only read and incremented under the
   * class lock in createUniqueName.
   */
  private static long _instance_count = 0;   // instance counter
    
    
  public MultipleActivationControllerFeature()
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
    
  /** Creates unique names for sub dialogs of this kind. */
  public String createUniqueName()
  {
    // The lock is on the class because the counter is static, so two controllers never hand out
    // the same number. Millis 255 and count 7 give "Subdialog-ff-7".
    synchronized (MultipleActivationControllerFeature.class)
    {
      return "Subdialog-"+Long.toHexString(System.currentTimeMillis())+"-"+Long.toString(_instance_count++);
    }
  }

  public synchronized void addSubDialog(final String localName, SubDialogControl subDialogControl)
  {
    SubDialogController sdac = super.addSubDialogController(localName, subDialogControl);
    new AbstractActivationService(getDialogControl(), subDialogControl, SERVICE_REGISTRATION_CONTEXT)
    {
      public boolean requestActivate() throws DialogException
      {
        if (isActive()) // nothing to do here ?
          return true;
        // The controller itself must agree to become active first; if it refuses, false is
        // returned and the mark stays unset.
        if(!MultipleActivationControllerFeature.this.requestActivate()) // ask the controller to activate us
          return false;

        SubDialogController sdac = MultipleActivationControllerFeature.this.getSubDialogController(getSubDialogControl());
        // Only this sub dialog's mark changes; the others keep theirs, since several may be active
        // at once.
        sdac.setMarkActive(true);
        return true;
      }
            
      public boolean requestDeactivate() throws DialogException
      {
        if (!isActive()) // nothing to do here ?
          return true;
        if(!canDeactivate()) // we cannot deactivate, ask the controller !
          return false;

        SubDialogController sdac = MultipleActivationControllerFeature.this.getSubDialogController(getSubDialogControl());
        sdac.setMarkActive(false);
        return true;
      }
    }; // end anonymous inner class instantiation
    // if the subdialog doesn't provide a close service, we close it for it
    if(!subDialogControl.hasService(CloseService.class))
    {
      // Registered only when the sub dialog has no close service of its own, so an existing one is
      // not replaced.
      new AbstractCloseService(getDialogControl(), subDialogControl, SERVICE_REGISTRATION_CONTEXT){
        public boolean requestClose(){
          if(!canClose()) return false;
          // The entry leaves the controller before the dialog is disposed, so the controller no
          // longer hands it out during disposal.
          MultipleActivationControllerFeature.this.removeSubDialogController(getSubDialogControl());
          getSubDialogControl().disposeDialog();
          return true;
        }            
      }; // end anonymous inner class instantiation
    }
    // Every added sub dialog starts out marked active, whatever the state of the others.
    sdac.setMarkActive(true); // added subdialog is active

  }
    
  public synchronized void removeSubDialog(SubDialogControl subDialogControl)
  {
    super.removeSubDialogController(subDialogControl);
  }

  public synchronized void removeSubDialog(String localName)
  {
    super.removeSubDialogController(localName);
  }

  public SubDialogControl getSubDialogControl(String localName)
  {
    return getSubDialogController(localName).getSubDialogControl();
  }

  public boolean hasSubDialogControl(String localName)
  {
    return hasSubDialogController(localName);
  }
    
  public synchronized void setSubDialogActive(String localName, boolean active)
  {
    if(localName == null)
      throw new IllegalArgumentException("The given local name must not be null.");
    SubDialogController sdac = getSubDialogController(localName);
    // we delegate the whole activation handling to the subdialogs activation/deactivation
    // handling code by setting its subdialog service into active and deactive state respectively.
    sdac.setMarkActive(active);
  }
    
} // end of class MultipleActivationControllerFeature
