package com.raltetro.quasar.client.jsf.dialog;

import com.raltetro.quasar.client.core.common.logging.Logger;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.core.common.util.Assertion;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * The DefaultDialogParameterHandler does not perform a redirect to the first
 * dialog if it can not be detected (see
 * {@link DialogParameterHandler#handleMissingDialogParameters}). In case an invalid
 * sequence number has been detected an exception is thrown (see
 * {@link DialogParameterHandler#handleInvalidSequenceNumber}).
 */
public class DefaultDialogParameterHandler implements DialogParameterHandler {


	/**
	 * The missing dialog parameter are considered not critical. Only when the
	 * callback method {@link DialogParameterHandlerCallback#performRedirect()} is called the client
	 * will receive an redirection response. Default implementation only
	 * calls {@link DialogParameterHandlerCallback#performBypass()}, no redirection is performed.
	 * @param request the HttpServletRequest to analyse
	 * @param response the ServletResponse to generate
	 * @param sessionDialogControl the session-dialog control with access to al registered dialogs in a session
	 * @param callback a callback interface for the implementation-case 
	 * @return the filter decided if the returned response states a completed response
	 */
	public boolean handleMissingDialogParameters(
			HttpServletRequest request, ServletResponse response,
			DialogControl sessionDialogControl,
			DialogParameterHandlerCallback callback) {
		// Always bypasses and never redirects, whatever the request holds.
		return callback.performBypass();
	}

	/**
	 * The method throws an exception when an invalid sequence number is detected.
	 * @param dialogInstanceId the id of the dialog to be used
	 * @param webPageUrl the encoded url of the requested page
	 * @param request the HttpServletRequest to analyse
	 * @param response the ServletResponse to generate
	 * @param callback callback interface for the implementation-case
	 * @return will not return normally
	 * @throws IllegalArgumentException when the sequence number is invalid
	 */
	public boolean handleInvalidSequenceNumber(
			HttpServletRequest request, ServletResponse response,
			DialogControl sessionDialogControl,
			DialogInstanceId dialogInstanceId, String webPageUrl, 
			DialogParameterHandlerCallback callback) {
		// dialogInstanceId must be non-null, and so must its dialog id.
		String dialogId = dialogInstanceId.getDialogId();
		Assertion.checkNotNull(dialogId, "Dialog Id");
		String message = "Invalid sequence number for dialog with id "
				+ dialogId;
		Logger.log(LoggingLevel.ERROR, message);
		// Logged before throwing. No value is ever returned despite the boolean signature.
		throw new IllegalArgumentException(message);
	}

	/**
	 * Default implementation assumes that no Ajax request has been detected.
	 */
	public boolean checkIsAjaxRequest(HttpServletRequest request, ServletResponse response) {
		// Always false, so with this handler no request is ever treated as Ajax.
		return false;
	}
}
