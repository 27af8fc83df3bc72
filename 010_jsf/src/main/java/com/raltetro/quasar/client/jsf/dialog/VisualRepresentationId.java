package com.raltetro.quasar.client.jsf.dialog;

import com.raltetro.quasar.client.core.dialog.DialogInstanceId;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Identifies the VisualRepresentation a request belongs to by its dialog id
 * and instance id request parameters.
 */
public class VisualRepresentationId {

	/**
	 * The request parameter holding the dialog id.
	 */
	public static final String DIALOGID_REQUEST_PARAMETER_NAME = "dialogId";

	/**
	 * The request parameter holding the instance id of the dialog.
	 */
	public static final String INSTANCEID_REQUEST_PARAMETER_NAME = "instanceId";

	/**
	 * @return the VisualRepresentation of the browser window named by the
	 *         request parameters, or null if there is none
	 */
	public static VisualRepresentation identifyVisualRepresentation(HttpServletRequest request, BrowserWindow browserWindow) {
		String dialogId = request.getParameter(DIALOGID_REQUEST_PARAMETER_NAME);
		String instanceId = request.getParameter(INSTANCEID_REQUEST_PARAMETER_NAME);
		if (dialogId == null || instanceId == null) {
			return null;
		}
		DialogInstanceId dialogInstanceId = new DialogInstanceId(dialogId, instanceId);
		Iterator it = browserWindow.getRegisteredVisualRepresentations().iterator();
		while (it.hasNext()) {
			VisualRepresentation visRep = (VisualRepresentation) it.next();
			if (dialogInstanceId.equals(visRep.getDialogInstanceId())) {
				return visRep;
			}
		}
		return null;
	}
}
