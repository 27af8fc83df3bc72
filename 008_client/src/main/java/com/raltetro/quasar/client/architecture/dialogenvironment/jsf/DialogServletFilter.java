/*
 * Servlet filter that ties each incoming request to a dialog instance before later filters run. It
 * builds a FacesContext, gets a session from the application's SessionManager and reads the dialog
 * tag parameter. With a tag, it parses the dialog instance id, checks that the session's
 * DialogControlService holds that dialog, stores the id as a request attribute and continues the
 * chain. Without a tag, a configured UnknownRequestHandler decides: a bypass result continues the
 * chain, and any other result is stored, processed here and ends the request at this filter. The
 * FacesContext is released in a finally block after the chain returns.
 */
package com.raltetro.quasar.client.architecture.dialogenvironment.jsf;

import com.raltetro.quasar.client.architecture.application.Application;
import com.raltetro.quasar.client.architecture.dialogcontrol.DialogControlService;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.exceptions.ClientException;
import com.raltetro.quasar.client.architecture.extfaces.renderer.TaggingFormRenderer;
import com.raltetro.quasar.client.components.logging.Logger;
import com.raltetro.quasar.client.components.logging.LoggerFactory;
import com.raltetro.quasar.client.components.session.Session;
import com.raltetro.quasar.client.components.session.SessionManager;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.services.DialogChangeService;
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

public class DialogServletFilter implements Filter {

	/**
	 * Set in init; doFilter takes its ServletContext, so the container must have called init
	 * first.
	 */
	private FilterConfig filterConfig;
	
	/**
	 * The value stored under this key in the application's ConfigManager must be the class name of
	 * an UnknownRequestHandler implementation.
	 */
	public final static String UNKNOWN_REQUEST_HANDLER_CONFIG_KEY = UnknownRequestHandler.class.getName();
	private final static Logger logger = LoggerFactory.getLogger(DialogServletFilter.class);

