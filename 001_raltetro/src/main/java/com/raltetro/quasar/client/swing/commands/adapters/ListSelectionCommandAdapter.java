/*
 * Runs a Command each time a bound ListSelectionModel reports a selection change; no enabled state
 * is linked.
 */
package com.raltetro.quasar.client.swing.commands.adapters;

import com.raltetro.quasar.client.core.commands.AbstractCommandAdapter;
import com.raltetro.quasar.client.core.commands.Command;
import com.raltetro.quasar.client.core.common.DisposeException;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * An ListSelectionCommandAdapter extends the listeners of the adapted
 * ListSelectionModel with a ListSelectionListener that will execute the
 * linked Command when the adapted ListSelectionModel's selection changes.
 */
public class ListSelectionCommandAdapter extends AbstractCommandAdapter {
	private final ListSelectionListener listSelectionListener = new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {
			// The event's getValueIsAdjusting flag is not checked, so a drag selection can run the
			// command several times, once per event. The command is executed directly, not through
			// executeCommand.
			getCommand().execute();
		}
	};
	private ListSelectionModel listSelectionModel = null;
	public ListSelectionCommandAdapter(ListSelectionModel selectionModel, Command command) {
		setCommand(command);
		setListSelectionModel(selectionModel);
	}
	public ListSelectionCommandAdapter(String name, ListSelectionModel selectionModel, Command command) {
		super(name);
		setCommand(command);
		setListSelectionModel(selectionModel);
	}
	public ListSelectionModel getListSelectionModel() {
		return listSelectionModel;
	}
	public void setListSelectionModel(ListSelectionModel listSelectionModel) {
		// Only one model is bound at a time: the previous one is detached before the new one is
		// added, and null leaves the adapter unbound.
		removeListSelectionModel();
		if (listSelectionModel == null) {
			return;
		}
		this.listSelectionModel = listSelectionModel;
		listSelectionModel.addListSelectionListener(listSelectionListener);
	}
	private void removeListSelectionModel() {
		if (listSelectionModel == null) {
			return;
		}
		listSelectionModel.removeListSelectionListener(listSelectionListener);
		// Nulling the field lets dispose run after an explicit unbind without touching a model
		// twice.
		listSelectionModel = null;
	}
	// Disposable
	public void dispose() throws DisposeException {
		removeListSelectionModel();
	}
}
