/*
 * Binds one AbstractButton to a Command: pressing the button runs the command, and the button's
 * enabled flag follows a BooleanState through a JComponentEnabledBooleanStateAdapter. That state
 * is initially the command's enabled state. The button can be swapped or cleared at any time, and
 * dispose detaches it and releases the state adapter.
 */
package com.raltetro.quasar.client.swing.commands.adapters;

import com.raltetro.quasar.client.core.commands.AbstractCommandAdapter;
import com.raltetro.quasar.client.core.commands.Command;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.states.BooleanState;
import com.raltetro.quasar.client.swing.states.adapters.JComponentEnabledBooleanStateAdapter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * An AbstractButtonCommandAdapter extends the listeners of the adapted
 * AbstractButton with an ActionListener that will execute
 * the linked Command when the adapted AbstractButton's action is performed.
 * Also, the enable/disabled state of the adapted AbstractButton will be linked
 * to the enabled/disabled state of the linked Command's enabledState
 */
public class AbstractButtonCommandAdapter extends AbstractCommandAdapter {
	/**
	 * One listener instance per adapter, so the exact object that was added can later be removed.
	 */
	private final ActionListener actionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			executeCommand();
		}
	};
	private final JComponentEnabledBooleanStateAdapter enabledStateAdapter = new JComponentEnabledBooleanStateAdapter();
	private AbstractButton abstractButton = null;
	public AbstractButtonCommandAdapter(AbstractButton abstractButton, Command command) {
		// The command goes first so the state adapter already holds its enabled state when the
		// button is added.
		setCommand(command);
		setAbstractButton(abstractButton);
	}
	public AbstractButtonCommandAdapter(String name, AbstractButton abstractButton, Command command) {
		super(name);
		setCommand(command);
		setAbstractButton(abstractButton);
	}
	public void setCommand(Command command) {
		super.setCommand(command);
		// Requires a non-null command, and replaces any state set earlier through
		// setEnabledBooleanState.
		enabledStateAdapter.setBooleanState(getCommand().getEnabledBooleanState());
	}
	public AbstractButton getAbstractButton() {
		return abstractButton;
	}
	public void setAbstractButton(AbstractButton abstractButton) {
		// Detaching first keeps at most one button bound. Passing the same button again removes
		// and re-adds the listener, so it is never registered twice, and null simply leaves the
		// adapter unbound.
		removeAbstractButton();
		if (abstractButton == null) {
			return;
		}
		this.abstractButton = abstractButton;
		abstractButton.addActionListener(actionListener);
		enabledStateAdapter.addJComponent(abstractButton);
	}
	private void removeAbstractButton() {
		if (abstractButton == null) {
			return;
		}
		abstractButton.removeActionListener(actionListener);
		enabledStateAdapter.removeJComponent(abstractButton);
		abstractButton = null;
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
		removeAbstractButton();
		enabledStateAdapter.dispose();
	}
}
