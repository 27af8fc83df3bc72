package com.raltetro.quasar.client.core.dialogbase.services;

import com.raltetro.quasar.client.core.common.services.Service;

/**
 * The <code>CloseService</code> is registered by a controlling parent for each of its
 * sub-dialogs. A dialog uses it to ask its parent to close (dispose) it.
 */
public interface CloseService extends Service
{
	/**
	 * Requests the closing of the dialog.
	 * 
	 * @return true if the request was accepted
	 */
	boolean requestClose();
}
