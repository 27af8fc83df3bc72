/*
 * Servlet filter that guards POST submits against reuse of an outdated dialog sequence number.
 * Requests marked for bypass and non-POST requests go straight down the chain. A POST must carry
 * the sequence parameter; its value is checked for the current dialog instance by a
 * DoubleSubmitChecker found through the session's dialog environment and, when valid, incremented
 * in the same synchronized block. An invalid number sends the request to a configured
 * InvalidSequenceNumberHandler, which chooses a dialog to change to, and the chain is not
 * continued. The filter creates a FacesContext only if the thread has none, and releases only one
 * it created itself.
 */
package com.raltetro.quasar.client.architecture.dialogenvironment.jsf;

import com.raltetro.quasar.client.architecture.application.Application;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.exceptions.ClientException;
import com.raltetro.quasar.client.architecture.extfaces.renderer.TaggingFormRenderer;
import com.raltetro.quasar.client.components.session.Session;
import com.raltetro.quasar.client.components.session.implementation.jsf.DefaultSessionManager;
import com.raltetro.quasar.client.services.DialogChangeService;
import com.raltetro.quasar.client.services.DoubleSubmitChecker;
import com.raltetro.quasar.client.utilities.Util;
import com.raltetro.quasar.util.Assertion;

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
import javax.servlet.http.HttpServletRequest;

/**
 * Checks the dialog sequence-number of POST requests.
 * 
 * Requests that were issued twice (e.g. by pressing a submit-button twice) carry a sequence number
 * that is no longer valid. Such requests are not passed on; instead the configured
 * {@link InvalidSequenceNumberHandler} decides which dialog to change to.
 */
public class SequenceNumberServletFilter implements Filter {

	/**
	 * Set in init; used only when a FacesContext has to be created here.
	 */
	private FilterConfig filterConfig;

	/**
	 * The value stored under this key in the application's ConfigManager must be the class name of
	 * an InvalidSequenceNumberHandler implementation.
	 */
	public final static String INVALID_SEQUENCENUMBER_HANDLER_CONFIG_KEY = 
		InvalidSequenceNumberHandler.class.getName();

