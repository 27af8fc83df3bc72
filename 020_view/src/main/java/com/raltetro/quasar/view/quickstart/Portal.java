package com.raltetro.quasar.view.quickstart;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;
import com.raltetro.quasar.view.ViewManager;

/**
 * Opens a portal view showing a tree of portal nodes.
 */
public class Portal {
	private final PortalNode[] portalNodes;
	private final ViewManager viewManager;

	public Portal(PortalNode[] nodes, ViewManager viewManager) {
		this.portalNodes = nodes;
		this.viewManager = viewManager;
	}

	/**
	 * Open the portal view in its default container.
	 */
	public void open() {
		try {
			viewManager.openView(PortalView.class, new Keywords("object", portalNodes));
		} catch (ComponentException e) {
			if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.LOW)) {
				e.printStackTrace(Debug.getPrintStream());
			}
			throw new IllegalStateException("Unable to open portal view", e);
		}
	}
}
