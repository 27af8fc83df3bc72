package com.raltetro.quasar.view.quickstart;

/**
 * A ready-made set of view managers.  <tt>startup()</tt> makes them; the subclasses give
 * access to them.
 */
public abstract class ViewRuntimeEnvironment {

	/**
	 * Make the managers of this environment.
	 */
	public void startup() {
		initializeManagers();
	}

	/**
	 * Make and link the managers of this environment.
	 */
	protected abstract void initializeManagers();
}
