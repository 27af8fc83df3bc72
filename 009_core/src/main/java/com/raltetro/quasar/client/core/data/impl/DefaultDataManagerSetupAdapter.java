package com.raltetro.quasar.client.core.data.impl;

import com.raltetro.quasar.client.core.common.util.Assertion;
import com.raltetro.quasar.client.core.data.DataManagerPlugIn;
import com.raltetro.quasar.client.core.data.plugin.AbstractDataManagerPlugIn;
import com.raltetro.quasar.client.core.data.plugin.DataManagerSetup;

//---------------------------------------------------------------------------
/**
 * A default data manager setup implementation adapting the abstract data core
 * plugin DataManagerSetup interface and delegating all calls to the underlying
 * instance of DefaultDataCore.
 */
public class DefaultDataManagerSetupAdapter
      implements DataManagerSetup {

	/**
	 * The data core storing information on installed plugins used when setting
	 * up the data manager.
	 */
	private DefaultDataCore dataCore;

	/**
	 * Create a new data manager setup adapter for the given data core.
	 * 
	 * @param dataCore
	 *            the data core maintaining plug in installation and setup
	 *            information
	 */
	public DefaultDataManagerSetupAdapter(DefaultDataCore dataCore) {
		super();
		// The data core is not null-checked here. Every registration is delegated to it.
		this.dataCore = dataCore;
	}

	/**
	 * Register the given plug in implementation for the given plugin to be used
	 * by the data manager.
	 * 
	 * @param plugInInterface
	 *            the identifying plugin interface to register the given
	 *            implementation for
	 * @param plugIn
	 *            the plug in implementation to be registered; has to be an
	 *            AbstractDataManagerPlugIn
	 */
	public void registerPlugIn(Class plugInInterface, DataManagerPlugIn plugIn) {
		// The message is built before the check runs.
		Assertion.check(
				plugIn instanceof AbstractDataManagerPlugIn,
				"plugIn must be an "
						+ AbstractDataManagerPlugIn.class.getName());
		// This cast relies on the check above. Only AbstractDataManagerPlugIn instances reach the
		// data core.
		dataCore.registerPlugIn(plugInInterface, (AbstractDataManagerPlugIn) plugIn);
	}

}
