package com.raltetro.quasar.client.swing.embedding.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;
import com.raltetro.quasar.client.core.embedding.ActivationController;
import com.raltetro.quasar.client.core.embedding.features.AbstractCompositeFeature;
import com.raltetro.quasar.client.swing.embedding.services.AbstractVisualRepresentationService;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Composite feature that simply adds the child to the current panel.
 */
public class PanelCompositeFeature extends AbstractCompositeFeature
{
	/**
	 * The class's own name is the context under which child services are registered in childAdded
	 * and unregistered in childRemoved.
	 */
	private static final String SERVICE_REGISTRATION_CONTEXT = PanelCompositeFeature.class.getName();

	/**
	 * Maps a child's local name to its ChildRecord. Entries are created on demand and are dropped
	 * by removeLayoutConstraints, by childRemoved when no container is set, or by dispose.
	 */
	private final Map childRecords = new HashMap();

	public void setActivationController(ActivationController controller)
	{
		super.setActivationControllerInt(controller);
	}

	public ActivationController getActivationController()
	{
		return getActivationControllerInt();
	}

	/**
	 * Returns the record for localName, creating and storing an empty one if it is absent. Because
	 * of this, lookups from the activation callbacks can also add entries. Null names are
	 * rejected.
	 */
	final ChildRecord getCreateChildRecord(String localName)
	{
		if (localName == null)
			throw new IllegalArgumentException("The local name given must not be null.");
		ChildRecord childRecord = (ChildRecord) childRecords.get(localName);
		if (childRecord == null)
		{
			childRecord = new ChildRecord();
			childRecords.put(localName, childRecord);
		}
		return childRecord;
	}

	/**
	 * Define the <code>parentContainer</code> and a layout constraints object for a sub dialog with the given <code>localName</code>. The
	 * layout constraints object will be passed to the <code>add(Component, Object)</code> method.
	 *
	 * @param parentContainer Container to which the component will be added.
	 * @param layoutConstraints Constraints object for this sub dialog.
	 */
	public void setLayoutConstraints(String localName, Container parentContainer, Object layoutConstraints)
	{
		if (parentContainer == null)
			throw new IllegalArgumentException("The parent Container given must not be null.");
		requireActivationController();
		ChildRecord childRecord = getCreateChildRecord(localName);
		// An existing component is moved: it is taken out of the old container and added to the
		// new one with the new constraints. Otherwise both values are only remembered until
		// visualRepresentationChanged delivers a component.
		if (childRecord.currentComponent != null)
		{
			if (childRecord.parentContainer != null)
				childRecord.parentContainer.remove(childRecord.currentComponent);
			childRecord.parentContainer = parentContainer;
			childRecord.layoutConstraints = layoutConstraints;
			parentContainer.add(childRecord.currentComponent, layoutConstraints);
		}
		else
		{
			childRecord.parentContainer = parentContainer;
			childRecord.layoutConstraints = layoutConstraints;
		}
	}

	/**
	 * Remove a previously set <code>parentContainer</code> and layout constraints object for the given <code>locaName</code>. If a currently
	 * visible component is visible, it will be removed from the parent container. If a parent container is set and subsequently the feature's
	 * children are disposed, the visual representation(s) won't be removed from the parent container which will usually cause problems.
	 *
	 * @param localName
	 */
	public void removeLayoutConstraints(String localName)
	{
		// Dropping the record also forgets the container, so a component arriving later is only
		// recorded and not added anywhere.
		ChildRecord childRecord = (ChildRecord) childRecords.remove(localName);
		if (childRecord != null && childRecord.parentContainer != null && childRecord.currentComponent != null)
			childRecord.parentContainer.remove(childRecord.currentComponent);
	}

