/*
 * Plugs the showcase into the JSF application factory chain: the wrapped factory goes to the base
 * class, and getQuasarApplication supplies a new ShowcaseApplication on each call.
 */
package com.raltetro.quasar.client.showcase.jsf.application;

import com.raltetro.quasar.client.core.application.Application;
import com.raltetro.quasar.client.jsf.application.JSFApplicationFactory;

import javax.faces.application.ApplicationFactory;

/**
 * The {@link ApplicationFactory} that creates the {@link ShowcaseApplication}.
 */
public class ShowcaseApplicationFactory extends JSFApplicationFactory
{

	public ShowcaseApplicationFactory(ApplicationFactory applicationFactory)
	{
		super(applicationFactory);
	}

	protected Application getQuasarApplication()
	{
		return new ShowcaseApplication();

	}

}
