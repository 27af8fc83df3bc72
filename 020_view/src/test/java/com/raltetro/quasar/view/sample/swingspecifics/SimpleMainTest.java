/*
 * Runs the Swing-specifics demo and opens both of its portal entries inside the portal. It checks
 * the SwingView complex view's simple panel before and after rebind, and that the ViewPanel
 * complex view has two child components with the expected text in the first.
 */
package com.raltetro.quasar.view.sample.swingspecifics;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.quickstart.PortalNode;
import com.raltetro.quasar.view.quickstart.PortalView;
import com.raltetro.quasar.view.sample.DemoTestCase;
import com.raltetro.quasar.view.sample.swingspecifics.swingview.ComplexView;

import java.awt.GraphicsEnvironment;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The Swing-specifics demo as a user runs it: the SwingView entry opens its own panel and
 * rebinds; the ViewPanel entry builds its child views from the panels.
 */
public class SimpleMainTest extends DemoTestCase {

	/**
	 * Reads the panel's first component as a JTextField through the inherited reader, which runs
	 * on the event thread.
	 */
	static String text(JPanel panel) throws Exception {
		return text((JTextField)panel.getComponent(0));
	}

	public void testSwingViewAndViewPanelEntries() throws Exception {
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		SimpleMain.main(new String[0]);
		ViewManager manager = ViewManager.getViewManager();
		PortalView portal = (PortalView)find(manager, PortalView.class);
		PortalNode[] entries = ((PortalNode[])portal.getObject())[0].getChildren();

		portal.performCommand(PortalView.OPEN_SUBVIEW,
			new Keywords("portalNode", entries[0], "inPortal", Boolean.TRUE));
		ComplexView swingView = (ComplexView)find(manager, ComplexView.class);
		// The swingview and viewpanel packages each have a ComplexView and a ComplexViewPanel, so
		// the ones not imported are named in full.
		JPanel simplePanel = ((com.raltetro.quasar.view.sample.swingspecifics.swingview.ComplexViewPanel)
			swingView.getVisualRepresentation()).getSimpleViewPanel();
		assertEquals("Ebene1.1", text(simplePanel));
		// rebind appends x, turning "Ebene1.1" into "Ebene1.1x" in the same panel.
		swingView.performCommand("rebind", new Keywords());
		assertEquals("Ebene1.1x", text(simplePanel));

		portal.performCommand(PortalView.OPEN_SUBVIEW,
			new Keywords("portalNode", entries[1], "inPortal", Boolean.TRUE));
		View panelView = (View)find(manager,
			com.raltetro.quasar.view.sample.swingspecifics.viewpanel.ComplexView.class);
		// Two child views are expected, and the first simple view's panel shows "Ebene1.1.2".
		assertEquals(2, panelView.getChildComponents().length);
		assertEquals("Ebene1.1.2", text(((com.raltetro.quasar.view.sample.swingspecifics.viewpanel.ComplexViewPanel)
			panelView.getVisualRepresentation()).getSimpleView1Panel()));
	}
}
