package com.raltetro.quasar.view.quickstart;

import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewVisualizer;

/**
 * A visualizer of a portal view: the portal tree and the container the views of the nodes
 * open in.
 */
public interface PortalViewVisualizer extends ViewVisualizer {

	/**
	 * @return the container inside the portal.
	 */
	public ViewContainer getPortalContainer();

	/**
	 * The view of a portal node has opened inside the portal.
	 */
	public void viewOpened(int portalNodeId, View view);

	/**
	 * The view of a portal node has closed inside the portal.
	 */
	public void viewClosed(int portalNodeId, View view);
}
