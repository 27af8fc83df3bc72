package com.raltetro.quasar.client.core.dialogbase.services;

import com.raltetro.quasar.client.core.common.services.Service;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;

/**
 * Collects objections against the closing of dialogs. A dialog (or one of its parts) registers a
 * callback that may veto the closing of a dialog.
 */
public interface CloseObjectionService extends Service
{
	/**
	 * Callback that is asked before a dialog is closed.
	 */
	interface CloseObjectionCallback
	{
		/**
		 * @return false to object to the closing
		 */
		boolean canClose();
	}

	void registerObjectionCallback(DialogInstanceId diid, CloseObjectionCallback callback);

	void unregisterObjectionCallback(DialogInstanceId diid, CloseObjectionCallback callback);

	/**
	 * @return true if no registered callback objects to the closing of the given dialog
	 */
	boolean canClose(DialogInstanceId diid);
}
