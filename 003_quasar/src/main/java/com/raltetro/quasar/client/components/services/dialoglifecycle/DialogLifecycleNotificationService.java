/*
 * Service through which callers register and unregister listeners for dialog creation and
 * destruction events.
 */
package com.raltetro.quasar.client.components.services.dialoglifecycle;

import com.raltetro.quasar.client.components.services.Service;

public interface DialogLifecycleNotificationService extends Service {
	
	public void addDialogListener (DialogLifecycleListener listener);
	public void removeDialogListener (DialogLifecycleListener listener);

	
	
}
