/*
 * Runs the multichannel Swing demo's main and drives its portal as a user would. Views are looked
 * up through the inherited find, which returns the newest controller of a type, and fields are
 * read on the event thread.
 */
package com.raltetro.quasar.view.sample.multichannel.swing;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.implementation.swing.WindowContainer;
import com.raltetro.quasar.view.quickstart.PortalNode;
import com.raltetro.quasar.view.quickstart.PortalView;
import com.raltetro.quasar.view.quickstart.PortalViewVisualizer;
import com.raltetro.quasar.view.sample.DemoTestCase;
import com.raltetro.quasar.view.sample.multichannel.ComplexView;
import com.raltetro.quasar.view.sample.multichannel.SimpleView;

import java.awt.GraphicsEnvironment;

import javax.swing.JTextField;

/**
 * The multichannel Swing demo as a user runs it: the portal opens, Demo1 opens in the portal
 * and rebinds, Demo2 opens in a window of its own.
 */
public class SimpleMainTest extends DemoTestCase {

	public void testPortalOpensDemosAndComplexViewRebinds() throws Exception {
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		SimpleMain.main(new String[0]);
		ViewManager manager = ViewManager.getViewManager();
		PortalView portal = (PortalView)find(manager, PortalView.class);
		// The portal's object is an array of root nodes, and the demos are children of the first:
		// Demo1 at index 0, the second demo at index 1.
		PortalNode[] demos = ((PortalNode[])portal.getObject())[0].getChildren();
		assertEquals("Demo1", demos[0].toString());

		portal.performCommand(PortalView.OPEN_SUBVIEW,
			new Keywords("portalNode", demos[0], "inPortal", Boolean.TRUE));
		// find returns the newest ComplexView, which is the one just opened inside the portal's
		// own container.
		ComplexView complexView = (ComplexView)find(manager, ComplexView.class);
		assertSame(((PortalViewVisualizer)portal.getViewVisualizer()).getPortalContainer(),
			complexView.getContainer());
		ComplexViewPanel panel = (ComplexViewPanel)complexView.getVisualRepresentation();
		assertEquals("Ebene1", text(panel.getLeftField()));
		assertEquals("Ebene1.1.2", text((JTextField)panel.getSimpleView1Panel().getComponent(0)));
		// rebind appends x to each bound text, so both the left field and the first field of the
		// first child panel change.
		complexView.performCommand("rebind", new Keywords());
		assertEquals("Ebene1x", text(panel.getLeftField()));
		assertEquals("Ebene1.1.2x", text((JTextField)panel.getSimpleView1Panel().getComponent(0)));

		portal.performCommand(PortalView.OPEN_SUBVIEW,
			new Keywords("portalNode", demos[1], "inPortal", Boolean.FALSE));
		// With inPortal false, the second demo opens in a WindowContainer instead of the portal.
		SimpleView simpleView = (SimpleView)find(manager, SimpleView.class);
		assertTrue(simpleView.getContainer() instanceof WindowContainer);
		assertEquals("Ebene1", text((JTextField)((SimpleViewPanel)simpleView.getVisualRepresentation()).getComponent(0)));
	}
}
