package com.raltetro.clucke.da.prototype.application;

import com.raltetro.quasar.client.architecture.application.InitialConfiguration;
import com.raltetro.quasar.client.architecture.application.jsf.AbstractJSFApplication;
import com.raltetro.quasar.client.core.common.ID;

/**
 * A JSF Quasar Application.
 */
public class Application extends AbstractJSFApplication {
	
	/**
	 * Creates a new Application. 
	 * 
	 * @param initialC an initialC for the Application.
	 */

	public Application(InitialConfiguration initialC) {
		super(new ID(), initialC);
	} 
	
}
