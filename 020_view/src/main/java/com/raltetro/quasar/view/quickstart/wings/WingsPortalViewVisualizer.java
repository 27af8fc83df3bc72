/*
 * Shows a portal view in wingS as a template-laid-out panel with a tree of portal nodes beside an
 * embedded stacking container where subviews open. makeVisualRepresentation creates that
 * container, registers it as the WingsApplication default and wires tree clicks to OPEN_SUBVIEW
 * inside a view transaction. bindViewObject fills the tree from a PortalNode array. opening then
 * links the container to the portal view and its enclosing container, which receives the active
 * subview's tools. makeVisualRepresentation must run before opening and buildTools, which both use
 * the container.
 */
package com.raltetro.quasar.view.quickstart.wings;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.CommandAdapter;
import com.raltetro.quasar.component.CommandEvent;
import com.raltetro.quasar.component.CommandListener;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.DisabledCommandException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewLifeCycleEvent;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.ViewTransaction;
import com.raltetro.quasar.view.implementation.wings.StackingContainer;
import com.raltetro.quasar.view.implementation.wings.WingsApplication;
import com.raltetro.quasar.view.implementation.wings.WingsViewVisualizer;
import com.raltetro.quasar.view.quickstart.PortalNode;
import com.raltetro.quasar.view.quickstart.PortalView;
import com.raltetro.quasar.view.quickstart.PortalViewVisualizer;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.wings.SLabel;
import org.wings.SPanel;
import org.wings.STemplateLayout;
import org.wings.STree;

public class WingsPortalViewVisualizer extends WingsViewVisualizer implements PortalViewVisualizer {
	protected static class PortalViewPanel extends SPanel {
		/**
		 * Loads the layout template from the class path. If it cannot be read, the panel shows
		 * only an error label and neither the tree nor the container is added. Otherwise they fill
		 * the template's "tree" and "container" slots.
		 */
		public PortalViewPanel(EmbeddedStackingContainer container, String template) {
			try {
				URL templateURL = getClass().getClassLoader().getResource(template);
				setLayout(new STemplateLayout(templateURL));
			} catch (IOException e) {
				add(new SLabel("The template resource " + template + " can not be found."));
				return;
			}
			add(getPortalTree(), "tree");
			add(container.getContainerPanel(), "container");
			// The root is an unlabelled holder node made by bindViewObject, so it is hidden and
			// the top-level portal nodes appear as the first level.
			portalTree.setRootVisible(false);
		}

		public STree getPortalTree() {
			return portalTree;
		}

		/**
		 * Created by the field initializer, so getPortalTree returns a tree even when the template
		 * failed to load.
		 */
		private STree portalTree = new STree();
	}

	/**
	 * Stacking container that reports the tools of its active view to the container holding the
	 * portal view, naming the portal view's root component as the root view. Its parent container
	 * and parent view must both be set, which opening does, before any view is activated or
	 * deactivated in it.
	 */
	protected static class EmbeddedStackingContainer extends StackingContainer {

		public EmbeddedStackingContainer(Keywords arguments) throws ComponentException {
			super(arguments);
		}

