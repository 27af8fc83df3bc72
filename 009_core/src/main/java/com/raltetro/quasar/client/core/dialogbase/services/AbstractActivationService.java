package com.raltetro.quasar.client.core.dialogbase.services;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractPerChildService;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;

/**
 * The AbstractActivationService registers the ActivationService for the IDialog itself.
 */
public abstract class AbstractActivationService extends AbstractPerChildService implements ActivationService
{
	/**
	 * Registers this instance as the ActivationService of the given sub-dialog under
	 * registrationContext. dispose removes that registration again with the same Class key.
	 */
	public AbstractActivationService(DialogControl dialogControl, SubDialogControl subDialogControl, String registrationContext)
	{
		super(dialogControl, subDialogControl);
		
		//Register the ActivationService Interface in the IDialog hierarchy
		subDialogControl.registerService(ActivationService.class, 
                this, registrationContext);
  }
  
  protected boolean isActive()
  {
    // The activating state already counts as active, not only the fully active one.
    return getSubDialogControl().getLifeCycleState().isActivatingOrActive();
  }
  
  protected boolean canDeactivate()
  {
    return canDeactivate(getSubDialogControl().getDialogInstanceId());
  }
  
  protected boolean canDeactivate(DialogInstanceId dialogInstanceId)
  {
	  // With no ActivationObjectionService anywhere in the hierarchy nothing can object, so
	  // deactivation is allowed. Otherwise the service found there decides for the given instance
	  // id.
	  if (getDialogControl().hasServiceInHierarchy(ActivationObjectionService.class))
	  {
		  ActivationObjectionService objectionService = (ActivationObjectionService)getDialogControl().findServiceInHierarchy(ActivationObjectionService.class);
      return objectionService.canDeactivate(dialogInstanceId);
	  }
    else {
      return true;
    }
  }
	
	public void dispose() throws DisposeException
	{
		//Unregister the ActivationService Interface in the IDialog hierarchy
		getSubDialogControl().unregisterService(ActivationService.class, this);
	}
	
}
