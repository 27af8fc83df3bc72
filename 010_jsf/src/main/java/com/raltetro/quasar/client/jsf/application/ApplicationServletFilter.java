/*
 * Bootstraps a Quasar session for each request and then passes the request down the filter chain.
 * It obtains a FacesContext, creating one through the JSF factories when none is current, and
 * takes the Quasar application and its session manager from it. Any failure, including one thrown
 * further down the chain, is passed to ErrorHandler with the request and response as context. The
 * current FacesContext is released after every request.
 */
package com.raltetro.quasar.client.jsf.application;

import com.raltetro.quasar.client.core.application.Application;
import com.raltetro.quasar.client.core.application.Session;
import com.raltetro.quasar.client.core.application.SessionManager;
import com.raltetro.quasar.client.core.common.ErrorHandler;
import com.raltetro.quasar.client.core.common.util.Assertion;

import java.io.IOException;

import javax.faces.FactoryFinder;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextFactory;
import javax.faces.lifecycle.Lifecycle;
import javax.faces.lifecycle.LifecycleFactory;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class ApplicationServletFilter implements Filter {
	/**
	 * Set by init and read in doFilter to get the ServletContext needed when a FacesContext must
	 * be built.
	 */
	private FilterConfig filterConfig;

	public void init(FilterConfig conf) throws ServletException {
		this.filterConfig = conf;
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		try {
			FacesContext facesContext = FacesContext.getCurrentInstance();
			// A filter runs before the FacesServlet, so a FacesContext may not exist yet; one is
			// then built here.
			if (facesContext == null) {
				facesContext = createFacesContext(request, response,
						this.filterConfig.getServletContext());
			}
			Assertion.checkNotNull(facesContext, "Current Faces Context");
			// The cast works only when JSF returns an application that also implements the Quasar
			// interface, such as the QuasarCompositeApplication made by JSFApplicationFactory;
			// otherwise the ClassCastException goes to the catch block.
			final Application application = (Application) facesContext
					.getApplication();
			Assertion.checkNotNull(application,
					"Needs Application to bootstrap SesionManager");
			final SessionManager sessionManager = application
					.getSessionManager();
			Assertion.checkNotNull(sessionManager,
					"Needs SessionManager to bootstrap Session");
			final Session session = sessionManager.createSession();
			Assertion.checkNotNull(session, "Session must not be null");
			chain.doFilter(request, response);
		} catch (Throwable ex) {
			// This two-element array of request and response is the shape that the handler from
			// AbstractJSFApplication.initializeErrorHandler recognizes when the response is an
			// HttpServletResponse; it then logs the error and sends status 500.
			final Object[] context = { request, response };
			ErrorHandler.handleError(context, ex);
		} finally {
			// Runs on success and failure alike, so a context created by createFacesContext is
			// released too.
			if (FacesContext.getCurrentInstance() != null) {
				FacesContext.getCurrentInstance().release();
			}
		}
	}

	/**
	 * Builds a context from the default lifecycle and the configured FacesContextFactory. Both
	 * factories come from FactoryFinder, so JSF must already be initialized for this web
	 * application.
	 */
	private FacesContext createFacesContext(ServletRequest request,
			ServletResponse response, ServletContext servletContext) {
		LifecycleFactory lFactory = (LifecycleFactory) FactoryFinder
				.getFactory(FactoryFinder.LIFECYCLE_FACTORY);
		Lifecycle lifeCycle = lFactory
				.getLifecycle(LifecycleFactory.DEFAULT_LIFECYCLE);
		FacesContextFactory fcFactory = (FacesContextFactory) FactoryFinder
				.getFactory(FactoryFinder.FACES_CONTEXT_FACTORY);
		final FacesContext context = fcFactory.getFacesContext(servletContext,
				request, response, lifeCycle);
		Assertion.checkNotNull(context, "FacesContext must not be null");
		return context;
	}
}
