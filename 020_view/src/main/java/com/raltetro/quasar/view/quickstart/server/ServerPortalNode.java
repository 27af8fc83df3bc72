package com.raltetro.quasar.view.quickstart.server;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.quickstart.AbstractPortalNode;
import com.raltetro.quasar.view.quickstart.PortalNode;
import com.raltetro.quasar.view.server.ViewDescription;
import com.raltetro.quasar.view.server.ViewServerManager;

/**
 * This is the server-side implementation of the abstract 
 * <code>AbstractPortalNode</code> class.  This portal node adds a
 * <code>ViewServerManager</code> to the base class's attributes and
 * over-rides the <code>openView</code> method to use the 
 * <code>ViewServerManager</code> to open the specified view and object.
 *
 */
public class ServerPortalNode extends AbstractPortalNode {

    //
    // ===================================================================
    // Constructors
    // ===================================================================
    //
    private final ViewServerManager viewServerManager; /* For opening view */

    /**
     * The main constructor for this class.  It takes all the values for the 
     * <code>AbstractPortalNode</code> as well as the specified view server
     * manger as well.   See {@link AbstractPortalNode} for details.
     *
     * @param label             the user-perceived name for the portal node
     * @param view              the description of the view to open
     * @param viewServerManager the ViewServerManager in the Server environment
     * @param children          the portal nodes under this one
     *
     */
    public ServerPortalNode(String label, ViewDescription view, 
			    ViewServerManager viewServerManager, 
			    PortalNode[] children) {
	super(label, view, children);
	this.viewServerManager = viewServerManager;
    }

    /**
     * Returns the view server manager in this node, passed in during 
     * construction.
     *
     */
    public ViewServerManager getViewServerManager() {
	return viewServerManager;
    }

    /**
     * Opens the view of this node through the view server manager.  If the
     * node has a user object, it is added to the <code>arguments</code>
     * under the key <code>"object"</code> first.
     *
     */
    public void openView(Keywords arguments) {
	try {
	    Object object = getObject();
	    // This compares identity with the NO_OBJECT marker, so a null object is not the marker and
	    // is still added under "object".
	    if (object == NO_OBJECT) {
		// getView() must return a ViewDescription or this cast fails.
		getViewServerManager().openView((ViewDescription)getView(), 
						arguments);
	    } else {
		// This writes into the caller's Keywords, and the caller sees the added "object" entry
		// afterwards.
		arguments.addValue("object", object);
		getViewServerManager().openView((ViewDescription)getView(), 
						arguments);
	    }
	} catch (ComponentException e) {
	    // The failure is printed and not rethrown, so the caller cannot tell that the view did not
	    // open.
	    e.printStackTrace();
	}
    }

    /**
     * Convert this tree structure into an equivalent tree of 
     * <code>TransferPortalNode</code>s.
     *
     */
    public TransferPortalNode makeTransferNode() {
	// This recurses through the whole subtree. Children must be non-null, and each child must be a
	// ServerPortalNode.
	PortalNode[] children = getChildren();
	TransferPortalNode[] transferChildren = 
	    new TransferPortalNode[children.length];
	for (int i = 0, n = transferChildren.length; i < n; i++) {
	    transferChildren[i] = 
		((ServerPortalNode) children[i]).makeTransferNode();
	}
	// Only id, label, children and active state are carried over, and view and object stay here.
	// The id is kept so that PortalViewServer.findNode can resolve the id the client sends back.
	return new TransferPortalNode(getId(), getLabel(), transferChildren,
				      isActive());
    }
}
