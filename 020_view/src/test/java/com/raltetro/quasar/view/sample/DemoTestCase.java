package com.raltetro.quasar.view.sample;

import com.raltetro.quasar.component.CommandController;
import com.raltetro.quasar.view.ViewManager;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * Base of the tests that run a demo's main: the demo's windows are closed after each test, and
 * its views and fields are read as a user sees them.
 */
public abstract class DemoTestCase extends TestCase {

	protected void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Frame[] frames = Frame.getFrames();
				for (int i = 0; i < frames.length; i++) {
					Window[] owned = frames[i].getOwnedWindows();
					for (int j = 0; j < owned.length; j++) {
						owned[j].dispose();
					}
					frames[i].dispose();
				}
			}
		});
	}

	/** The newest open controller of the type. */
	protected static CommandController find(ViewManager manager, Class type) {
		CommandController[] controllers = manager.getCommandControllers();
		for (int i = controllers.length - 1; i >= 0; i--) {
			if (type.isInstance(controllers[i])) {
				return controllers[i];
			}
		}
		fail("no " + type.getName() + " open");
		return null;
	}

	/** The text of the field, read on the event thread. */
	protected static String text(final JTextField field) throws Exception {
		final String[] text = new String[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				text[0] = field.getText();
			}
		});
		return text[0];
	}
}