		/**
		 * Skipped when the parent container lacks REGISTER_VIEW_TOOLS. A disabled or missing
		 * command fails an assertion; other component errors are only printed.
		 */
		final void registerTools(View view, View rootView) {
			if (parentContainer.hasCommand(ViewContainer.REGISTER_VIEW_TOOLS)) {
				try {
					parentContainer.performCommand(ViewContainer.REGISTER_VIEW_TOOLS,
							new Keywords("view", view, "rootView", rootView,
									"tools", getAllViewTools(view)));
				} catch (DisabledCommandException e) {
					Assertion.fail("Internal error detected");
				} catch (NoSuchCommandException e) {
					Assertion.fail("Internal error detected");
				} catch (ComponentException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Tools are registered after the superclass has finished activating the view.
		 */
		protected void doActivateView(View view, Keywords arguments) {
			super.doActivateView(view, arguments);
			registerTools(view, (View) parentView.getRootComponent());                  
		}
		protected void doDeactivateView(View view, Keywords arguments) {
			super.doDeactivateView(view, arguments);
			unregisterTools(view, (View) parentView.getRootComponent());
		}
		public final ViewContainer getParentContainer() {
			return parentContainer;
		}
		/**
		 * Setting the parent also attaches the tool listeners, so each call adds one more listener
		 * to each of the two commands.
		 */
		public final void setParentContainer(ViewContainer argParentContainer) {
			parentContainer = argParentContainer;
			addCommandListeners();
		}
		public final View getParentView() {
			return parentView;
		}
		public final void setParentView(View argParentView) {
			parentView = argParentView;
		}
		/**
		 * Listens on this container's own REGISTER_VIEW_TOOLS command. When the event's root view
		 * is the active view, that view's tools are forwarded to the parent again, so tool changes
		 * made after activation still reach it. A missing command raises IllegalStateException.
		 */
		protected void addCommandListeners() {
			super.addCommandListeners();
			Command command = null;
			try {
				command = lookupCommand(ViewContainer.REGISTER_VIEW_TOOLS);
			} catch (NoSuchCommandException e) {
				throw new IllegalStateException("Command REGISTER_VIEW_TOOLS not found in "+parentContainer);
			}
			CommandListener listener = new CommandAdapter() {
				public void commandPerformed(CommandEvent event) {
					Keywords arguments = event.getArguments();
					View rootView = (View) arguments.getValue("rootView");
					View activeView = getActiveView();
					if (rootView == activeView) {
						registerTools(rootView, (View) parentView.getRootComponent());
					}
				}
			};
			command.addCommandListener(listener);

			try {
				command = lookupCommand(ViewContainer.UNREGISTER_VIEW_TOOLS);
			} catch (NoSuchCommandException e) {
				throw new IllegalStateException("Command UNREGISTER_VIEW_TOOLS not found in "+parentContainer);
			}
			listener = new CommandAdapter() {
				public void commandPerformed(CommandEvent event) {
					Keywords arguments = event.getArguments();
					View rootView = (View) arguments.getValue("rootView");
					View activeView = getActiveView();
					if (rootView == activeView) {
						registerTools(rootView, (View) parentView.getRootComponent());
					}
				}
			};
			command.addCommandListener(listener);

		}
		/**
		 * Same guard and error handling as registerTools, but sends no tools list.
		 */
		private void unregisterTools(View view, View rootView) {
			if (parentContainer.hasCommand(ViewContainer.UNREGISTER_VIEW_TOOLS)) {
				try {
					parentContainer.performCommand(ViewContainer.UNREGISTER_VIEW_TOOLS,
							new Keywords("view", view, "rootView", rootView));
				} catch (DisabledCommandException e) {
					Assertion.fail("Internal error detected");
				} catch (NoSuchCommandException e) {
					Assertion.fail("Internal error detected");
				} catch (ComponentException e) {
					e.printStackTrace();
				}
			}
		}
		private ViewContainer parentContainer = null;
		View parentView = null;
	}

	public WingsPortalViewVisualizer(Keywords arguments) {
		super(arguments);
	}

	protected void initialize(Keywords arguments) {
		// Uses the bundled portal.html on the class path when no "portalTemplateName" argument is
		// given; the name is stored before super.initialize runs.
		portalTemplateName = (String) arguments.getValue("portalTemplateName", "com/raltetro/quasar/view/quickstart/wings/portal.html");
		super.initialize(arguments);
	}

	protected void doStartup(Keywords arguments) {
		super.doStartup(arguments);
		// Registers the portal container again at startup, on top of the registration in
		// makeVisualRepresentation.
		registerDefaultContainer();     
	}

	protected void registerDefaultContainer() {
		WingsApplication.getApplication().setDefaultContainer(portalContainer);
	}
	
	public ViewContainer getPortalContainer() {
		return portalContainer;
	}

	/**
	 * Returns null if creating the container fails, since the exception is only printed.
	 */
	public Object makeVisualRepresentation() {
		PortalViewPanel panel = null;
		try {
			portalContainer = makeContainer();
			registerDefaultContainer();
			panel = new PortalViewPanel(portalContainer, portalTemplateName);
			final STree tree = panel.getPortalTree();
			TreeSelectionListener listener = new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent event) {
					// Only added paths are handled, so deselection events, including any raised by
					// clearSelection below, do nothing.
					if (!event.isAddedPath()) return;
					TreePath path = event.getPath();
					Object[] components = path.getPath();
					DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) components[components.length - 1];
					PortalNode node = (PortalNode) selectedNode.getUserObject();
					// Clearing the selection lets the same node be selected again on the next
					// click.
					tree.getSelectionModel().clearSelection();
					// A node with children toggles between expanded and collapsed on each click,
					// and may still open a view below.
					if (selectedNode.getChildCount() != 0) {
						if (tree.isExpanded(path)) {
							tree.collapseRow(path);
						} else {
							tree.expandRow(path);
						}
					}
					// The hidden holder root carries a null user object; inactive nodes only
					// expand or collapse.
					if ((node != null) && node.isActive()) {
						performOpenView(node, false);
					}
				}
			};
			tree.addTreeSelectionListener(listener);
		} catch (ComponentException e) {
			e.printStackTrace();
		}
		return panel;
	}

