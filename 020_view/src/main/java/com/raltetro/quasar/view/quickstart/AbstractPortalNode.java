package com.raltetro.quasar.view.quickstart;

/**
 * The base of portal nodes: label, view, children and a unique ID.
 */
public abstract class AbstractPortalNode implements PortalNode {
	/**
	 * The object of a node whose view is opened without one.
	 */
	protected static final Object NO_OBJECT = new Object();

	private static int nextId = 0;

	private final int id;
	private final String label;
	private final Object view;
	private final PortalNode[] children;

	/**
	 * @param view what describes the view of this node; null for a node that opens nothing.
	 * @param children the child nodes, or null.
	 */
	public AbstractPortalNode(String label, Object view, PortalNode[] children) {
		synchronized (AbstractPortalNode.class) {
			id = ++nextId;
		}
		this.label = label;
		this.view = view;
		this.children = children != null ? children : new PortalNode[0];
	}

	public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public PortalNode[] getChildren() {
		return children;
	}

	public boolean isActive() {
		return view != null;
	}

	public Object getView() {
		return view;
	}

	/**
	 * @return NO_OBJECT; subclasses return the object their view is opened with.
	 */
	public Object getObject() {
		return NO_OBJECT;
	}

	public PortalNode findNode(int id) {
		if (this.id == id) {
			return this;
		}
		for (int i = 0; i < children.length; i++) {
			PortalNode node = children[i].findNode(id);
			if (node != null) {
				return node;
			}
		}
		return null;
	}

	/**
	 * @return the label, as the portal tree shows it.
	 */
	public String toString() {
		return label;
	}
}
