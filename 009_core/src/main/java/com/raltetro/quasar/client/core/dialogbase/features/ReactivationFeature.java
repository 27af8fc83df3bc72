/*
 * Keeps one reactivation callback per dialog instance id and offers them as this dialog's
 * ReactivationService. Registering again for an id replaces its earlier callback. reactivate calls
 * the callback if one exists and does nothing otherwise. All map access is synchronized on the
 * map, but the callback runs after the lock is released, so other threads are not held while it
 * runs.
 */
package com.raltetro.quasar.client.core.dialogbase.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialogbase.services.ReactivationService;

import java.util.HashMap;
import java.util.Map;

public class ReactivationFeature extends AbstractFeature implements ReactivationService {

	/**
	 * Dialog instance id to ReactivationCallback; guarded by synchronizing on this map itself.
	 */
	private Map dialogReactivatinCallbacks = new HashMap();

	protected void dispose() throws DisposeException {
		getDialogControl().unregisterService(ReactivationService.class, this);
	}

	protected void init() {
		getDialogControl().registerService(ReactivationService.class, this);
	}

	public void reactivate(DialogInstanceId dialogInstanceId) {
		ReactivationCallback callback;
		synchronized (dialogReactivatinCallbacks) {
			callback = (ReactivationCallback) dialogReactivatinCallbacks.get(dialogInstanceId);
		}
		// An id that was never registered, or was unregistered, is silently ignored.
		if (callback != null) {
			callback.reactivate();
		}
	}

	public void registerForReactivation(DialogInstanceId dialogInstanceId, ReactivationCallback callback) {
		synchronized (dialogReactivatinCallbacks) {
			// Replaces any callback already registered for this id.
			dialogReactivatinCallbacks.put(dialogInstanceId, callback);
		}
	}

	public void unregisterForReactivation(DialogInstanceId dialogInstanceId) {
		synchronized (dialogReactivatinCallbacks) {
			dialogReactivatinCallbacks.remove(dialogInstanceId);
		}
	}

}