	public void init(FilterConfig conf) throws ServletException {
		this.filterConfig = conf;
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
		throws IOException, ServletException {
		
		// Created before the try, so a failure while creating it leaves nothing to release; the
		// finally releases it only after downstream filters have finished.
		FacesContext facesContext = DialogServletFilter.createFacesContext(request, response, this.filterConfig.getServletContext());
		try {

		// The JSF application must implement the framework Application interface, as
		// JSFApplicationAdapter does, or this cast fails.
		Application application = (Application)facesContext.getApplication();
		
		SessionManager sessionManager = application.getSessionManager();
		Assertion.checkNotNull(sessionManager, 
						"Needs SessionManager to bootstrap ServiceManager");
		// Called on every request, including those later bypassed, because the unknown-request
		// handler needs the session id and dialog environment.
		Session session = sessionManager.createSession();
		Assertion.checkNotNull(session, "Session must not be null");
		
		String tag = DialogServletFilter.getTagFromRequest(request);
		DialogInstanceId diid = null;
		// A missing tag parameter means the request names no dialog instance, so the configured
		// handler decides what happens.
		if(tag == null){
			UnknownRequestHandlerResult result = DialogServletFilter.treatUnknownRequest(application, session, request);
			// Only a bypass result continues the chain; for every other result type the return
			// ends the request at this filter.
			if(result.getRequestType() == UnknownRequestHandlerResult.REQUESTTYPE_QWCA_BYPASS)
				chain.doFilter(request, response);
			return;
		}
		else{
			diid = Util.diidFromString(tag);
		}

		DialogEnvironment dlgEnv = session.getDialogEnvironment();
		
		DialogControlService dialogControlService = 
			(DialogControlService) dlgEnv.findServiceInHierarchy(session.getId(), DialogControlService.class);
		
		//Check if the requested dialog exists:
		if(!dialogControlService.hasDialog(diid)){
			String message = new StringBuilder("Unable to restore requested dialog-instance: ").append(diid).toString();
			logger.log(LoggingLevel.ERROR, message);
			throw new IllegalStateException(message);
		}
		
		
		// Stored before the chain continues so that downstream processing can find the current
		// dialog instance in the request.
		request.setAttribute(Util.CURRENTDIALOG_DIID_REQUESTATTRIBUTE, diid);
		// hand off to the next filter in the chain
		chain.doFilter(request, response);
		} finally {
			facesContext.release();
		}
	}
	
	/**
	 * Creates a new handler instance for each untagged request, calls it with the session id, the
	 * request and the session's dialog environment, and requires a non-null result.
	 */
	private static UnknownRequestHandlerResult treatUnknownRequest(Application application, 
			Session session, ServletRequest request){

		UnknownRequestHandler unknownRequestHandler = DialogServletFilter.getUnknownRequestHandler(application);
		
		UnknownRequestHandlerResult result = 
			unknownRequestHandler.handleRequestWithoutDiid(session.getId(), request, session.getDialogEnvironment());
		
		Assertion.checkNotNull(result, "UnknownRequestHandler must provide a result");

		// The result is stored in the request before it is processed, so later code can see how
		// this untagged request was classified even when the chain continues.
		request.setAttribute(Util.CURRENT_UNKNOWNREQUESTHANDLERRESULT_REQUESTATTRIBUTE, result);
		DialogServletFilter.processUnknownRequestHandlerResult(result, request, session);
		return result;
	}

	private static void processUnknownRequestHandlerResult(UnknownRequestHandlerResult result, 
			ServletRequest request, Session session){
		
		//evaluate the result...
		switch(result.getRequestType()){
			case UnknownRequestHandlerResult.REQUESTTYPE_QWCA_DIID:
				// The type code and the class must match: a result reporting REQUESTTYPE_QWCA_DIID
				// that is not a DialogInstanceRequestResult fails with ClassCastException here.
				DialogInstanceRequestResult diResult = (DialogInstanceRequestResult)result;
				DialogInstanceId diid = diResult.getDialogInstanceId();
				DialogEnvironment dlgEnv = session.getDialogEnvironment();
				
				// DialogChangeService is found by the session id, while the dialog to change to
				// comes from the handler's result.
				DialogChangeService chgService = 
					(DialogChangeService) dlgEnv.findServiceInHierarchy(session.getId(), DialogChangeService.class);
				try
				{
					chgService.changeDialog(diid);
				}
				catch (ClientException e)
				{
					Assertion.fail(new StringBuilder("Dialog-change to ").append(diid)
							.append(" failed in ServletFilter while processing UnknownRequestHandler result").toString());
				}
			// Bypass and any other result types need no work here; the caller decides whether the
			// chain continues.
			default: //do nothing
		}
		
	}
	
	
	/**
	 * Obtains the default Lifecycle and then a FacesContext for this request from the JSF
	 * factories, following the standard FactoryFinder sequence.
	 */
	private static FacesContext createFacesContext(ServletRequest request, ServletResponse response,
			ServletContext servletContext){
        LifecycleFactory lFactory = (LifecycleFactory)FactoryFinder.getFactory(FactoryFinder.LIFECYCLE_FACTORY);
        Lifecycle lifeCycle = lFactory.getLifecycle(LifecycleFactory.DEFAULT_LIFECYCLE);
        FacesContextFactory fcFactory = (FacesContextFactory)FactoryFinder.
          getFactory(FactoryFinder.FACES_CONTEXT_FACTORY);
        FacesContext context = fcFactory.getFacesContext(servletContext, request, response, lifeCycle);
        
        Assertion.checkNotNull(context, "FacesContext must not be null");
        return context;
	}
	    
	private static String getTagFromRequest(ServletRequest request){
		// ServletRequest.getParameter returns null when the parameter is absent, which doFilter
		// treats as an untagged request.
		return request.getParameter(TaggingFormRenderer.TAG_REQUEST_PARAMETER_NAME);
	}
	
    /**
     * The class is loaded with Class.forName and instantiated with Class.newInstance, so it must
     * implement UnknownRequestHandler and have an accessible no-argument constructor; a fresh
     * instance is created on each call.
     */
    protected static UnknownRequestHandler getUnknownRequestHandler(Application application){

    	String unknownRequestHandlerClassName = 
    		(String)application.getConfigManager().getValue(DialogServletFilter.UNKNOWN_REQUEST_HANDLER_CONFIG_KEY);

		Assertion.checkNotNull(unknownRequestHandlerClassName,
                new StringBuilder("Configuration must provide an entry ").append(DialogServletFilter.UNKNOWN_REQUEST_HANDLER_CONFIG_KEY)
                .append(" that contains the implementation of ").append(UnknownRequestHandler.class.getName())
                .append(" to be used.").toString());
	
		Class unknownRequestHandlerClass = null;
		try{
			unknownRequestHandlerClass = Class.forName(unknownRequestHandlerClassName);
		}
		catch(ClassNotFoundException e){
			Assertion.fail(new StringBuilder("Configuration entry ").append(DialogServletFilter.UNKNOWN_REQUEST_HANDLER_CONFIG_KEY)
					.append(" contains unknown class: ").append(unknownRequestHandlerClassName).toString());
		}
	
		Assertion.check(UnknownRequestHandler.class.isAssignableFrom(unknownRequestHandlerClass),
		new StringBuilder("Class ").append(unknownRequestHandlerClassName).append(" given in config entry ")
		.append(DialogServletFilter.UNKNOWN_REQUEST_HANDLER_CONFIG_KEY).append(" must implement ")
		.append(UnknownRequestHandler.class.getName()).toString());
	
		UnknownRequestHandler unknownRequestHandler = null;
		try{
			unknownRequestHandler = (UnknownRequestHandler)unknownRequestHandlerClass.newInstance();
		}
		catch(InstantiationException e){
			Assertion.fail(new StringBuilder("Could not instantiate class ").append(unknownRequestHandlerClassName)
					.append(": ").append(e.getMessage()).toString(), e);
		}
		catch(IllegalAccessException e){
			Assertion.fail(new StringBuilder("Could not instantiate class ").append(unknownRequestHandlerClassName)
					.append(": ").append(e.getMessage()).toString(), e);
		}
    
    	return unknownRequestHandler;
    }
}