	public void init(FilterConfig conf) throws ServletException {
		this.filterConfig = conf;
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
		throws IOException, ServletException {

		// A null result means no unknown-request classification is available, so the request gets
		// the normal sequence check below.
		UnknownRequestHandlerResult urhResult = Util.getCurrentUnknownRequestHandlerResult();

		if((urhResult != null) && (urhResult.getRequestType() == UnknownRequestHandlerResult.REQUESTTYPE_QWCA_BYPASS)){
			chain.doFilter(request, response);
			return;
		}

		// Only POST submits are checked; every other method passes straight to the chain, and the
		// cast assumes an HTTP request.
		if(((HttpServletRequest)request).getMethod().equals("POST")){
			//this is a submit
			Assertion.check(request.getParameterMap().containsKey(TaggingFormRenderer.SEQUENCE_REQUEST_PARAMETER_NAME),
				"Invalid POST-Request - does not contain parameter providing a dialog sequence-number information");

			FacesContext facesContext = FacesContext.getCurrentInstance();
			boolean createdContext = false;
			if(facesContext == null){
				facesContext =
					SequenceNumberServletFilter.createFacesContext(request, response, this.filterConfig.getServletContext());
				createdContext = true;
			}
			try {

			DialogInstanceId diid = Util.getCurrentDialogID();
			// A missing parameter is caught by the check above; a non-numeric value makes the
			// Integer constructor throw NumberFormatException.
			Integer requestSeqNbr = new Integer(request.getParameter(TaggingFormRenderer.SEQUENCE_REQUEST_PARAMETER_NAME));

			Application application = (Application)facesContext.getApplication();
			Assertion.checkNotNull(application, "application instance must not be null");
			// Requires the session manager to be the JSF DefaultSessionManager, whose
			// getCurrentSession supplies the session for this request.
			DefaultSessionManager sessionManager = (DefaultSessionManager)application.getSessionManager();
			Session session = sessionManager.getCurrentSession();
			
			// The checker is found through the hierarchy starting at the current dialog instance,
			// so different dialogs may resolve to different checkers.
			DoubleSubmitChecker checker = (DoubleSubmitChecker)session.getDialogEnvironment().
				findServiceInHierarchy(diid, DoubleSubmitChecker.class);

			boolean seqNbrValid = false;
			
			//check and increment the sequence number atomically
			synchronized(this){
				if(checker.isSequenceNumberValid(diid, requestSeqNbr)){
					checker.incrementSequenceNumber(diid);
					seqNbrValid =  true;
				}
			}
			// After the handler has changed the dialog, returning without calling the chain keeps
			// the duplicate submit from reaching later processing.
			if(!seqNbrValid){
				SequenceNumberServletFilter.treatInvalidSequenceNumber(application, session, request, diid);
				return;
			}
			} finally {
				// A context taken from FacesContext.getCurrentInstance belongs to earlier
				// processing and is left for its owner to release.
				if(createdContext){
					facesContext.release();
				}
			}
			
		}

		// hand off to the next filter in the chain
		chain.doFilter(request, response);
	}

	/**
	 * Asks the configured handler for a fallback dialog instance, requires it to be non-null, and
	 * changes to it through the DialogChangeService found from that fallback id.
	 */
	private static void treatInvalidSequenceNumber(Application application, Session session, ServletRequest request, DialogInstanceId diid){

		DefaultSessionManager sessionManager = (DefaultSessionManager)application.getSessionManager();
		InvalidSequenceNumberHandler handler = SequenceNumberServletFilter.getInvalidSequenceNumberHandler(application);
		DialogInstanceId fallbackDiid = handler.handleRequestWithInvalidSequenceNumber(request, sessionManager.getCurrentSession().getDialogEnvironment(), diid);

		Assertion.checkNotNull(fallbackDiid, "InvalidSequenceNumberHandler must provide diid");

		DialogChangeService chgService =
			(DialogChangeService) session.getDialogEnvironment().findServiceInHierarchy(fallbackDiid, DialogChangeService.class);
		try
		{
			chgService.changeDialog(fallbackDiid);
		}
		catch (ClientException e)
		{
			Assertion.fail(new StringBuilder("Dialog-Change to ").append(fallbackDiid).append(" failed in ")
					.append(SequenceNumberServletFilter.class.getName())
					.append(" while processing UnknownRequestHandler").toString());
		}
	}
	
	
	private static FacesContext createFacesContext(ServletRequest request, ServletResponse response,
			ServletContext servletContext){
		// Same factory sequence as in DialogServletFilter: the default Lifecycle, then a
		// FacesContext for this request and servlet context.
		LifecycleFactory lFactory = (LifecycleFactory)FactoryFinder.getFactory(FactoryFinder.LIFECYCLE_FACTORY);
		Lifecycle lifeCycle = lFactory.getLifecycle(LifecycleFactory.DEFAULT_LIFECYCLE);
		FacesContextFactory fcFactory = (FacesContextFactory)FactoryFinder.
			getFactory(FactoryFinder.FACES_CONTEXT_FACTORY);
		FacesContext context = fcFactory.getFacesContext(servletContext, request, response, lifeCycle);

		Assertion.checkNotNull(context, "FacesContext must not be null");
		return context;
	}

	/**
	 * Loads the configured class with Class.forName, checks that it implements
	 * InvalidSequenceNumberHandler, and instantiates it with Class.newInstance, which needs an
	 * accessible no-argument constructor; each invalid submit gets a new instance.
	 */
	private static InvalidSequenceNumberHandler getInvalidSequenceNumberHandler(Application application){

		String invalidSeqNbrHandlerClassName =
			(String)application.getConfigManager().getValue(SequenceNumberServletFilter.INVALID_SEQUENCENUMBER_HANDLER_CONFIG_KEY);

		Assertion.checkNotNull(invalidSeqNbrHandlerClassName,
				new StringBuilder("Configuration must provide an entry ")
				.append(SequenceNumberServletFilter.INVALID_SEQUENCENUMBER_HANDLER_CONFIG_KEY)
				.append(" that contains the implementation of ").append(InvalidSequenceNumberHandler.class.getName())
				.append(" to be used.").toString());

		Class invalidSeqNbrHandlerClass = null;
		try{
			invalidSeqNbrHandlerClass = Class.forName(invalidSeqNbrHandlerClassName);
		}
		catch(ClassNotFoundException e){
			Assertion.fail(new StringBuilder("Configuration entry ")
				.append(SequenceNumberServletFilter.INVALID_SEQUENCENUMBER_HANDLER_CONFIG_KEY)
				.append(" contains unknown class: ").append(invalidSeqNbrHandlerClassName).toString());
		}

		Assertion.check(InvalidSequenceNumberHandler.class.isAssignableFrom(invalidSeqNbrHandlerClass),
			new StringBuilder("Class ").append(invalidSeqNbrHandlerClassName).append(" given in config entry ")
			.append(SequenceNumberServletFilter.INVALID_SEQUENCENUMBER_HANDLER_CONFIG_KEY).append(" must implement ")
			.append(InvalidSequenceNumberHandler.class.getName()).toString());

		InvalidSequenceNumberHandler invalidSeqNbrHandler = null;
		try{
			invalidSeqNbrHandler = (InvalidSequenceNumberHandler)invalidSeqNbrHandlerClass.newInstance();
		}
		catch(InstantiationException e){
			Assertion.fail(new StringBuilder("Could not instantiate class ").append(invalidSeqNbrHandlerClassName)
				.append(": ").append(e.getMessage()).toString(), e);
		}
		catch(IllegalAccessException e){
			Assertion.fail(new StringBuilder("Could not instantiate class ").append(invalidSeqNbrHandlerClassName)
				.append(": ").append(e.getMessage()).toString(), e);
		}

		return invalidSeqNbrHandler;
	}

}
