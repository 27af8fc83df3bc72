package com.raltetro.quasar.view.quickstart;

import com.raltetro.quasar.lang.Keywords;

/**
 * An entry of a portal: a labelled node of the portal tree which, if it is active, opens a
 * view.
 */
public interface PortalNode {

	/**
	 * @return the ID of this node, unique among all nodes.
	 */
	public int getId();

	public String getLabel();

	/**
	 * @return the child nodes, never null.
	 */
	public PortalNode[] getChildren();

	/**
	 * @return true if this node opens a view.
	 */
	public boolean isActive();

	/**
	 * @return what describes the view of this node (a view class, for instance), or null.
	 */
	public Object getView();

	/**
	 * @return the object the view of this node is opened with.
	 */
	public Object getObject();

	/**
	 * Open the view of this node.
	 */
	public void openView(Keywords arguments);

	/**
	 * @return the node of this ID in the tree below this node (this node included), or null.
	 */
	public PortalNode findNode(int id);
}
