package com.raltetro.quasar.view.quickstart.server;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;
import com.raltetro.quasar.view.quickstart.PortalNode;
import com.raltetro.quasar.view.server.SimpleViewDescription;
import com.raltetro.quasar.view.server.ViewServerManager;

/**
 * Opens the Portal View on the server side for a set of top level
 * portal nodes.
 *
 */
public class ServerPortal {
    /** 
     * SimpleViewDescription for specifying the Portal View.
     *
     */
    protected static final SimpleViewDescription PORTAL_VIEW =
	new SimpleViewDescription(
				  "viewPortal",
				  "View Portal",
				  "",
				  "com.raltetro.quasar.view.quickstart.server.ServerPortalView",
				  "com.raltetro.quasar.view.quickstart.server.PortalViewServer"
				  );

    /**
     * The caller's array is stored as given, so later changes to it are what open() sends.
     */
    private PortalNode[] portalNodes;      /* The top level portal nodes */
    private final ViewServerManager viewServerManager;

    /**
     * Create an <code>ServerPortal</code> for the specified parameters.
     *
     * @param nodes the top level portal nodes
     * @param viewServerManager the main server view manager
     *
     */
    public ServerPortal(PortalNode[] nodes, ViewServerManager viewServerManager) {
	this.portalNodes = nodes;
	this.viewServerManager = viewServerManager;
    }

    /**
     * The partial tree of portal nodes for the portal.
     *
     */
    public PortalNode[] getPortalNodes() {
	return portalNodes;
    }

    /**
     * The view server manager passed in to the constructor.
     *
     */
    public ViewServerManager getViewServerManager() {
	return viewServerManager;
    }

    /**
     * Open the Portal View.
     *
     */
    public void open() {
	try {
	    // portalNodes becomes the view server's object, so PortalViewServer needs ServerPortalNode
	    // elements. Each open uses new, empty Keywords.
	    getViewServerManager().openView(PORTAL_VIEW, portalNodes, new Keywords());
	} catch (ComponentException e) {
	    // Failures never reach the caller. The stack trace is printed only when view tracing is at
	    // LOW or above.
	    if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.LOW)) {
		e.printStackTrace(Debug.getPrintStream());
	    }
	}
    }
}
