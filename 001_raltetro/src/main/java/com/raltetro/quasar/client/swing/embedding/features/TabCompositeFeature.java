package com.raltetro.quasar.client.swing.embedding.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;
import com.raltetro.quasar.client.core.embedding.SingleActivationController;
import com.raltetro.quasar.client.core.embedding.features.AbstractCompositeFeature;
import com.raltetro.quasar.client.swing.embedding.services.AbstractTitleService;
import com.raltetro.quasar.client.swing.embedding.services.AbstractVisualRepresentationService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Composite feature that supports a <code>TabbedPane</code> as the parent component.
 */
public class TabCompositeFeature extends AbstractCompositeFeature
{
	/**
	 * The class's own name is the context under which the child's visual and title services are
	 * registered and later unregistered.
	 */
	private static final String SERVICE_REGISTRATION_CONTEXT = TabCompositeFeature.class.getName();

	private final Map childRecords = new HashMap();

	/**
	 * Only a SingleActivationController is accepted, because ChildRecord.stateChanged calls
	 * setSubDialogActive on it.
	 */
	public void setActivationController(SingleActivationController controller)
	{
		super.setActivationControllerInt(controller);
	}

	public SingleActivationController getActivationController()
	{
		return (SingleActivationController) getActivationControllerInt();
	}

	final ChildRecord getCreateChildRecord(String localName)
	{
		if (localName == null)
			throw new IllegalArgumentException("The local name given must not be null.");
		ChildRecord childRecord = (ChildRecord) childRecords.get(localName);
		if (childRecord == null)
		{
			childRecord = new ChildRecord(localName);
			childRecords.put(localName, childRecord);
		}
		return childRecord;
	}

	/**
	 * Define the <code>tabbedPane</code> and a tab index for a sub dialog with the given <code>localName</code>. The tab index will be
	 * passed to the <code>add(Component, int)</code> method.
	 *
	 * @param tabbedPane JTabbedPane to which the component will be added.
	 * @param tabIndex Tab index for this sub dialog.
	 */
	public void setLayoutConstraints(String localName, JTabbedPane tabbedPane, int tabIndex)
	{
		if (tabbedPane == null)
			throw new IllegalArgumentException("The JTabbedPane given must not be null.");
		requireActivationController();
		ChildRecord childRecord = getCreateChildRecord(localName);
		// An existing component is moved to the new pane at tabIndex. Otherwise the pane and index
		// wait for visualRepresentationChanged. setTabbedPane also moves this record's change
		// listener over to the new pane.
		if (childRecord.getCurrentComponent() != null)
		{
			if (childRecord.getTabbedPane() != null)
				childRecord.getTabbedPane().remove(childRecord.getCurrentComponent());
			childRecord.setTabbedPane(tabbedPane);
			childRecord.setTabIndex(tabIndex);
			// The index must lie between 0 and the pane's current tab count, for example 0 to 2
			// for a pane holding two tabs.
			tabbedPane.add(childRecord.getCurrentComponent(), tabIndex);
		}
		else
		{
			childRecord.setTabbedPane(tabbedPane);
			childRecord.setTabIndex(tabIndex);
		}
	}

	/**
	 * Remove a previously set <code>tabbedPane</code> and layout constraints for the given <code>localName</code>. If a currently visible
	 * component is visible, it will be removed from the tabbed pane. If a tabbed pane is set and subsequently the feature's children are
	 * disposed, the visual representation(s) won't be removed from the tabbed pane which will usually cause problems.
	 *
	 * @param localName
	 */
	public void removeLayoutConstraints(String localName)
	{
		ChildRecord childRecord = (ChildRecord) childRecords.remove(localName);
		if (childRecord != null && childRecord.getTabbedPane() != null)
		{
			JTabbedPane pane = childRecord.getTabbedPane();
			childRecord.setTabbedPane(null);
			if (childRecord.getCurrentComponent() != null)
				pane.remove(childRecord.getCurrentComponent());
		}
	}

