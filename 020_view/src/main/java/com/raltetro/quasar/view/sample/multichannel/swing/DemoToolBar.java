/*
 * Builds the demo command toolbar: rebind and unbind buttons, a combo box bound to the select
 * command, and a check box bound to toggle. The combo box's CommandSelector asks the current
 * SimpleView for its value and its choices, and the toggle's CommandToggler asks it for the toggle
 * state. Both activators are kept in final fields and exposed through getters, and both cast the
 * controller to SimpleView, so any other controller type throws ClassCastException.
 */
package com.raltetro.quasar.view.sample.multichannel.swing;

import com.raltetro.quasar.view.ViewCommandController;
import com.raltetro.quasar.view.implementation.swing.CommandSelector;
import com.raltetro.quasar.view.implementation.swing.CommandToggler;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasar.view.implementation.swing.SwingViewUtilities;
import com.raltetro.quasar.view.sample.multichannel.SimpleView;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToolBar;

public class DemoToolBar extends JToolBar {

	public final static
    String ACTIONS = "actions";
    
	private final CommandToggler toggleActivator;
	private final CommandSelector selectActivator;
	
    public DemoToolBar() {
		super();
		// The toolbar's name is the ACTIONS constant.
		setName(ACTIONS);
		add(SwingViewUtilities.makeCommandButton(new CommandTrigger("rebind", true, true), "Rebind", null));		
		add(SwingViewUtilities.makeCommandButton(new CommandTrigger("unbind", true, true), "Unbind", null));
		
		JLabel selectLabel = new JLabel("Select:");
		selectLabel.setName("selectLabel");
		add(selectLabel);
		JComboBox comboBox;
		// The combo box and the selector are both captured by assignment inside the add call.
		add(comboBox = 
			SwingViewUtilities.makeCommandComboBox(
				selectActivator = new CommandSelector("select", true, true) {
					public Object computeValue(ViewCommandController view) {
						return ((SimpleView)view).getCurrentValue();
					}
					public Object[] computeChoices(ViewCommandController view) {
						return ((SimpleView)view).getChoices();
					}
				}
			));
		// The empty item is added after makeCommandComboBox returns, so it is appended to whatever
		// items the box already holds.
		comboBox.addItem(""); // empty initial entry
		add(SwingViewUtilities.makeCommandCheckBox(
			toggleActivator = new CommandToggler("toggle", true, true) {
				public Object computeValue(ViewCommandController view) {
					return ((SimpleView)view).getCurrentToggleState();
				}
			}, "Toggle", 
			null));
	}
	
	public CommandToggler getToggleActivator() {
		return toggleActivator;
	}
	public CommandSelector getSelectActivator() {
		return selectActivator;
	}
}
