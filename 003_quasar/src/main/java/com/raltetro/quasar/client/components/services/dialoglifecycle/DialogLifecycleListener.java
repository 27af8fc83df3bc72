/*
 * Callbacks run around the creation and destruction of a dialog instance, each given that dialog's
 * instance id.
 */
package com.raltetro.quasar.client.components.services.dialoglifecycle;

import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;

public interface DialogLifecycleListener {
	
	public void beforeDialogCreate(DialogInstanceId diid);

	void afterDialogCreate(DialogInstanceId diid);

	void beforeDialogDestroy(DialogInstanceId diid);

	void afterDialogDestroy(DialogInstanceId diid);
	
}
