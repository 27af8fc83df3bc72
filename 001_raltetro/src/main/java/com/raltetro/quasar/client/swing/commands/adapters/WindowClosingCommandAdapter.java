/*
 * Runs a Command when the user asks to close a bound Window, through a WindowAdapter that
 * overrides only windowClosing.
 */
package com.raltetro.quasar.client.swing.commands.adapters;

import com.raltetro.quasar.client.core.commands.AbstractCommandAdapter;
import com.raltetro.quasar.client.core.commands.Command;
import com.raltetro.quasar.client.core.common.DisposeException;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * An WindowClosingCommandAdapter extends the listeners of the adapted
 * Window with a WindowListener that will execute the linked Command when
 * the adapted Window is closing.
 */
public class WindowClosingCommandAdapter extends AbstractCommandAdapter {
	private final WindowListener windowListener = new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
			// The listener does not close or dispose the window; what happens to it afterwards
			// depends on its own close behaviour and on the command.
			executeCommand();
		}
	};
	private Window window = null;
	public WindowClosingCommandAdapter(Window window, Command command) {
		setCommand(command);
		setWindow(window);
	}
	public WindowClosingCommandAdapter(String name, Window window, Command command) {
		super(name);
		setCommand(command);
		setWindow(window);
	}
	public Window getWindow() {
		return window;
	}
	public void setWindow(Window window) {
		// Detaching the previous window first keeps one window bound; null simply unbinds, and
		// dispose does the same.
		removeWindow();
		if (window == null) {
			return;
		}
		this.window = window;
		window.addWindowListener(windowListener);
	}
	private void removeWindow() {
		if (window == null) {
			return;
		}
		window.removeWindowListener(windowListener);
		window = null;
	}
	// Disposable
	public void dispose() throws DisposeException {
		removeWindow();
	}
}
