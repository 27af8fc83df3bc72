package com.raltetro.quasar.client.core.dialogbase.services;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractPerChildService;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;

/**
 * The AbstractCloseService registers the CloseService for the IDialog itself.
 */
public abstract class AbstractCloseService extends AbstractPerChildService implements CloseService
{	
	/**
	 * Registers this instance as the CloseService of the sub-dialog under registrationContext.
	 * dispose removes it again with the same Class key.
	 */
	public AbstractCloseService(DialogControl dialogControl, SubDialogControl subDialogControl, String registrationContext)
	{
		super(dialogControl, subDialogControl);
		
		//Register the CloseService Interface in the IDialog hierarchy
		subDialogControl.registerService(
                CloseService.class, 
                this, registrationContext);
	}
	
	public void dispose() throws DisposeException
	{
		//Unregister the CloseService Interface in the IDialog hierarchy
		getSubDialogControl().unregisterService(CloseService.class, this);
	}

  protected boolean canClose()
  {
    // Asks on behalf of this sub-dialog's own instance id.
    return canClose(getSubDialogControl().getDialogInstanceId());
  }
  
  protected boolean canClose(DialogInstanceId dialogInstanceId)
  {
    // When no CloseObjectionService is found in the hierarchy, closing is always allowed.
    // Otherwise the service found there decides for the given instance id.
    if (getDialogControl().hasServiceInHierarchy(CloseObjectionService.class))
    {
      CloseObjectionService objectionService = (CloseObjectionService)getDialogControl().findServiceInHierarchy(
              CloseObjectionService.class);
      return objectionService.canClose(dialogInstanceId);
    }
    else {
      return true;
    }
  }			
 
}
