package com.raltetro.quasar.client.jsf.dialog;

import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * The DialogParameterHandler handles the case when the first detection
 * within scope of the current session fails (see
 * {@link #handleMissingDialogParameters(HttpServletRequest, ServletResponse, DialogControl, DialogParameterHandlerCallback)}).
 * In case of an invalid sequence number is detected this resource must also react (see {@link #handleInvalidSequenceNumber(HttpServletRequest, ServletResponse, DialogControl, DialogInstanceId, String, DialogParameterHandlerCallback)}).
 * A client can use the default implementation {@link DefaultDialogParameterHandler}.
 */
public interface DialogParameterHandler {

	/**
	 * The config key to register the dialog parameter handler instance.
	 */
	public static final String DIALOG_PARAMETER_HANDLER_CONFIG_KEY = DialogParameterHandler.class.getName();


	/**
	 * When the detection of a dialog-id has failed, this method is called. The
	 * method may forward the user back to the server to retrieve the
	 * requested web page via a redirect. Opposed to {@link #handleInvalidSequenceNumber},
	 * this method is called in non critical circumstances.
	 * @param request the HttpServletRequest to analyse
	 * @param response the ServletResponse to generate
	 * @param sessionDialogControl the session-dialog control with access to al registered dialogs in a session
	 * @param callback a callback interface for the implementation-case
	 * @return the filter decided if the returned response states a completed response
	 */
	public boolean handleMissingDialogParameters(
			HttpServletRequest request, ServletResponse response,
			DialogControl sessionDialogControl,
			DialogParameterHandlerCallback callback);

	/**
	 * Handles the case when an invalid sequence number has been detected.
	 * @param dialogInstanceId the id of the dialog to be used
	 * @param webPageUrl the encoded url of the requested page
	 * @param request the HttpServletRequest to analyse
	 * @param response the ServletResponse to generate
	 * @param callback callback interface for the implementation-case of invalid sequence number
	 * @return the filter decided if the returned response states a completed response
	 */
	public boolean handleInvalidSequenceNumber(
			HttpServletRequest request, ServletResponse response,
			DialogControl dialogControl,
			DialogInstanceId dialogInstanceId, String webPageUrl,
			DialogParameterHandlerCallback callback);

	
	/**
	 * Checks if the current request originates from an Ajax request.  
	 * A client can use the default implementation {@link DefaultDialogParameterHandler}.
	 * @param request the HttpServletRequest to analyse
	 * @param response the ServletResponse to generate
	 * @return a Boolean indicating if an Ajax request has been performed.
	 */
	public boolean checkIsAjaxRequest(HttpServletRequest request, ServletResponse response);
}