	protected void childAdded(final String localName, SubDialogControl subDialogControl)
	{
		// A visual representation service is created for the child. The composite just listens to visualRepresentationChanged().
		new AbstractVisualRepresentationService(getDialogControl(), subDialogControl, SERVICE_REGISTRATION_CONTEXT)
		{
			// The new component is inserted at the recorded index. Tabs are addressed by that
			// fixed position, not by component.
			protected JComponent visualRepresentationChanged(JComponent oldVisualRepresentation, JComponent newVisualRepresentation)
			{
				ChildRecord childRecord = getCreateChildRecord(localName);
				childRecord.setCurrentComponent(newVisualRepresentation);
				if (childRecord.getTabbedPane() != null)
				{
					if (oldVisualRepresentation != null)
						childRecord.getTabbedPane().remove(oldVisualRepresentation);
					if (newVisualRepresentation != null)
						childRecord.getTabbedPane().add(newVisualRepresentation, childRecord.getTabIndex());
					childRecord.getTabbedPane().validate();
				}
				return newVisualRepresentation;
			}
		};
		// Copies the child's title, mnemonic, tool tip, icons and colours onto its tab. Nothing
		// happens until a tabbed pane is set and holds the child's component, and null values
		// leave the tab's current setting unchanged.
		new AbstractTitleService(getDialogControl(), subDialogControl, SERVICE_REGISTRATION_CONTEXT)
		{
			protected void update()
			{
				ChildRecord childRecord = getCreateChildRecord(localName);

				if (childRecord.getTabbedPane() == null || childRecord.getCurrentComponent() == null)
					return;

				JTabbedPane tabbedPane = childRecord.getTabbedPane();
				int tabIndex = childRecord.getTabIndex();

				if (getTitle() != null)
				{
					tabbedPane.setTitleAt(tabIndex, getTitle());
					// The mnemonic is applied only together with a title, and only when it is not
					// negative.
					if (getMnemonic() >= 0)
						tabbedPane.setMnemonicAt(tabIndex, getMnemonic());
				}
				if (getToolTipText() != null)
					tabbedPane.setToolTipTextAt(tabIndex, getToolTipText());
				if (getIcon() != null)
					tabbedPane.setIconAt(tabIndex, getIcon());
				if (getDisabledIcon() != null)
					tabbedPane.setDisabledIconAt(tabIndex, getDisabledIcon());
				if (getForegroundColor() != null)
					tabbedPane.setForegroundAt(tabIndex, getForegroundColor());
				if (getBackgroundColor() != null)
					tabbedPane.setBackgroundAt(tabIndex, getBackgroundColor());
			}
		};
	}

	/**
	 * Selects the child's tab once it has a component in a tabbed pane. Selecting the tab fires the
	 * pane's change listeners, so this child's stateChanged calls setSubDialogActive for this same
	 * child.
	 */
	protected void childActivated(String localName, SubDialogControl subDialogControl)
	{
		ChildRecord childRecord = getCreateChildRecord(localName);
		if (childRecord.getCurrentComponent() != null && childRecord.getTabbedPane() != null)
			childRecord.getTabbedPane().setSelectedIndex(childRecord.getTabIndex());
	}

	/**
	 * Falls back to tab 0 only while this child's tab is still selected. For example, a child at
	 * index 2 that is selected gives way to tab 0; if tab 1 is already selected, nothing changes.
	 */
	protected void childDeactivated(String localName, SubDialogControl subDialogControl)
	{
		ChildRecord childRecord = getCreateChildRecord(localName);
		if (childRecord.getCurrentComponent() != null && childRecord.getTabbedPane() != null
			&& childRecord.getTabbedPane().getSelectedIndex() == childRecord.getTabIndex())
			childRecord.getTabbedPane().setSelectedIndex(0);
	}

