package com.raltetro.quasar.client.jsf.dialog;

import com.raltetro.quasar.client.core.dialog.DialogInstanceId;

/**
 * Callback interfaces for the Browser window.
 */
public interface BrowserWindowCallBack {

	/**
	 * The redirection to the current visual representation of the browser
	 * window has been requested.
	 * @return a Boolean indicating if the current phase in JSF should be interrupted.
	 */
	public boolean performRedirectToCurrent();
	
	/**
	 * The redirection to a specified URL has been requested.
	 * @return a Boolean indicating if the current phase in JSF should be interrupted.
	 */
	public boolean performRedirectToUrl(String redirectUrl);

	/**
	 * The redirection to the specified dialog has been requested. This redirect informs 
	 * JSF to call a new dialog instance of the requested dialog.
	 * @return a Boolean indicating if the current phase in JSF should be interrupted.
	 */
	public boolean performRedirectToDialog(String dialogToRedirect, Object info);
	
	/**
	 * This method is called when the Browser window has not been assigned to 
	 * a visual representation.
	 * @return a Boolean indicating if the current phase in JSF should be interrupted.
	 */
	public boolean handleNoVisualRepresentationAssigned();
	
	/**
	 * This method is called when the Browser window detects an invalid sequence number in a
	 * POST request.
	 * @param dialogInstanceId
	 * @param url the encoded action url of the requested page
	 * @return a Boolean indicating if the current phase in JSF should be interrupted.
	 */
	public boolean handleInvalidSequenceNumber(DialogInstanceId dialogInstanceId, String url);
	
}
