package com.raltetro.quasar.view.quickstart.server;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.view.quickstart.PortalNode;
import com.raltetro.quasar.view.server.AbstractViewServer;

/**
 * This is the <code>ViewServer</code> for a <code>PortalView</code>.
 * In addition to the commands handled by the super class, this view server
 * has a <code>openView</code> command (OPEN_VIEW) to handle the 
 * <code>PortalNode.openView</code> events.  It also packages the 
 * <code>ServerPortalNodes</code> into <code>TransferPortalNode</code>s.
 *
 */
public class PortalViewServer extends AbstractViewServer {

    /** 
     * Symbol for the <code>openView</code> command.   
     *
     */
    public static final Symbol OPEN_VIEW = Symbol.forName(
								  "openView");

    /**
     * Create an instance of a <code>PortalViewServer</code> with
     * the specified <code>arguments</code>.  These arguments are the same as
     * for the super class <code>AbstractViewServer</code>.  The
     * <code>object</code> must contain the partial tree of 
     * <code>ServerPortalNode</code>s that is to be displayed.
     *
     * @throws ComponentException if there is a problem creating the instance
     *
     * @see com.raltetro.quasar.view.quickstart.server.ServerPortal
     * @see com.raltetro.quasar.view.quickstart.server.TransferPortalNode
     *
     */
    public PortalViewServer(Keywords arguments) throws ComponentException {
	super(arguments);
    }

    /**
     * Compute the <code>ViewObject</code> from the <code>object</code>
     * of the super class.  In this case, it converts the 
     * <code>ServerPortalNode</code> tree to a <code>TransferPortalNode</code>
     * tree by calling <code>makeTransferNode</code> for each node in the
     * user object.
     *
     */
    public Object computeViewObject() throws ComponentException {
	// The object must be a non-null PortalNode[] whose elements are all ServerPortalNodes. A null
	// object fails at nodes.length, and any other element type fails at the cast below.
	PortalNode[] nodes = (PortalNode[]) getObject();
	TransferPortalNode[] transferNodes = 
	    new TransferPortalNode[nodes.length];
	// The transfer array keeps the length and order of the top-level nodes, and an empty object
	// gives an empty array.
	for (int i = 0, n = transferNodes.length; i < n; i++) {
	    transferNodes[i] = 
		((ServerPortalNode) nodes[i]).makeTransferNode();
	}
	return transferNodes;
    }

    /**
     * Add the <code>OPEN_VIEW</code> command to the super class's setup.
     * The command looks up the node by the <code>"portalNode"</code> id
     * in its arguments and opens that node's view.
     *
     * @see com.raltetro.quasar.view.quickstart.server.ServerPortal
     */
    protected void buildCommands() {
	super.buildCommands();

	addCommand(new Command(OPEN_VIEW, false) {
		public Object perform(Keywords arguments) 
		    throws ComponentException {
		    PortalNode node = 
			findNode((Integer) arguments.getValue("portalNode"));
		    node.openView(arguments);
		    return null;
		}
	    });
    }

    /**
     * Make sure the <code>OPEN_VIEW</code> command is enabled.
     *
     */
    protected void updateCommandSetup() {
	// The super class runs first, so enabling OPEN_VIEW is the last step of the setup.
	super.updateCommandSetup();

	try {
	    // If OPEN_VIEW was never added, the exception is ignored and the rest of the setup stands.
	    setCommandEnabled(OPEN_VIEW, true);
	} catch (NoSuchCommandException e) { /* Do nothing */ }
    }

    /**
     * Find the node with the specified <code>id</code> by searching through the
     * top level nodes and their subtrees.
     */
    final PortalNode findNode(int id) {
	PortalNode[] nodes = (PortalNode[]) getObject();
	PortalNode node = null;
	// A null object finds nothing. Otherwise the top-level nodes are tried in array order, and the
	// first subtree match wins.
	if (nodes != null) {
	    for (int i = 0; i < nodes.length; i++) {
		if ((node = nodes[i].findNode(id)) != null) {
		    return node;
		}
	    }
	}
	// This is null here, either because the object was null or because no subtree held the id.
	return node;
    }
}
