package com.raltetro.quasar.client.jsf.dialog;

import com.raltetro.quasar.client.core.common.services.ServiceProvider;
import com.raltetro.quasar.client.jsf.dialog.services.DialogContextService;

import java.io.IOException;

import javax.faces.context.FacesContext;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * The dialog servlet filter restores the dialog context of a request via the
 * {@link DialogContextService} before the request is passed on to the
 * remaining filter chain.
 */
public class DialogServletFilter implements Filter {

	/**
	 * This implementation does not have any initialization.
	 * 
	 * @param conf
	 *            the filter configuration
	 */
	public void init(FilterConfig conf) throws ServletException {
	}

	/**
	 * Does not implement any behaviour.
	 */
	public void destroy() {
	}
	
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {

		ServiceProvider serviceProvider = RootServiceProvider
				.getServiceProvider();
		
		DialogContextService dialogContextService = (DialogContextService) serviceProvider.getService(DialogContextService.class);

		// The cast requires an HttpServletRequest; any other request type fails with
		// ClassCastException.
		boolean responseCompleted = dialogContextService.restoreDialogContext((HttpServletRequest) request, response);
		if (responseCompleted) {
			// the response is already complete: release a current faces context
			// and skip the remaining chain
			if (FacesContext.getCurrentInstance() != null) {
				// The chain is skipped, so a FacesContext still bound to this thread is released
				// here.
				FacesContext.getCurrentInstance().release();
			}
		} else {
			chain.doFilter(request, response);
		}
	}
}
