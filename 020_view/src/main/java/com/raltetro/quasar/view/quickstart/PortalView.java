package com.raltetro.quasar.view.quickstart;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.view.AbstractView;
import com.raltetro.quasar.view.UserInterfaceType;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewContainerAdapter;
import com.raltetro.quasar.view.ViewContainerEvent;

import java.util.HashMap;

/**
 * The view of a portal: a tree of portal nodes (its object is a <tt>PortalNode[]</tt>) and a
 * container in which the views of the nodes open.
 */
public class PortalView extends AbstractView {
	/**
	 * Open the view of a node.  Arguments: "portalNode" (the node) and "inPortal"
	 * (Boolean.TRUE to open it in the portal container, else in its default container).
	 */
	public static final Symbol OPEN_SUBVIEW = Symbol.forName("openSubview");

	private HashMap portalNodeIds;
	private int openingNodeId;

	public PortalView() throws ComponentException {
		this(new Keywords());
	}

	public PortalView(Keywords arguments) throws ComponentException {
		super(arguments);
	}

	public String computeVisualizerClassName(Keywords arguments) {
		UserInterfaceType type = getViewManager().getUserInterfaceType();
		String name = null;
		if (type == UserInterfaceType.SWING) {
			name = "com.raltetro.quasar.view.quickstart.swing.SwingPortalViewVisualizer";
		} else if (type == UserInterfaceType.WINGS) {
			name = "com.raltetro.quasar.view.quickstart.wings.WingsPortalViewVisualizer";
		} else {
			Assertion.fail("User interface type " + type + " not supported by " + this);
		}
		return name;
	}

	protected void buildCommands() {
		super.buildCommands();
		addCommand(new Command(OPEN_SUBVIEW, false) {
			protected Object perform(Keywords arguments) throws ComponentException {
				PortalNode node = (PortalNode)arguments.getValue("portalNode");
				Keywords openArgs = new Keywords(arguments, "portalNode", new Integer(node.getId()));
				openArgs.removeValue("inPortal");
				if (Boolean.TRUE.equals(arguments.getValue("inPortal"))) {
					ViewContainer container = getPortalContainer();
					openArgs.addValue("container", container.getID());
					openingNodeId = node.getId();
				}
				try {
					openSubview(node, openArgs);
				} finally {
					openingNodeId = 0;
				}
				return null;
			}
		});
	}

	protected void updateCommandSetup() {
		super.updateCommandSetup();
		try {
			setCommandEnabled(OPEN_SUBVIEW, true);
		} catch (NoSuchCommandException e) {
			Assertion.fail("Internal error detected");
		}
	}

	/**
	 * Open the view of a node; "portalNode" holds the ID of the node.
	 */
	protected void openSubview(PortalNode portalNode, Keywords arguments) throws ComponentException {
		portalNode.openView(arguments);
	}

	/**
	 * @return the container inside the portal; the visualizer is told when a view of a node
	 * opens or closes in it.
	 */
	protected ViewContainer getPortalContainer() {
		ViewContainer container = ((PortalViewVisualizer)getViewVisualizer()).getPortalContainer();
		if (portalNodeIds == null) {
			portalNodeIds = new HashMap();
			container.addViewContainerListener(new ViewContainerAdapter() {
				public void viewOpened(ViewContainerEvent event) {
					if (openingNodeId != 0) {
						portalNodeIds.put(event.getView(), new Integer(openingNodeId));
						((PortalViewVisualizer)getViewVisualizer()).viewOpened(openingNodeId, event.getView());
					}
				}

				public void viewClosed(ViewContainerEvent event) {
					Integer id = (Integer)portalNodeIds.remove(event.getView());
					if (id != null) {
						((PortalViewVisualizer)getViewVisualizer()).viewClosed(id.intValue(), event.getView());
					}
				}
			});
		}
		return container;
	}
}
