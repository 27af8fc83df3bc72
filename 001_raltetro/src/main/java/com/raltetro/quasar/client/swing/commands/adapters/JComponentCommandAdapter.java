/*
 * Links any JComponent to a Command, attaching and detaching the action listener through
 * ActionListenerSupportHelper instead of calling a method on the component, so no specific
 * component type is required. The component's enabled flag tracks a BooleanState, by default the
 * command's enabled state.
 */
package com.raltetro.quasar.client.swing.commands.adapters;

import com.raltetro.quasar.client.core.commands.AbstractCommandAdapter;
import com.raltetro.quasar.client.core.commands.Command;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.states.BooleanState;
import com.raltetro.quasar.client.swing.common.util.ActionListenerSupportHelper;
import com.raltetro.quasar.client.swing.states.adapters.JComponentEnabledBooleanStateAdapter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * An JComponentCommandAdapter extends the listeners of the adapted JComponent
 * with an ActionListener that will execute the linked Command when
 * the adapted JComponent is actioned. Also, the enable/disabled state
 * of the adapted JComponent will be linked to the enabled/disabled state of the
 * linked Command's enabledState.
 */
public class JComponentCommandAdapter extends AbstractCommandAdapter {
	/**
	 * Held in a field so removeJComponent can remove the very same listener it added.
	 */
	private final ActionListener actionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			executeCommand();
		}
	};
	private final JComponentEnabledBooleanStateAdapter enabledStateAdapter = new JComponentEnabledBooleanStateAdapter();
	private JComponent jcomponent = null;
	public JComponentCommandAdapter(JComponent jcomponent, Command command) {
		setCommand(command);
		setJComponent(jcomponent);
	}
	public JComponentCommandAdapter(String name, JComponent jcomponent, Command command) {
		super(name);
		setCommand(command);
		setJComponent(jcomponent);
	}
	public void setCommand(Command command) {
		super.setCommand(command);
		// Overrides any state given to setEnabledBooleanState with the new command's enabled
		// state.
		enabledStateAdapter.setBooleanState(getCommand().getEnabledBooleanState());
	}
	public JComponent getJComponent() {
		return jcomponent;
	}
	public void setJComponent(JComponent jcomponent) {
		// Unbinds the previous component first, so rebinding the same component never doubles the
		// listener; null leaves nothing bound.
		removeJComponent();
		if (jcomponent == null) {
			return;
		}
		this.jcomponent = jcomponent;
		ActionListenerSupportHelper.addActionListener(jcomponent, actionListener);
		enabledStateAdapter.addJComponent(jcomponent);
	}
	private void removeJComponent() {
		if (jcomponent == null) {
			return;
		}
		ActionListenerSupportHelper.removeActionListener(jcomponent, actionListener);
		enabledStateAdapter.removeJComponent(jcomponent);
		// Clearing the field makes a second call, such as dispose after setJComponent(null), a
		// no-op.
		jcomponent = null;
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
		removeJComponent();
		enabledStateAdapter.dispose();
	}
}
