package com.raltetro.quasar.client.core.dialogbase.services;

import com.raltetro.quasar.client.core.common.services.Service;
import com.raltetro.quasar.client.core.dialog.DialogException;

/**
 * The <code>ActivationService</code> is registered by a controlling parent for each of its
 * sub-dialogs. A dialog uses it to ask its parent for its own activation or deactivation.
 */
public interface ActivationService extends Service
{
	/**
	 * Requests the activation of the dialog.
	 * 
	 * @return true if the request was accepted
	 */
	boolean requestActivate() throws DialogException;

	/**
	 * Requests the deactivation of the dialog.
	 * 
	 * @return true if the request was accepted
	 */
	boolean requestDeactivate() throws DialogException;
}
