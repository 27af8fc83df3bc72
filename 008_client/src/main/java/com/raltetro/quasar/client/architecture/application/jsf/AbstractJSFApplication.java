/*
 * Base for framework applications that keep the InitialConfiguration they were built with, passing
 * the id to AbstractApplication and exposing the configuration only to subclasses.
 */
package com.raltetro.quasar.client.architecture.application.jsf;

import com.raltetro.quasar.client.architecture.application.AbstractApplication;
import com.raltetro.quasar.client.architecture.application.InitialConfiguration;
import com.raltetro.quasar.client.core.common.ID;

public abstract class AbstractJSFApplication extends AbstractApplication
{
	private InitialConfiguration initialConfiguration;

	/**
	 * JSFApplicationAdapter looks up a public constructor taking only an InitialConfiguration, so
	 * a concrete subclass it loads must declare that one-parameter constructor itself.
	 */
	public AbstractJSFApplication(ID applicationId, InitialConfiguration initialConfiguration)
	{
		super(applicationId);
		this.initialConfiguration = initialConfiguration;
	}
	
	protected InitialConfiguration getInitialConfiguration()
	{
		return initialConfiguration;
	}
}
