/*
 * Runs a Command whenever the selection of a bound JTree changes. Unlike the button adapters, it
 * ties no enabled state to the tree.
 */
package com.raltetro.quasar.client.swing.commands.adapters;

import com.raltetro.quasar.client.core.commands.AbstractCommandAdapter;
import com.raltetro.quasar.client.core.commands.Command;
import com.raltetro.quasar.client.core.common.DisposeException;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * An JTreeSelectionCommandAdapter extends the listeners of the adapted JTree
 * with a TreeSelectionListener that will execute the linked Command
 * when the adapted JTree's selection changes.
 */
public class JTreeSelectionCommandAdapter extends AbstractCommandAdapter {
	private final TreeSelectionListener treeSelectionListener = new TreeSelectionListener() {
		public void valueChanged(TreeSelectionEvent e) {
			// Calls the command's execute directly instead of the inherited executeCommand, and
			// fires on every selection change, including when the selection is cleared.
			getCommand().execute();
		}
	};
	private JTree jtree = null;
	public JTreeSelectionCommandAdapter(JTree jtree, Command command) {
		setCommand(command);
		setJTree(jtree);
	}
	public JTreeSelectionCommandAdapter(String name, JTree jtree, Command command) {
		super(name);
		setCommand(command);
		setJTree(jtree);
	}
	public JTree getJTree() {
		return jtree;
	}
	public void setJTree(JTree jtree) {
		// Rebinding detaches the old tree first so only one tree drives the command; null just
		// unbinds.
		removeJTree();
		if (jtree == null) {
			return;
		}
		this.jtree = jtree;
		jtree.addTreeSelectionListener(treeSelectionListener);
	}
	private void removeJTree() {
		if (jtree == null) {
			return;
		}
		jtree.removeTreeSelectionListener(treeSelectionListener);
		jtree = null;
	}
	// Disposable
	public void dispose() throws DisposeException {
		removeJTree();
	}
}
