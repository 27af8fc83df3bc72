/*
 * Builds the "Aktionen" menu with entries that fire "rebind", "unbind" and "toggle", each with a
 * mnemonic and a Ctrl accelerator. Its name ACTIONS is the key ComplexView uses to look the menu
 * up. The toggle entry is exposed so a view can register how its own state is read.
 */
package com.raltetro.quasar.view.sample.swingspecifics.swingview;

import com.raltetro.quasar.view.ViewCommandController;
import com.raltetro.quasar.view.implementation.swing.CommandToggler;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasar.view.implementation.swing.SwingViewUtilities;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.KeyStroke;

public class DemoMenu extends JMenu {

	/**
	 * Global <em>Aktionen</em> entry as used in the default container.
	 */
	public static final String ACTIONS = "actions";

	/**
	 * Set once in the constructor, inside the expression that creates the check box item.
	 */
	private final CommandToggler toggleActivator;

	public DemoMenu() {
		setName(ACTIONS);
		
		setText("Aktionen");
		setMnemonic('K');

    	//adds some default items
		add(
			SwingViewUtilities.makeCommandMenuItem(
				new CommandTrigger("rebind", true, true),
				"Rebind",
				"R",
				KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK),
				null));
		add(
			SwingViewUtilities.makeCommandMenuItem(
				new CommandTrigger("unbind", true, true),
				"Unbind",
				"U",
				KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK),
				null));
		add(
			SwingViewUtilities.makeCommandCheckBoxMenuItem(
				// Toggler
				toggleActivator = new CommandToggler("toggle", true, true) {

					// Default value source that casts the controller to SimpleView; ComplexView
					// registers its own configuration for itself via getToggleActivator.
					public Object computeValue(ViewCommandController commandController) {
						return ((SimpleView) commandController).getCurrentToggleState();
					}
				},
				"Toggle",
				"T",
				KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK),
				null
			)
		);
	}

	/**
	 * Lets a view add a configuration that supplies its toggle state.
	 */
	public CommandToggler getToggleActivator() {
		return toggleActivator;
	}
			
}