	/**
	 * Runs OPEN_SUBVIEW within a fresh view transaction. It commits only if the command returns
	 * normally and rolls back on any exception, including unchecked ones, since done stays false.
	 * The tree passes newWindow false, which sends inPortal TRUE.
	 */
	protected void performOpenView(PortalNode node, boolean newWindow) {
		ViewManager viewManager = getView().getViewManager();
		ViewTransaction transaction = viewManager.beginTransaction();
		boolean done = false;
		try {
			getView().performCommand(PortalView.OPEN_SUBVIEW,
					new Keywords("viewTransaction", transaction, 
							"portalNode", node, 
							"inPortal", newWindow ? Boolean.FALSE : Boolean.TRUE));
			done = true;
		} catch (ComponentException e) {
			e.printStackTrace();
		} finally {
			if (done) {
				viewManager.commitTransaction(transaction);
			}
			else {
				viewManager.rollbackTransaction(transaction);
			}
		}
	}

	/**
	 * Asks the portal view's manager for an EmbeddedStackingContainer with menus, tools and
	 * activators enabled.
	 */
	protected EmbeddedStackingContainer makeContainer() throws ComponentException {
		EmbeddedStackingContainer container = (EmbeddedStackingContainer) getView().getViewManager().makeViewContainer(
				WingsPortalViewVisualizer.EmbeddedStackingContainer.class,
					new Keywords("viewMenus", Boolean.TRUE,
							"viewTools", Boolean.TRUE,
							"activators", Boolean.TRUE));
        
		return container;
	}

	/**
	 * Needs portalContainer from makeVisualRepresentation; the event's container becomes the
	 * parent that receives forwarded tools.
	 */
	public void opening(ViewLifeCycleEvent event) {
		super.opening(event);
		portalContainer.setParentView(getView());
		portalContainer.setParentContainer(event.getViewContainer());    
	}

	/**
	 * Appends the embedded container's tools after the superclass tools, leaving the list
	 * unchanged when the container returns null.
	 */
	public List buildTools() {
		List tools = super.buildTools();
		Object[] containerTools = portalContainer.getTools();
		if (containerTools != null) {
			for (int i = 0; i < containerTools.length; i++) {
				tools.add(containerTools[i]);
			}
			return tools;
		} else {
			return tools;
		}
	}

	public void viewOpened(int portalNodeId, com.raltetro.quasar.view.View view) {
	}
        
	public void viewClosed(int portalNodeId, com.raltetro.quasar.view.View view) {
	}

	/**
	 * Recursively mirrors a portal node and its children; a node whose children are null becomes a
	 * childless tree node that still allows children.
	 */
	public DefaultMutableTreeNode makeTreeNode(PortalNode node) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(node, true);
		PortalNode[] nodes = node.getChildren();
		if (nodes == null) {
			return root;
		}
		for (int i = 0; i < nodes.length; i++) {
			root.add(makeTreeNode(nodes[i]));
		}
		return root;
	}

	/**
	 * Expects a PortalNode array, each element becoming a subtree under a holder root with no user
	 * object; a null object clears the model. For example, two top-level nodes give a root with
	 * two children, shown as the first visible level because the root is hidden.
	 */
	public void bindViewObject(Object object, Keywords arguments) {
		PortalViewPanel panel = (PortalViewPanel) getVisualRepresentation();
		STree portalTree = panel.getPortalTree();
		if (object != null) {
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(null, true);
			PortalNode[] transferPortalNodes = (PortalNode[]) object;
			for (int i = 0; i < transferPortalNodes.length; i++) {
				root.add(makeTreeNode(transferPortalNodes[i]));
			}
			portalTree.setModel(new DefaultTreeModel(root));
		} else {
			portalTree.setModel(null);
		}
	}

	/**
	 * Clears the tree model, the same result as bindViewObject with a null object.
	 */
	public void unbindViewObject(Keywords arguments) {
		PortalViewPanel panel = (PortalViewPanel) getVisualRepresentation();
		STree portalTree = panel.getPortalTree();
		portalTree.setModel(null);  
	}

	// === Instance Variables ===========================================
	private EmbeddedStackingContainer portalContainer;
	private String portalTemplateName;

}
