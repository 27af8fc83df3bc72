package com.raltetro.quasar.client.core.dialogbase.services;

import com.raltetro.quasar.client.core.common.services.Service;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;

/**
 * Collects objections against the deactivation of dialogs. A dialog (or one of its parts)
 * registers a callback that may veto the deactivation of a dialog.
 */
public interface ActivationObjectionService extends Service
{
	/**
	 * Callback that is asked before a dialog is deactivated.
	 */
	interface DeactivationObjectionCallback
	{
		/**
		 * @return false to object to the deactivation
		 */
		boolean canDeactivate();
	}

	void registerObjectionCallback(DialogInstanceId diid, DeactivationObjectionCallback callback);

	void unregisterObjectionCallback(DialogInstanceId diid, DeactivationObjectionCallback callback);

	/**
	 * @return true if no registered callback objects to the deactivation of the given dialog
	 */
	boolean canDeactivate(DialogInstanceId diid);
}
