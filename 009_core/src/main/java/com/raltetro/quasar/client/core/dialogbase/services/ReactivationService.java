package com.raltetro.quasar.client.core.dialogbase.services;

import com.raltetro.quasar.client.core.common.services.Service;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;

/**
 * Lets dialogs be reactivated (e.g. brought to front) on request. A dialog registers a callback
 * that performs its reactivation.
 */
public interface ReactivationService extends Service
{
	/**
	 * Callback that reactivates a dialog.
	 */
	interface ReactivationCallback
	{
		void reactivate();
	}

	/**
	 * Reactivates the given dialog, if it registered a callback.
	 */
	void reactivate(DialogInstanceId dialogInstanceId);

	void registerForReactivation(DialogInstanceId dialogInstanceId, ReactivationCallback callback);

	void unregisterForReactivation(DialogInstanceId dialogInstanceId);
}
