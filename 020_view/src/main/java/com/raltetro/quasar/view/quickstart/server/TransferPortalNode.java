package com.raltetro.quasar.view.quickstart.server;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.quickstart.PortalNode;

import java.io.Serializable;

/**
 * This class is the transfer implementation of the <code>PortalNode</code> interface.
 * It is what the view server sends to the view as its view object.
 */
public class TransferPortalNode implements PortalNode, Serializable {
    private final int id;
    private final String label;
    /**
     * Children are typed as TransferPortalNode, so the whole tree stays Serializable when it is
     * sent as the view object.
     */
    private final TransferPortalNode[] children;
    private final boolean isActive;

    //
    // ==============================================================
    // Constructors
    // ==============================================================
    //
    /**
     * Create an instance of <code>TransferPortalNode</code> with the
     * specified <code>id</code>, <code>label</code>, <code>children</code>.
     *
     * @param id       the id of this node
     * @param label    the name of this node
     * @param children the nodes under this node
     * @param isActive whether this node is active
     *
     */
    public TransferPortalNode(int id, String label, TransferPortalNode[] children, boolean isActive) {
	this.id = id;
	this.label = label;
	// A null array becomes an empty one, so getChildren never returns null.
	this.children = children != null ? children : new TransferPortalNode[0];
	this.isActive = isActive;
    }

    //
    // ==============================================================
    // PortalNode Methods
    // ==============================================================
    //
    /**
     * Returns the id specified at construction time.
     *
     */
    public final int getId() {
	return id;
    }

    /**
     * Returns the label specified at construction time.
     *
     */
    public final String getLabel() {
	return label;
    }

    /**
     * Returns the children PortalNodes this node has.
     * 
     */
    public final PortalNode[] getChildren() {
	// This returns the internal array, not a copy.
	return children;
    }

    /** 
     * Returns true if this node is active.
     *
     */
    public final boolean isActive() {
	return isActive;
    }

    /** 
     * Returns the label.
     *
     */
    public String toString() {
	// This is null when the node was built with a null label.
	return label;
    }

    //
    // ==============================================================
    // Unsupported Methods from PortalNode
    // ==============================================================
    //
    public Object getView() { return null; }
    /**
     * A transfer node has no view or object, and openView does nothing. findNode returns null even
     * for this node's own id, so lookups must run on the server tree.
     */
    public Object getObject() { return null; }
    public void openView(Keywords arguments) { }
    public PortalNode findNode(int id) { return null; }
}
