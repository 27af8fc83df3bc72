/*
 * Makes the JSF runtime's application object also act as the framework Application by extending
 * the reference ApplicationImpl and forwarding every framework method to a delegate. The delegate
 * is built once, in the constructor: its class name is read from the servlet init parameters, and
 * it is instantiated reflectively with the same InitialConfiguration. Lifecycle calls, the id and
 * the config, service and session managers all come from that delegate. The static getInstance
 * gives other code the framework view of whatever application the current FacesContext holds.
 */
package com.raltetro.quasar.client.architecture.application.jsf;

import com.raltetro.quasar.client.architecture.application.Application;
import com.raltetro.quasar.client.architecture.application.ApplicationServiceManager;
import com.raltetro.quasar.client.architecture.application.InitialConfiguration;
import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.architecture.exceptions.DestructionException;
import com.raltetro.quasar.client.components.configuration.ConfigManager;
import com.raltetro.quasar.client.components.session.SessionManager;
import com.raltetro.quasar.util.Assertion;
import com.sun.faces.application.ApplicationImpl;
import com.sun.faces.config.ConfigureListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;

public class JSFApplicationAdapter extends ApplicationImpl implements com.raltetro.quasar.client.architecture.application.Application
{
	/**
	 * Created lazily by getInitialConfiguration and then reused, so the delegate and later callers
	 * share one instance.
	 */
	private InitialConfiguration initialConfiguration;
	
	/**
	 * Receives every framework call, so the adapter works only if construction produced a non-null
	 * delegate.
	 */
	private Application delegateApplication;
	
	public JSFApplicationAdapter(){
		super();
		// Runs inside the constructor, so an overriding createDelegateApplication in a subclass
		// runs before that subclass's own field initializers.
		this.delegateApplication = createDelegateApplication();
	}
	
	/**
	 * Uses the initial configuration for creating an instance of an <code>Application</code> which will
	 * then provide the implementation for all methods.
	 *
	 * The implementation-class for this <code>Application</code> must be specified in the  
	 * Application-scoped initial configuration (e.g. by configuring it in the <param-section> of the 
	 * web.xml).
	 * 
	 * @return The created delegate-Application.
	 */
	protected Application createDelegateApplication()
	{
		// The lookup key is the fully qualified name of the Application interface itself, and the
		// value must name the implementing class.
		String applicationClassName = getInitialConfiguration().getParameter(Application.class.getName());
		Assertion.checkNotNull(applicationClassName,
				new StringBuilder("Property ").append(Application.class.getName())
				.append(" must be set in the environment to the name of the class implementing the ")
				.append(Application.class.getName()).append(" interface!").toString());
		
		
		Class applicationClass = null;
		try
		{
			applicationClass = Class.forName(applicationClassName);
		}
		catch (ClassNotFoundException e)
		{
			Assertion.fail(new StringBuilder("Class for Application not found: ").append(applicationClassName).toString());
		}
		
		Assertion.check(Application.class.isAssignableFrom(applicationClass),
				new StringBuilder("Class for Application (").append(applicationClassName)
				.append(") must implement interface ").append(Application.class.getName()).toString());
		
		Constructor constructor = null;
		try
		{
			// getConstructor finds public constructors only, so the implementation needs a public
			// constructor with exactly one InitialConfiguration parameter.
			constructor = applicationClass.getConstructor(new Class[]{InitialConfiguration.class});
		}
		catch (SecurityException e)
		{
			Assertion.fail(new StringBuilder("Could not access constructor of class ").append(applicationClass.getName())
					.append(". The Application-implementation must have a constructor with one parameter of type ")
					.append(InitialConfiguration.class.getName()).toString());
		}
		catch (NoSuchMethodException e)
		{
			Assertion.fail(new StringBuilder("Could not access constructor of class ").append(applicationClass.getName())
					.append(". The Application-implementation must have a constructor with one parameter of type ")
					.append(InitialConfiguration.class.getName()).toString());
		}
		
		
		try
		{
			// Passes the adapter's own lazily created configuration, so the delegate reads the
			// same init parameters.
			return (Application)constructor.newInstance(new Object[]{getInitialConfiguration()});
		}
		catch (IllegalArgumentException e)
		{
			Assertion.fail(new StringBuilder("Could not call constructor of class ").append(applicationClass.getName()).toString(), e);
		}
		catch (InstantiationException e)
		{
			Assertion.fail(new StringBuilder("Could not instantiate class ").append(applicationClass.getName()).toString(), e);
		}
		catch (IllegalAccessException e)
		{
			Assertion.fail(new StringBuilder("Could not instantiate class ").append(applicationClass.getName()).toString(), e);
		}
		catch (InvocationTargetException e)
		{
			Assertion.fail(new StringBuilder("Could not instantiate class ").append(applicationClass.getName()).toString(), e);
		}
		return null;
	}
	
	public void start()
	{
		delegateApplication.start();
	}
	
	public void stop() throws DestructionException
	{
		delegateApplication.stop();
	}
	
	public ID getApplicationID()
	{
		return delegateApplication.getApplicationID();
	}

	public ConfigManager getConfigManager()
	{
		return delegateApplication.getConfigManager();
	}

	public ApplicationServiceManager getServiceManager()
	{
		return delegateApplication.getServiceManager();
	}
	
	public SessionManager getSessionManager()
	{
		return delegateApplication.getSessionManager();
	}	

	
	protected InitialConfiguration getInitialConfiguration()
	{
		if(initialConfiguration == null){
			// The anonymous configuration reads servlet context init parameters, so parameter
			// names correspond to context-level entries.
			initialConfiguration = new InitialConfiguration()
			{
				public String getParameter(String name)
				{
					// The external context is fetched from ConfigureListener on each getParameter
					// call and not captured when the configuration is created, then cast to
					// ServletContext, which ties this to a servlet container.
					ExternalContext context = ConfigureListener.getExternalContextDuringInitialize();
					ServletContext servletContext = (ServletContext) context.getContext();
					return servletContext.getInitParameter(name);
				}				
			};
		}
		return initialConfiguration;
	}
	
    public static Application getInstance()
    {
        // Works only on a thread that currently has a FacesContext; the check below reports a
        // missing one.
        FacesContext context = FacesContext.getCurrentInstance();

        Assertion.checkNotNull(context, "the FacesContext instance");
        // The cast holds only when the JSF application object implements the framework interface,
        // as this adapter does.
        return (Application) context.getApplication();
    }
    	
}
