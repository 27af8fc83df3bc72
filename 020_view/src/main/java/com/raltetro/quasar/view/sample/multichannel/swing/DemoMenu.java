/*
 * Builds the menu of demo commands: menu items bound to the rebind, unbind and open commands, and
 * a check box item bound to toggle. Each item has a mnemonic letter and a Ctrl shortcut (B, N, O
 * and L). The toggle item's CommandToggler is stored so callers can reach it through
 * getToggleActivator.
 */
package com.raltetro.quasar.view.sample.multichannel.swing;

import com.raltetro.quasar.view.ViewCommandController;
import com.raltetro.quasar.view.implementation.swing.CommandToggler;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasar.view.implementation.swing.SwingViewUtilities;
import com.raltetro.quasar.view.sample.multichannel.SimpleView;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.KeyStroke;

public class DemoMenu extends JMenu {
	
	public final static
	String ACTIONS = "actions";
	
	private final CommandToggler toggleActivator;
	
	public DemoMenu() {
		super();
		// The menu's name is the ACTIONS constant.
		setName(ACTIONS);
		setText("Aktionen");
		setMnemonic('K');

		add(SwingViewUtilities.makeCommandMenuItem(
			new CommandTrigger("rebind", true, true),
			"Rebind",
			"R",
			KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_MASK),
			null));
		add(SwingViewUtilities.makeCommandMenuItem(
			new CommandTrigger("unbind", true, true),
			"Unbind",
			"U",
			KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK),
			null));
		add(SwingViewUtilities.makeCommandMenuItem(
			new CommandTrigger("open", true, true),
			"Open",
			"O",
			KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK),
			null));
		// The toggler is assigned inside the add call so the final field is set in the
		// constructor. Its computeValue casts the controller to SimpleView, so any other
		// controller type throws ClassCastException.
		add(SwingViewUtilities.makeCommandCheckBoxMenuItem(
			toggleActivator =
					new CommandToggler("toggle", true, true) {
						public Object computeValue(ViewCommandController view) {
							return ((SimpleView) view).getCurrentToggleState();
						}
					},
			"Toggle",
			"T",
			KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_MASK),
			null));
	}
		
	public CommandToggler getToggleActivator() {
		return toggleActivator;
	}
}