	protected void childAdded(String localName, SubDialogControl subDialogControl)
	{
		// A visual representation service is created for the child. The composite just listens to visualRepresentationChanged().
		new AbstractVisualRepresentationService(getDialogControl(), subDialogControl, SERVICE_REGISTRATION_CONTEXT)
		{
			// Swaps the old component for the new one in the container, if one is set, and
			// validates it so the layout is redone. Without a container the component is only
			// recorded until setLayoutConstraints supplies one.
			protected JComponent visualRepresentationChanged(JComponent oldVisualRepresentation, JComponent newVisualRepresentation)
			{
				ChildRecord childRecord = getCreateChildRecord(localName);
				childRecord.currentComponent = newVisualRepresentation;
				if (childRecord.parentContainer != null)
				{
					if (oldVisualRepresentation != null)
						childRecord.parentContainer.remove(oldVisualRepresentation);
					if (newVisualRepresentation != null)
						childRecord.parentContainer.add(newVisualRepresentation, childRecord.layoutConstraints);
					childRecord.parentContainer.validate();
				}
				return newVisualRepresentation;
			}
		};
	}

	/**
	 * Activation shows up only as visibility; an inactive child's component stays in its
	 * container, hidden.
	 */
	protected void childActivated(String localName, SubDialogControl subDialogControl)
	{
		ChildRecord childRecord = getCreateChildRecord(localName);
		if (childRecord.currentComponent != null)
			childRecord.currentComponent.setVisible(true);
	}

	protected void childDeactivated(String localName, SubDialogControl subDialogControl)
	{
		ChildRecord childRecord = getCreateChildRecord(localName);
		if (childRecord.currentComponent != null)
			childRecord.currentComponent.setVisible(false);
	}

	protected void childRemoved(String localName, SubDialogControl subDialogControl)
	{
		// Unregisters the services that childAdded registered under this context.
		subDialogControl.unregisterServices(SERVICE_REGISTRATION_CONTEXT);
		ChildRecord childRecord = getCreateChildRecord(localName);
		if (childRecord.currentComponent != null)
		{
			// A record that has a container is kept, so a child added again under the same name
			// lands in the same place with the same constraints. Without a container, the record
			// is dropped.
			if (childRecord.parentContainer != null)
			{
				childRecord.parentContainer.remove(childRecord.currentComponent);
			}
			else
			{
				// remove the ChildRecord because it isn't used currently.
				childRecords.remove(localName);
			}
			childRecord.currentComponent = null;
		}
	}

	protected void init()
	{
		// Nothing to do
	}

	protected void dispose() throws DisposeException
	{
		// This only forgets the records; components already added stay in their containers.
		childRecords.clear();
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

	/**
	 * Adds a child node for displaying information.
	 */
	public void collectSystemInfo(SystemInfoNode root, SystemInfoOptions options)
	{
		super.collectSystemInfo(root, options);

		SystemInfoNode children = root.createChild("composite-children");
		// The names are copied and sorted so the output order is stable. All keys are Strings, so
		// the natural ordering applies.
		List childnames = new ArrayList(childRecords.keySet());
		Collections.sort(childnames);
		for (Iterator iterator = childnames.iterator(); iterator.hasNext();)
		{
			String name = (String) iterator.next();
			ChildRecord childrecord = getCreateChildRecord(name);
			SystemInfoNode child = children.createChild("composite-child");
			child.setId(name);
			if (childrecord.currentComponent != null)
			{
				child.setValue(childrecord.currentComponent.toString());
			}
			if (childrecord.layoutConstraints != null)
			{
				child.setAttribute("layoutConstraints", childrecord.layoutConstraints.toString());
			}

			if (childrecord.parentContainer != null)
			{
				child.setAttribute("parentContainer", childrecord.parentContainer.toString());
			}
		}
	}

	/**
	 * Per-child state: the component shown now, and the container and constraints it goes into.
	 * Any field may be null.
	 */
	static class ChildRecord
	{
		JComponent currentComponent;
		Container parentContainer;
		Object layoutConstraints;

		private ChildRecord()
		{
		}
	}
}
