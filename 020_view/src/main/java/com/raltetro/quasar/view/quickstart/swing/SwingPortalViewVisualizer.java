package com.raltetro.quasar.view.quickstart.swing;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.CommandAdapter;
import com.raltetro.quasar.component.CommandEvent;
import com.raltetro.quasar.component.CommandListener;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.DisabledCommandException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.util.Arrays;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewLifeCycleEvent;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.ViewTransaction;
import com.raltetro.quasar.view.implementation.swing.StackingContainer;
import com.raltetro.quasar.view.implementation.swing.SwingViewVisualizer;
import com.raltetro.quasar.view.quickstart.PortalNode;
import com.raltetro.quasar.view.quickstart.PortalView;
import com.raltetro.quasar.view.quickstart.PortalViewVisualizer;
import com.raltetro.quasar.view.quickstart.SimplePortalNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class SwingPortalViewVisualizer extends SwingViewVisualizer implements PortalViewVisualizer
{
	/**
	 * The name to use when looking up <code>Properties</code> for
	 * customization.
	 */
	private static final String CUSTOMIZEPROPERTIES_NAME =
		"com.raltetro.quasar.view.quickstart.swing.SwingPortalView";

	/**
	 * Created in makeVisualRepresentation and null until then.
	 */
	private EmbeddedStackingContainer portalContainer;

	/**
	 * Constructs a SwingPortalViewVisualizer.
	 *
	 * @param	creationArgs	a Keywords instance containing information
	 * 							used in creating the visualizer
	 *
	 * @see		Keywords
	 */
	public SwingPortalViewVisualizer(Keywords creationArgs)
	{
		super(creationArgs);
	}


	protected void doStartup(Keywords creationArgs)
	{
		super.doStartup(creationArgs);
		// Registration runs after the superclass startup, since it goes through getView().
		registerDefaultContainer();
	}

	protected void registerDefaultContainer()
	{
		final ViewManager viewManager = getView().getViewManager();

		// An existing default container for PortalView is kept; this registers one only when none
		// is set.
		if (!viewManager.hasDefaultContainer(PortalView.class)) {
			viewManager.setDefaultContainer(
				PortalView.class,
				Keywords.NONE,
				new ViewManager.ContainerGenerator()
				{
					public ViewContainer makeContainer(
						Keywords initArgs
					) throws ComponentException {
						// Each call yields a new PortalWindowContainer with menus, tools and
						// activators enabled.
						return viewManager.makeViewContainer(
							PortalWindowContainer.class,
							new Keywords(new Object[] {
								"manager", viewManager,
								"viewMenus", Boolean.TRUE,
								"viewTools", Boolean.TRUE,
								"activators", Boolean.TRUE,
							})
						);
					}
				}
			);
		}
	}


	/**
	 * Returns the ViewContainer managed by this visualizer.
	 */
	public ViewContainer getPortalContainer()
	{
		return portalContainer;
	}


	/**
	 * Returns the visual representation of the Swing view.
	 */
	public Object makeVisualRepresentation()
	{
		PortalViewPanel panel = null;

		try {
			portalContainer = makeContainer();
			panel = new PortalViewPanel();
			// The stacked container fills the right side of the split pane, and the portal tree
			// fills the left.
			panel.getSplitPane().add(portalContainer.getContainerPanel(), JSplitPane.RIGHT);

			// tree setup
			StackingContainer container = portalContainer;
			final JTree tree = panel.getPortalTree();

			// add a listener to the tree
			TreeSelectionListener tsl = new TreeSelectionListener()
			{
				public void valueChanged(TreeSelectionEvent ev)
				{
					PortalNode node = (PortalNode)tree.getLastSelectedPathComponent();

					// A null node arrives when the selection is cleared, for example by the
					// command listener or by viewClosed, so clearing never opens anything.
					// Inactive nodes can be selected but open nothing.
					if (node != null && node.isActive()) {
						performOpenView(node, false);
					}
				}
			};
			tree.addTreeSelectionListener(tsl);

			// add a listener to the container that will clear the
			// tree selection
			CommandListener commandListener = new CommandAdapter()
			{
				public void commandPerformed(CommandEvent ev)
				{
					// After the container steps through its views by command, the tree selection
					// no longer matches the shown view, so it is dropped.
					tree.clearSelection();
				}
			};

			Symbol[] commands = new Symbol[] {
				ViewContainer.ACTIVATE_FIRST_VIEW,
				ViewContainer.ACTIVATE_PREVIOUS_VIEW,
				ViewContainer.ACTIVATE_NEXT_VIEW,
				ViewContainer.ACTIVATE_LAST_VIEW
			};
			Command command = null;

			// Commands this container lacks are skipped; the listener is attached to whichever of
			// the four exist.
			for (int i = 0; i < commands.length; i ++) {
				try {
					command = container.lookupCommand(commands[i]);
					command.addCommandListener(commandListener);
				}
				catch (NoSuchCommandException ex) {
					// ignore
				}
			}
		}
		catch (ComponentException ex) {
			// If the container cannot be made, this returns null and portalContainer stays null. A
			// later failure returns the panel with only some listeners attached.
			ex.printStackTrace();
		}
		return panel;
	}


	/**
	 * Performs the actual work of loading a view into one of the
	 * container panes.
	 *
	 * @param	portalNode	the node to open in the portal
	 * @param	newWindow	true if the view should be opened in a new
	 * 						top level window
	 */
	final void performOpenView(PortalNode portalNode, boolean newWindow)
	{
		ViewManager viewManager = getView().getViewManager();
		// committed becomes true only after performCommand returns normally. Any exception,
		// checked or unchecked, therefore reaches the finally block with committed false, and the
		// transaction is rolled back.
		boolean committed = false;
		ViewTransaction trans = viewManager.beginTransaction();

		try {
			getView().performCommand(
				PortalView.OPEN_SUBVIEW,
				new Keywords(
					"viewTransaction",		trans,
					"portalNode",			portalNode,
					"inPortal",				(newWindow ? Boolean.FALSE : Boolean.TRUE)
				)
			);
			committed = true;
		}
		catch (ComponentException ex) {
			ex.printStackTrace();
		}
		finally {
			if (committed) {
				viewManager.commitTransaction(trans);
			}
			else {
				viewManager.rollbackTransaction(trans);
			}
		}
	}


	/**
	 * Creates a context menu for a visual portal object.
	 */
	protected JPopupMenu makeContextMenu(Component selected, int x, int y)
	{
		// This cast holds only if makeVisualRepresentation returned a panel.
		if (selected == ((PortalViewPanel)getVisualRepresentation()).getPortalTree()) {
			JPopupMenu menu = new JPopupMenu();
			JMenuItem menuItem = new JMenuItem();

			menuItem.setName("openPortalPopupItem");

			final JTree component = (JTree)selected;
			// JTree returns the nearest row, so a click below the last row still targets that last
			// row.
			final TreePath treePath = component.getClosestPathForLocation(x, y);
			if (treePath == null) {
				return super.makeContextMenu(selected, x, y);
			}
			final PortalNode node = (PortalNode)treePath.getLastPathComponent();

			if (node.isActive()) {
				menuItem.addActionListener(
					new AbstractAction() {
						public void actionPerformed(ActionEvent e) {
							performOpenView(node, false);
							component.setSelectionPath(treePath);
						}
					}
				);
				menu.add(menuItem);

				menuItem = new JMenuItem();
				menuItem.setName("openWindowPopupItem");
				menuItem.addActionListener(
					new AbstractAction() {
						public void actionPerformed(ActionEvent e) {
							// The tree selection is left alone because the view in the portal pane
							// does not change.
							performOpenView(node, true);
						}
					}
				);
				menu.add(menuItem);
			}
			else {
				// Inactive nodes get the superclass menu rather than the open items.
				return super.makeContextMenu(selected, x, y);
			}
			return menu;
		}
		else {
			return super.makeContextMenu(selected, x, y);
		}
	}

	protected EmbeddedStackingContainer makeContainer() throws ComponentException
	{
		ViewManager viewManager = getView().getViewManager();

		return (EmbeddedStackingContainer)viewManager.makeViewContainer(
			EmbeddedStackingContainer.class,
			new Keywords(
				new Object[] {
					"viewMenus", Boolean.TRUE,
					"viewTools", Boolean.TRUE,
					"activators", Boolean.TRUE,
				}
			)
		);		
	}


	/**
	 * Connects the embedded container to this view and to the
	 * container hosting this view.
	 */
	public void opening(ViewLifeCycleEvent e)
	{
		super.opening(e);
		// The parent view is set before the parent container because setParentContainer attaches
		// listeners, and those listeners and doActivateView both read parentView. This assumes
		// makeVisualRepresentation has already created portalContainer.
		portalContainer.setParentView(getView());
		portalContainer.setParentContainer(e.getViewContainer());
	}


	/**
	 * Builds a list of menus to merge with the normal menus.
	 */
	public List buildMenus()
	{
		List menus = super.buildMenus();
		// Container menus are appended after the visualizer's own; tools follow the same order
		// below.
		Object[] containerMenus = portalContainer.getMenus();

		for (int i = 0; i < containerMenus.length; i ++) {
			menus.add(containerMenus[i]);
		}
		return menus;
	}


	/**
	 * Builds a list of tools to merge with the normal tools.
	 */
	public List buildTools()
	{
		List tools = super.buildTools();
		Object[] containerTools = portalContainer.getTools();

		for (int i = 0; i < containerTools.length; i ++) {
			tools.add(containerTools[i]);
		}
		return tools;
	}


	/**
	 * Installs a tree model for the given portal nodes, or clears it.
	 */
	public void bindViewObject(Object data, Keywords bindArgs)
	{
		// data must be a PortalNode array, since any other type fails the cast. null leaves the
		// tree with no model.
		if (data != null) {
			((PortalViewPanel)getVisualRepresentation()).
				getPortalTree().
				setModel(new PortalTreeModel((PortalNode[])data));
		}
		else {
			((PortalViewPanel)getVisualRepresentation()).
				getPortalTree().
				setModel(null);
		}
	}


	/**
	 * Removes the tree model when the view object is unbound.
	 */
	public void unbindViewObject(Keywords unbindArgs)
	{
		((PortalViewPanel)getVisualRepresentation()).
			getPortalTree().
			setModel(null);
	}


	/**
	 * Notification that the portal has opened a subview.
	 */
	public void viewOpened(int pos, View view)
	{
		// do nothing here
	}


	/**
	 * Notification that the portal has closed a subview.
	 */
	public void viewClosed(int pos, View view)
	{
		((PortalViewPanel)getVisualRepresentation()).getPortalTree().clearSelection();
	}


	// see superclass
	public String getCustomizePropertiesName()
	{
		return CUSTOMIZEPROPERTIES_NAME;
	}


	/**
	 * A stacking container that forwards the menus and tools of its active view to the container
	 * hosting the portal.
	 */
	protected static class EmbeddedStackingContainer extends StackingContainer
	{
		// the hosting container
		private ViewContainer parentContainer = null;

		// the view owning the container
		View parentView = null;

		/**
		 * Constructs an EmbeddedStackingContainer. Calls superclass constructor.
		 * <P>
		 * See superclass for a list of constructor arguments.
		 *
		 * @param	initializers	a Keywords instance containing arguments
		 *          				needed for initialization
		 *
		 * @see		Keywords
		 * @see		com.raltetro.quasar.view.ViewContainer
		 */
		public EmbeddedStackingContainer(Keywords initializers)
			throws ComponentException
		{
			super(initializers);
		}

		protected void doActivateView(View view, Keywords activateArgs)
		{
			super.doActivateView(view, activateArgs);

			// register menus and tools with parent
			View rootView = (View)parentView.getRootComponent();

			registerMenus(view, rootView);
			registerTools(view, rootView);
		}

		protected void doDeactivateView(View view, Keywords deactivateArgs)
		{
			super.doDeactivateView(view, deactivateArgs);

			// unregister menus and tools with parent
			View rootView = (View)parentView.getRootComponent();

			unregisterMenus(view, rootView);
			unregisterTools(view, rootView);
		}

		/**
		 * Returns the <code>parentContainer</code>.
		 *
		 * @return	a ViewContainer
		 */
		public final ViewContainer getParentContainer()
		{
			return parentContainer;
		}

		/**
		 * Sets the <code>parentContainer</code>.
		 *
		 * @param	parentContainer	an instance of ViewContainer
		 */
		public final void setParentContainer(ViewContainer parentContainer)
		{
			this.parentContainer = parentContainer;
			// Listeners are attached on every call, and none are removed here.
			addCommandListeners();
		}

		/**
		 * Returns the <code>parentView</code>.
		 *
		 * @return	a View
		 */
		public final View getParentView()
		{
			return parentView;
		}

		/**
		 * Sets the <code>parentView</code>.
		 *
		 * @param	parentView		an instance of View
		 */
		public final void setParentView(View parentView)
		{
			this.parentView = parentView;
		}


		/**
		 * Handles menu and tool registration events.
		 */
		protected void addCommandListeners()
		{
			super.addCommandListeners();

			Command command = null;

			// watch for menu registration events
			try {
				command = lookupCommand(REGISTER_VIEW_MENUS);
			}
			catch (NoSuchCommandException ex) {
				// A container without these commands is a hard error here, unlike the activation
				// commands, which makeVisualRepresentation simply skips when missing.
				throw new IllegalStateException("Command REGISTER_VIEW_MENUS not found in "+parentContainer);
			}

			CommandListener commandListener = new CommandAdapter()
			{
				public void commandPerformed(CommandEvent ev)
				{
					Keywords args = ev.getArguments();
					View rootView = (View)args.getValue("rootView");

					// Only the stacked view that is currently active forwards its registration to
					// the hosting container. Views hidden under it in the stack are ignored.
					if (rootView == getActiveView()) {
						registerMenus(rootView, (View)parentView.getRootComponent());
					}
				}
			};

			command.addCommandListener(commandListener);

			// watch for tool registration events
			try {
				command = lookupCommand(REGISTER_VIEW_TOOLS);
			}
			catch (NoSuchCommandException ex) {
				throw new IllegalStateException("Command REGISTER_VIEW_TOOLS not found in "+parentContainer);
			}

			commandListener = new CommandAdapter()
			{
				public void commandPerformed(CommandEvent ev)
				{
					Keywords args = ev.getArguments();
					View rootView = (View)args.getValue("rootView");

					if (rootView == getActiveView()) {
						registerTools(rootView, (View)parentView.getRootComponent());
					}
				}
			};

			command.addCommandListener(commandListener);

			// watch for menu unregistration events
			try {
				command = lookupCommand(UNREGISTER_VIEW_MENUS);
			}
			catch (NoSuchCommandException ex) {
				throw new IllegalStateException("Command UNREGISTER_VIEW_MENUS not found in "+parentContainer);
			}

			commandListener = new CommandAdapter()
			{
				public void commandPerformed(CommandEvent ev)
				{
					Keywords args = ev.getArguments();
					View rootView = (View)args.getValue("rootView");

					// A subview of the active view has left. Registering again hands the hosting
					// container the menus that remain; unregistering would remove all of them.
					if (rootView == getActiveView()) {
						registerMenus(rootView, (View)parentView.getRootComponent());
					}
				}
			};

			command.addCommandListener(commandListener);

			// watch for tool unregistration events
			try {
				command = lookupCommand(UNREGISTER_VIEW_TOOLS);
			}
			catch (NoSuchCommandException ex) {
				throw new IllegalStateException("Command UNREGISTER_VIEW_TOOLS not found in "+parentContainer);
			}

			commandListener = new CommandAdapter()
			{
				public void commandPerformed(CommandEvent ev)
				{
					Keywords args = ev.getArguments();
					View rootView = (View)args.getValue("rootView");

					if (rootView == getActiveView()) {
						registerTools(rootView, (View)parentView.getRootComponent());
					}
				}
			};

			command.addCommandListener(commandListener);
		}

		/*
			Performs registration after a tab click or notification
			that the active view should be registered.
		*/
		final void registerMenus(View activeView, View rootView)
		{
			// If the hosting container does not offer the command, registration is silently
			// skipped. Because of this check, the disabled and missing-command cases count as
			// internal errors. Other failures are printed and swallowed.
			if (parentContainer.hasCommand(ViewContainer.REGISTER_VIEW_MENUS)) {
				try {
					parentContainer.performCommand(
						ViewContainer.REGISTER_VIEW_MENUS,
						new Keywords(
							"view",			activeView,
							"rootView",		rootView,
							"menus",		getAllViewMenus(activeView)
						)
					);
				}
				catch (DisabledCommandException ex) {
					Assertion.fail("Internal error detected");
				}
				catch (NoSuchCommandException ex) {
					Assertion.fail("Internal error detected");
				}
				catch (ComponentException ex) {
					ex.printStackTrace();
				}
			}
		}

		/*
			Performs registration after a tab click or notification
			that the active view should be registered.
		*/
		final void registerTools(View activeView, View rootView)
		{
			if (parentContainer.hasCommand(ViewContainer.REGISTER_VIEW_TOOLS)) {
				try {
					parentContainer.performCommand(
						ViewContainer.REGISTER_VIEW_TOOLS,
						new Keywords(
							"view",			activeView,
							"rootView",		rootView,
							"tools",		getAllViewTools(activeView)
						)
					);
				}
				catch (DisabledCommandException ex) {
					Assertion.fail("Internal error detected");
				}
				catch (NoSuchCommandException ex) {
					Assertion.fail("Internal error detected");
				}
				catch (ComponentException ex) {
					ex.printStackTrace();
				}
			}
		}

		/*
			Performs unregistration when a tab is deactivated or a
			container removes a view.
		*/
		private void unregisterMenus(View activeView, View rootView)
		{
			if (parentContainer.hasCommand(ViewContainer.UNREGISTER_VIEW_MENUS)) {
				try {
					parentContainer.performCommand(
						ViewContainer.UNREGISTER_VIEW_MENUS,
						new Keywords(
							"view",			activeView,
							"rootView",		rootView
						)
					);
				}
				catch (DisabledCommandException ex) {
					Assertion.fail("Internal error detected");
				}
				catch (NoSuchCommandException ex) {
					Assertion.fail("Internal error detected");
				}
				catch (ComponentException ex) {
					ex.printStackTrace();
				}
			}
		}

		/*
			Performs unregistration when a tab is deactivated or a
			container removes a view.
		*/
		private void unregisterTools(View activeView, View rootView)
		{
			if (parentContainer.hasCommand(ViewContainer.UNREGISTER_VIEW_TOOLS)) {
				try {
					parentContainer.performCommand(
						ViewContainer.UNREGISTER_VIEW_TOOLS,
						new Keywords(
							"view",			activeView,
							"rootView",		rootView
						)
					);
				}
				catch (DisabledCommandException ex) {
					Assertion.fail("Internal error detected");
				}
				catch (NoSuchCommandException ex) {
					Assertion.fail("Internal error detected");
				}
				catch (ComponentException ex) {
					ex.printStackTrace();
				}
			}
		}
	}


	/**
	 * A read-only tree model over PortalNode children, built fresh for each bound array.
	 */
	protected static class PortalTreeModel implements TreeModel
	{
		private PortalNode root;

		public PortalTreeModel(PortalNode[] nodes)
		{
			// A synthetic root with null fields wraps the given nodes; the panel hides it with
			// setRootVisible(false). An empty array gives a root with no children.
			root = new SimplePortalNode(null, (Class)null, null, nodes);
		}


		/* TreeModel interface implementation */

		public Object getRoot()
		{
			return root;
		}

		public Object getChild(Object parent, int index)
		{
			PortalNode[]	nodes = ((PortalNode)parent).getChildren();

			// An index past the end yields null, while a negative index throws
			// ArrayIndexOutOfBoundsException.
			if (index < nodes.length) {
				return nodes[index];
			}
			else {
				return null;
			}
		}

		public int getChildCount(Object parent)
		{
			PortalNode[]	nodes = ((PortalNode)parent).getChildren();

			return nodes.length;
		}

		public boolean isLeaf(Object node)
		{
			// Any node without children is shown as a leaf, including one that groups nothing.
			return getChildCount(node) == 0;
		}

		public void valueForPathChanged(TreePath path, Object newValue)
		{
		}

		public int getIndexOfChild(Object parent, Object child)
		{
			return Arrays.indexOf(((PortalNode)parent).getChildren(), child);
		}

		/**
		 * Listeners are not stored and no events are fired, so the tree changes only when
		 * bindViewObject installs a new model.
		 */
		public void	addTreeModelListener(TreeModelListener l)
		{
		}

		public void	removeTreeModelListener(TreeModelListener l)
		{
		}
	}


	/**
	 * A split pane holding the portal tree on the left. The container panel is added to the right
	 * by makeVisualRepresentation.
	 */
	protected static class PortalViewPanel extends JPanel
	{
		private BorderLayout mainLayout = new BorderLayout();
		private JSplitPane splitPane = new JSplitPane();
		private JTree portalTree = new JTree();

		public PortalViewPanel()
		{
			// set up layout
			setLayout(mainLayout);
			add(splitPane, BorderLayout.CENTER);
			splitPane.add(portalTree, JSplitPane.LEFT);

			// set up the tree
			portalTree.setPreferredSize(new Dimension(150, 500));
			portalTree.setRootVisible(false);

			// set up portal visual size
			setPreferredSize(new Dimension(800, 500));
		}

		public JSplitPane getSplitPane()
		{
			return splitPane;
		}

		public JTree getPortalTree()
		{
			return portalTree;
		}
	}
}