	protected void childRemoved(String localName, SubDialogControl subDialogControl)
	{
		subDialogControl.unregisterServices(SERVICE_REGISTRATION_CONTEXT);
		ChildRecord childRecord = getCreateChildRecord(localName);
		if (childRecord.getCurrentComponent() != null)
		{
			if (childRecord.getTabbedPane() != null)
			{
				// The pane is detached first, so the selection change caused by the removal no
				// longer reaches this record's stateChanged.
				JTabbedPane pane = childRecord.getTabbedPane();
				childRecord.setTabbedPane(null);
				pane.remove(childRecord.getCurrentComponent());
				childRecord.setTabbedPane(pane);
			}
			else
			{
				// Remove the ChildRecord because it isn't currently used.
				childRecords.remove(localName);
			}
			childRecord.setCurrentComponent(null);
		}
	}

	protected void init()
	{
		// Nothing to do
	}

	protected void prepare()
	{
		// Nothing to do
	}

	protected void activate()
	{
		// Nothing to do
	}

	protected void deactivate()
	{
		// Nothing to do
	}

	protected void release()
	{
		// Nothing to do
	}

	protected void dispose() throws DisposeException
	{
		// This only forgets the records; tabs already added stay in their panes.
		childRecords.clear();
	}

	public void collectSystemInfo(SystemInfoNode root, SystemInfoOptions options)
	{
		super.collectSystemInfo(root, options);

		SystemInfoNode children = root.createChild("composite-children");
		// The names are sorted so the output order is stable.
		List childnames = new ArrayList(childRecords.keySet());
		Collections.sort(childnames);
		for (Iterator iterator = childnames.iterator(); iterator.hasNext();)
		{
			String name = (String) iterator.next();
			ChildRecord childrecord = getCreateChildRecord(name);
			SystemInfoNode child = children.createChild("composite-child");
			child.setId(name);
			if (childrecord.getCurrentComponent() != null)
			{
				child.setValue(childrecord.getCurrentComponent().toString());
			}
			// -1 means no index has been set yet, so it is left out.
			if (childrecord.getTabIndex() >= 0)
			{
				child.setAttribute("tabIndex", Integer.toString(childrecord
					.getTabIndex()));
			}

			if (childrecord.getTabbedPane() != null)
			{
				child.setAttribute("tabbedPane", childrecord.getTabbedPane()
					.toString());
			}
		}
	}

	/**
	 * An inner class, so stateChanged can reach the feature's activation controller. It listens to
	 * its tabbed pane and reports its child active when its tab becomes selected.
	 */
	class ChildRecord implements ChangeListener
	{
		public ChildRecord(String localName)
		{
			this.localName = localName;
		}

		private String localName;
		private JComponent currentComponent;
		private JTabbedPane tabbedPane;
		/**
		 * Stays at -1 until setLayoutConstraints supplies an index.
		 */
		private int tabIndex = -1;

		public JComponent getCurrentComponent()
		{
			return currentComponent;
		}

		public JTabbedPane getTabbedPane()
		{
			return tabbedPane;
		}

		public int getTabIndex()
		{
			return tabIndex;
		}

		public void setCurrentComponent(JComponent currentComponent)
		{
			this.currentComponent = currentComponent;
		}

		/**
		 * Keeps the listener registration in step with the field, so at most one pane notifies
		 * this record. Setting the same pane again still leaves a single registration.
		 */
		public void setTabbedPane(JTabbedPane tabbedPane)
		{
			if (this.tabbedPane != null)
				this.tabbedPane.removeChangeListener(this);
			this.tabbedPane = tabbedPane;
			if (this.tabbedPane != null)
				this.tabbedPane.addChangeListener(this);
		}

		public void setTabIndex(int tabIndex)
		{
			this.tabIndex = tabIndex;
		}

		/**
		 * Runs on every selection change of the pane. Each record on that pane compares its own
		 * stored index, so only the owner of the selected tab is activated. A record without a
		 * component, such as that of a removed child, owns no tab.
		 */
		public void stateChanged(ChangeEvent e)
		{
			if (currentComponent != null && tabbedPane.getSelectedIndex() == tabIndex)
				TabCompositeFeature.this.getActivationController().setSubDialogActive(localName);
		}
	}
}
