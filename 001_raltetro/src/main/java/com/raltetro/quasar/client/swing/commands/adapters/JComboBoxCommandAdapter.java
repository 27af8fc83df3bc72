package com.raltetro.quasar.client.swing.commands.adapters;

import com.raltetro.quasar.client.core.commands.AbstractCommandAdapter;
import com.raltetro.quasar.client.core.commands.Command;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.states.BooleanState;
import com.raltetro.quasar.client.swing.states.adapters.JComponentEnabledBooleanStateAdapter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * An JComboBoxCommandAdapter extends the listeners of the adapted JComboBox
 * with an ActionListener that will execute the linked Command when the
 * adapted JComboBox's selected item changes. Also, the enable/disabled state
 * of the adapted JComboBox will be linked to the enabled/disabled state of the
 * linked Command's enabledState.
 */
public class JComboBoxCommandAdapter extends AbstractCommandAdapter {
	/**
	 * One fixed listener instance, so removeActionListener can match the exact object that was
	 * added.
	 */
	private final ActionListener actionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			executeCommand();
		}
	};
	private final JComponentEnabledBooleanStateAdapter enabledStateAdapter = new JComponentEnabledBooleanStateAdapter();
	private JComboBox jcombobox = null;
	public JComboBoxCommandAdapter(JComboBox jcombobox, Command command) {
		// The command is set before the combo box, so the enabled state is already linked when the
		// box is attached.
		setCommand(command);
		setJComboBox(jcombobox);
	}
	public JComboBoxCommandAdapter(String name, JComboBox jcombobox, Command command) {
		super(name);
		setCommand(command);
		setJComboBox(jcombobox);
	}
	/**
	 * Also replaces the enabled state with the command's own, which overwrites any state set
	 * earlier through setEnabledBooleanState.
	 */
	public void setCommand(Command command) {
		super.setCommand(command);
		enabledStateAdapter.setBooleanState(getCommand().getEnabledBooleanState());
	}
	public JComboBox getJComboBox() {
		return jcombobox;
	}
	public void setJComboBox(JComboBox jcombobox) {
		// Detaches the current combo box first, so the adapter drives at most one. Passing null
		// only detaches it.
		removeJComboBox();
		if (jcombobox == null) {
			return;
		}
		this.jcombobox = jcombobox;
		jcombobox.addActionListener(actionListener);
		enabledStateAdapter.addJComponent(jcombobox);
	}
	private void removeJComboBox() {
		if (jcombobox == null) {
			return;
		}
		jcombobox.removeActionListener(actionListener);
		enabledStateAdapter.removeJComponent(jcombobox);
		jcombobox = null;
	}
	// BooleanState
	public BooleanState getEnabledBooleanState() {
		return enabledStateAdapter.getBooleanState();
	}
	public void setEnabledBooleanState(BooleanState enabledState) {
		enabledStateAdapter.setBooleanState(enabledState);
	}
	// Disposable
	public void dispose() throws DisposeException {
		// Detaches the combo box before disposing the state adapter it is registered with.
		removeJComboBox();
		enabledStateAdapter.dispose();
	}
}
