package com.raltetro.quasar.client.core.dialogbase.services;

import com.raltetro.quasar.client.core.common.services.Service;
import com.raltetro.quasar.client.core.dialog.DeactivationCallback;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;

/**
 * Creates (and activates) new dialogs by their dialog id.
 */
public interface DialogCreationService extends Service
{
	/**
	 * @return true if a dialog with the given id can be created
	 */
	boolean canCreateDialog(String dialogId);

	/**
	 * Creates the dialog with the given id and creation context.
	 * 
	 * @return the id of the new dialog instance
	 */
	DialogInstanceId createDialog(String dialogId, Object context);

	/**
	 * Creates the dialog with the given id and creation context; the callback is called when the
	 * dialog is deactivated.
	 * 
	 * @return the id of the new dialog instance
	 */
	DialogInstanceId createDialog(String dialogId, Object context, DeactivationCallback deactivationCallback);
}
