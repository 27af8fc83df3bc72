package com.raltetro.quasar.client.jsf.dialog.services;

import com.raltetro.quasar.client.core.common.services.Service;

import java.io.IOException;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Restores the dialog context (the page shown in the browser window) of a request.
 */
public interface DialogContextService extends Service {

	/**
	 * Determines the dialog the request belongs to and makes it the current one.
	 * 
	 * @param request
	 *            the request of the user agent
	 * @param response
	 *            the response, used for redirects
	 * @return true, if the response is already complete (e.g. a redirect has
	 *         been sent) and the remaining filter chain must not run
	 */
	public boolean restoreDialogContext(HttpServletRequest request, ServletResponse response) throws IOException;
}
