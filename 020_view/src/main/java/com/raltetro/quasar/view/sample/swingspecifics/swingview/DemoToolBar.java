/*
 * Builds the tool bar named ACTIONS with buttons for "rebind" and "unbind", a combo box for
 * "select" and a check box for "toggle". The selector and toggler are kept in fields so views such
 * as ComplexView can register configurations that supply their own current value and choices.
 */
package com.raltetro.quasar.view.sample.swingspecifics.swingview;

import com.raltetro.quasar.view.ViewCommandController;
import com.raltetro.quasar.view.implementation.swing.CommandSelector;
import com.raltetro.quasar.view.implementation.swing.CommandToggler;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasar.view.implementation.swing.SwingViewUtilities;

import javax.swing.JLabel;
import javax.swing.JToolBar;

public class DemoToolBar extends JToolBar {

	/**
	 * Global <em>Aktionen</em> entry as used in the default container.
	 */
	public static final String ACTIONS = "actions";

	/**
	 * Assigned exactly once in the constructor, in the expression that creates the check box.
	 */
	private final CommandToggler toggleActivator;

	/**
	 * Assigned exactly once in the constructor, in the expression that creates the combo box.
	 */
	private final CommandSelector selectActivator;

	public DemoToolBar() {
		super();

		setName(ACTIONS);

		//adds some default items
		add(
			SwingViewUtilities.makeCommandButton(
				new CommandTrigger("rebind", true, true),
				"Rebind",
				null));
		add(
			SwingViewUtilities.makeCommandButton(
				new CommandTrigger("unbind", true, true),
				"Unbind",
				null));
		// Plain label placed before the combo box; it fires no command.
		add(new JLabel("Select:"));
		add(
			SwingViewUtilities.makeCommandComboBox(
				// Selector
				selectActivator = new CommandSelector("select", true, true) {

					// Default sources cast the controller to SimpleView and take the current value
					// and the choice list from it.
					public Object computeValue(ViewCommandController commandController) {
						return ((SimpleView) commandController).getCurrentValue();
					}

					public Object[] computeChoices(ViewCommandController commandController) {
						return ((SimpleView) commandController).getChoices();
					}
				}
			)
		);
		add(
			SwingViewUtilities.makeCommandCheckBox(
				// Toggler
				toggleActivator = new CommandToggler("toggle", true, true) {

					public Object computeValue(ViewCommandController commandController) {
						return ((SimpleView) commandController).getCurrentToggleState();
					}
				},
				"Toggle",
				null
			)
		);
	}

	/**
	 * Returned so a view can add a toggle configuration for itself.
	 */
	public CommandToggler getToggleActivator() {
		return toggleActivator;
	}

	/**
	 * Returned so a view can add a selector configuration that gives its value and choices.
	 */
	public CommandSelector getSelectActivator() {
		return selectActivator;
	}
	
}
