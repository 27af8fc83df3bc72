package com.raltetro.quasar.view.quickstart;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.ViewManager;

/**
 * A portal node opening a view of a class through a view manager.
 */
public class SimplePortalNode extends AbstractPortalNode {
	private final ViewManager viewManager;

	/**
	 * @param viewClass the class of the view, or null for a node opening nothing.
	 */
	public SimplePortalNode(String label, Class viewClass, ViewManager viewManager, PortalNode[] children) {
		super(label, viewClass, children);
		this.viewManager = viewManager;
	}

	/**
	 * Open the view with the object of this node (unless it has none) under "object".
	 */
	public void openView(Keywords arguments) {
		try {
			Object object = getObject();
			if (object != NO_OBJECT) {
				arguments.addValue("object", object);
			}
			viewManager.openView((Class)getView(), arguments);
		} catch (ComponentException e) {
			e.printStackTrace();
		}
	}
}
