package com.raltetro.quasar.client.swing.commands.adapters;

import com.raltetro.quasar.client.core.commands.AbstractCommandAdapter;
import com.raltetro.quasar.client.core.commands.Command;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.states.BooleanState;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;

/**
 * An JTableDoubleClickCommandAdapter extends the listeners of the adapted
 * JTable with a MouseListener that will execute the linked Command when
 * the table is double-clicked, as long as the Command's enabledState is
 * true (or the Command has none).
 */
public class JTableDoubleClickCommandAdapter extends AbstractCommandAdapter {
	/**
	 * A disabled command throws on execute, so a double click runs it only while it is enabled.
	 */
	private final MouseListener mouseListener = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				BooleanState enabledState = getCommand().getEnabledBooleanState();
				if (enabledState == null || enabledState.isValueTrue()) {
					executeCommand();
				}
			}
		}
	};
	private JTable table = null;
	public JTableDoubleClickCommandAdapter(JTable table, Command command) {
		setCommand(command);
		setTable(table);
	}
	/**
	 * Detaches the current table first, so the adapter listens to at most one table. Passing null
	 * only detaches it.
	 */
	public void setTable(JTable table) {
		removeTable();
		if (table == null) {
			return;
		}
		this.table = table;
		table.addMouseListener(mouseListener);
	}
	private void removeTable() {
		if (table == null) {
			return;
		}
		table.removeMouseListener(mouseListener);
		table = null;
	}
	// Disposable
	public void dispose() throws DisposeException {
		removeTable();
	}
}
