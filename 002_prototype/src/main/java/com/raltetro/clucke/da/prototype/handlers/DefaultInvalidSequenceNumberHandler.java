package com.raltetro.clucke.da.prototype.handlers;

import com.raltetro.clucke.da.prototype.dialogs.MessageDialog;
import com.raltetro.quasar.client.architecture.dialogcontrol.DialogControlService;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.dialogenvironment.jsf.InvalidSequenceNumberHandler;
import com.raltetro.quasar.client.architecture.extfaces.renderer.TaggingFormRenderer;
import com.raltetro.quasar.client.services.PresentationURIService;
import com.raltetro.quasar.client.utilities.Util;
import com.raltetro.quasar.util.Assertion;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletRequest;

/**
 * Handler for Dialog-Control URL with invalid sequencenumbers
 */
public class DefaultInvalidSequenceNumberHandler implements InvalidSequenceNumberHandler {

	/**
	 * constructs and invokes a new MessageDialog,
	 * which contains a link to the latest-known Dialog-Control URl for the invalid DIID in the request.
	 * @param request is the ServletRequest
	 * @param dialogEnvironment is a reference to dialogEnvironment
	 * @param errorDIID contains invalid Dialog- and Sequencenumbers
	 */
	public DialogInstanceId handleRequestWithInvalidSequenceNumber(ServletRequest request, DialogEnvironment dialogEnvironment, DialogInstanceId errorDIID) {
		DialogControlService dialogControlService = (DialogControlService) dialogEnvironment.findServiceInHierarchy(dialogEnvironment.getSessionId(), DialogControlService.class);
		PresentationURIService uriService = (PresentationURIService) dialogEnvironment.getServiceDirect(dialogEnvironment.getSessionId(), PresentationURIService.class);
		FacesContext fc = FacesContext.getCurrentInstance();
	    Assertion.checkNotNull(fc, "FacesContext must not be null");
	    ExternalContext ec = fc.getExternalContext();
		String linkURL = uriService.getPresentationURI(errorDIID)+"?"+ TaggingFormRenderer.TAG_REQUEST_PARAMETER_NAME+"="+Util.diid2URLString(errorDIID);
		linkURL = ec.encodeActionURL( ec.getRequestContextPath() + linkURL );
		MessageDialog.MessageDialogContext msgDlgCtxt =
			new MessageDialog.MessageDialogContext(
					"Fehler",
					"Ein Request auf einen veralteten Dialogzustand wurde abgefangen. Nutzen Sie die unten stehende URL, um die aktuelle Dialoginstanz anzuzeigen.",
					"Zur aktuellen Instanz",
					linkURL
					);
		DialogInstanceId diid = dialogControlService.createIndependentDialog("MessageDialog", msgDlgCtxt);
		return diid;		
	}
}
