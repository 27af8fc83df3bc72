package com.raltetro.clucke.da.prototype.handlers;

import com.raltetro.quasar.client.architecture.dialogcontrol.DialogControlService;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.dialogenvironment.SessionId;
import com.raltetro.quasar.client.architecture.dialogenvironment.jsf.BypassRequestResult;
import com.raltetro.quasar.client.architecture.dialogenvironment.jsf.DialogInstanceRequestResult;
import com.raltetro.quasar.client.architecture.dialogenvironment.jsf.UnknownRequestHandler;
import com.raltetro.quasar.client.architecture.dialogenvironment.jsf.UnknownRequestHandlerResult;

import javax.servlet.ServletRequest;

/**
 * Handler for Requests without DIID URL (Login)
 */
public class DefaultUnknownRequestHandler implements UnknownRequestHandler {

	/**
	 * Function to handle requests that were not presentation-URLs for an instanciated Dialog
	 * @param sessionId the current sessionId
	 * @param request the ServletRequest
	 * @param dialogEnv the current dialog environment	
	 */
	public UnknownRequestHandlerResult handleRequestWithoutDiid(SessionId sessionId, ServletRequest request, DialogEnvironment dialogEnv) {
		if(request.getParameter("__bypass__") == null){
			//no bypass URL, switch to compulsory login
			DialogControlService dialogControlService = (DialogControlService) dialogEnv.findServiceInHierarchy(sessionId, DialogControlService.class);
			DialogInstanceId diid = dialogControlService.createIndependentDialog("LoginDialog", null);
			return new DialogInstanceRequestResult(diid);	
		}
		else
			return new BypassRequestResult();
	}
}
