package com.raltetro.quasar.view.sample.multichannel.swing.server;

import com.raltetro.quasar.component.DisabledCommandException;
import com.raltetro.quasar.component.communication.RemoteCommandController;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.quickstart.PortalNode;
import com.raltetro.quasar.view.quickstart.PortalView;
import com.raltetro.quasar.view.sample.DemoTestCase;
import com.raltetro.quasar.view.sample.multichannel.server.ComplexViewServer;
import com.raltetro.quasar.view.sample.multichannel.server.ServerComplexView;
import com.raltetro.quasar.view.sample.multichannel.swing.ComplexViewPanel;
import com.raltetro.quasar.view.sample.multichannel.swing.server.communication.CommunicationMain;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * The view-server demos as a user runs them: the portal's menus are labelled and its tree has a
 * context menu, Demo1 opens in the portal with its commands off,
 * Start starts its view server (which binds the data), Open has the server open another view
 * modally, and confirming that view prints the result the server computed.
 */
public class ServerMainTest extends DemoTestCase {

	/** The first widget of the class below the container, or null. */
	private static Component findWidget(Container container, Class type) {
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			Component found = type.isInstance(children[i]) ? children[i]
				: children[i] instanceof Container ? findWidget((Container)children[i], type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The portal window's menus carry their labels, and a right-click on Demo2 opens its context
	 * menu with the open items.
	 */
	private static void checkPortalWindow() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Frame[] frames = Frame.getFrames();
				JFrame frame = null;
				for (int i = 0; i < frames.length; i++) {
					if (frames[i].isShowing()) {
						frame = (JFrame)frames[i];
					}
				}
				assertEquals("Window", frame.getJMenuBar().getMenu(0).getText());
				JTree tree = (JTree)findWidget(frame.getContentPane(), JTree.class);
				tree.expandRow(0);
				Rectangle demo2 = tree.getRowBounds(2);
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON3_MASK,
					demo2.x + 5, demo2.y + 5, 1, true));
				JPopupMenu menu = (JPopupMenu)findWidget(frame.getLayeredPane(), JPopupMenu.class);
				assertEquals("Open in new window", ((JMenuItem)menu.getComponent(1)).getText());
			}
		});
	}

	/**
	 * Runs the demo's main and Demo1 through Start, Open and confirming the opened view.
	 *
	 * @return the view of Demo1.
	 */
	private ServerComplexView runDemo1(Class mainClass) throws Exception {
		mainClass.getMethod("main", new Class[] {String[].class}).invoke(null, new Object[] {new String[0]});
		checkPortalWindow();
		ViewManager manager = ViewManager.getViewManager();
		PortalView portal = (PortalView)find(manager, PortalView.class);
		PortalNode demo1 = ((PortalNode[])portal.getObject())[0].getChildren()[0];
		portal.performCommand(PortalView.OPEN_SUBVIEW,
			new Keywords("portalNode", demo1, "inPortal", Boolean.TRUE));
		ServerComplexView view = (ServerComplexView)find(manager, ServerComplexView.class);
		assertTrue(view.isCommandEnabled("startServer"));
		try {
			view.performCommand("open", new Keywords());
			fail("Open performed before Start");
		} catch (DisabledCommandException expected) {
		}

		view.performCommand("startServer", new Keywords());
		assertFalse(view.isCommandEnabled("startServer"));
		ComplexViewPanel panel = (ComplexViewPanel)view.getVisualRepresentation();
		assertEquals("Ebene1", text(panel.getLeftField()));
		// the node titled TRUE is bound through the view server of ServerSimpleView1
		assertEquals("Ebene1.1.1", text((JTextField)panel.getSimpleView1Panel().getComponent(0)));

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			view.performCommand("open", new Keywords());
			ServerComplexView opened = (ServerComplexView)find(manager, ServerComplexView.class);
			assertNotSame(view, opened);
			assertTrue(view.isBlocked());
			((ViewContainer)opened.getContainer()).performCommand(ViewContainer.CONFIRM_VIEW,
				new Keywords("view", opened));
		} finally {
			System.setOut(out);
		}
		assertFalse(view.isBlocked());
		assertTrue(printed.toString(), printed.toString().indexOf(">>>>>>>> Ergebnis: ***") >= 0);
		return view;
	}

	public void testServerMain() throws Exception {
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		assertTrue(runDemo1(ServerMain.class).getViewServer() instanceof ComplexViewServer);
	}

	public void testCommunicationMain() throws Exception {
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		assertTrue(runDemo1(CommunicationMain.class).getViewServer() instanceof RemoteCommandController);
	}
}
