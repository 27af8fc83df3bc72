package com.raltetro.quasar.client.architecture.dialog.jsf;

import com.raltetro.quasar.client.architecture.dialogcontrol.DialogControlService;
import com.raltetro.quasar.client.architecture.dialogenvironment.AbstractDialog;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.exceptions.ClientException;
import com.raltetro.quasar.client.architecture.extfaces.el.DialogActionService;
import com.raltetro.quasar.client.architecture.extfaces.el.DialogDataService;
import com.raltetro.quasar.client.services.DialogChangeService;

/**
 * @see com.raltetro.quasar.client.architecture.dialogenvironment.AbstractDialog
 */
public abstract class AbstractSimpleDialog extends AbstractDialog implements DialogDataService, DialogActionService
{
	/**
	 * Creates the base-class for a Dialog Implementation for presentation-technologies that do not
	 * provide a Dialog-abstraction and will handle the actions and data themselves. 
	 */
	public AbstractSimpleDialog(DialogInstanceId diid, DialogEnvironment dialogEnvironment, Object context)
	{
		super(diid, dialogEnvironment);
	
		//register the service instances that will implement the behavior for all data-invocations of this dialog
		registerService(DialogDataService.class, this);
		registerService(DialogActionService.class, this);		
	}

	/** 
	 * @return this (the dialog-instance itself)
	 */
	public Object getDataObject()
	{
		return this;
	}
	
	/** 
	 * @return this (the dialog-instance itself)
	 */
	public Object getActionObject()
	{
		return this;
	}	

	
	
	public void destroy()
	{}


	/**
	 * Creates a new independent dialog through the DialogControlService and then switches to it.
	 * That service is searched from the session id, not from this dialog's own position.
	 */
	public void changeDialog(String targetDialog, Object context) throws ClientException
	{
		DialogEnvironment env = getDialogEnvironment();
		DialogControlService dialogControlService = (DialogControlService) env.findServiceInHierarchy(env.getSessionId(), DialogControlService.class);

		DialogInstanceId targetDIID = dialogControlService.createIndependentDialog(targetDialog, context);
		changeDialog(targetDIID);
	}
	
	/**
	 * The change service is searched from this dialog's position in the hierarchy.
	 */
	public void changeDialog(DialogInstanceId targetDialog) throws ClientException
	{
		DialogChangeService chgService = (DialogChangeService) findServiceInHierarchy(DialogChangeService.class);
		chgService.changeDialog(targetDialog);
	}
}
