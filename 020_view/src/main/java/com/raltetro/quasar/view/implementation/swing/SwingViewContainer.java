package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.component.Component;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.MergedCustomizeProperties;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.misc.customize.CustomizeProperties;
import com.raltetro.quasar.misc.customize.Customizer;
import com.raltetro.quasar.misc.customize.CustomizerManager;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;
import com.raltetro.quasar.view.AbstractViewContainer;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewContainer;

import java.awt.Container;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * An abstract base class for Swing components that act as a container
 * for view components. A container may be given a menu bar and a tool
 * container. These are used in two ways:<ol><li>
 * the container itself may have pre-defined menus or tools that are based on
 * the container's own commands, for closing the active view or for
 * navigating between the views in the container.</li><li>
 * the currently active view within the container may register menus and
 * tool bars that are specific to that view; these are installed while the
 * view is active.</li></ol>
 * Operations that change the display are executed in the event dispatch
 * thread.
 */

public abstract class SwingViewContainer extends AbstractViewContainer {

  //========================================================================
  // Command Symbols

  /**
   * The symbol for a command that stops the processing of events from a
   * view.
   */
  public static final Symbol BLOCK_VIEW =
    Symbol.forName("blockView");

  /**
   * The symbol for a command that resumes the processing of events from a
   * view.
   */
  public static final Symbol UNBLOCK_VIEW =
    Symbol.forName("unblockView");

  //========================================================================
  // Component Names

  /**
   * The name of the container level menu.
   */
  public static final String CONTAINER_MENU = "containerMenu";

  /**
   * The name of the container level toolbar.
   */
  public static final String CONTAINER_TOOL = "containerTool";

  //========================================================================
  // Keys for Customization Properties

  /**
   * The key for the collection of all customize properties for this
   * component.
   */
  private static final String CUSTOMIZE_PROPERTIES_NAME =
    "com.raltetro.quasar.view.implementation.swing.SwingViewContainer";

  //========================================================================
  // Static Support

  /**
   * Marker for a menubar argument without a left border menu.
   */
  private static final JMenu NO_MENU = new JMenu();

  /**
   * Marker for a tool container argument without a left border toolbar.
   */
  private static final JToolBar NO_TOOLBAR = new JToolBar();

  //========================================================================
  // Instance Variables

  private boolean hasMenuClose;
  private boolean hasToolClose;
  private boolean hasMenuNavigation;
  private boolean hasToolNavigation;
  /**
   * Null when no menubar was given; every menu install, uninstall, validate and repaint step then
   * returns early or is skipped.
   */
  private JMenuBar menuBar;
  private JComponent toolContainer;
  /**
   * NO_MENU means append the menus at the end of the bar. A null value keeps insertion index 0, so
   * the menus go to the front. With a plain JMenuBar argument this field is left unassigned.
   */
  private JMenu leftBorderMenu;
  /**
   * Any non-null toolbar that is not a child of the tool container, including NO_TOOLBAR, appends
   * in installContainerTools. In installViewTools the same case inserts at the front.
   */
  private JToolBar leftBorderToolBar;
  private boolean hasViewMenus;
  private boolean hasViewTools;
  /**
   * Null until buildCommandActivators sets it. Methods that read its length assume startup has
   * already run. After startup it is an array, possibly empty.
   */
  private Object[] containerMenus;
  private Object[] containerTools;
  /**
   * Stays null unless setLocalControls is called. addComponent skips a null array, but the local
   * activator loops need a real array.
   */
  private Object[] containerLocalControls;

  //========================================================================
  // Constructors

  /**
   * Constructs a typical Swing based container.
   * @exception ComponentException if the view has an internal error during
   *   its instance initialization time.
   */
  public SwingViewContainer() throws ComponentException {
    // Empty keywords give no menubar, no tool container and no activators, with view menus and
    // view tools enabled.
    this(new Keywords());
  }

  /**
   * Constructs the container with all the given initial arguments as
   * keywords.
   * <dl>
   * <dt>menuBar</dt><dd>a JMenuBar, a Keywords containing a 
   *   keyword "bar" with the value being a JMenuBar, or null. 
   *   If the value is a keywords, then an optional keyword "leftBorder" can 
   *   be specified with a value that is a JMenu; the menus are then inserted
   *   after the left border menu. If no "leftBorder" keyword is given, the
   *   menus are appended to the end of the menubar.</dd>
   * <dt>toolContainer</dt><dd>a JComponent, a Keywords containing a keyword
   *   "bar" with the value being a JComponent, or null. 
   *   If the value is a keywords, then an optional keyword "leftBorder" can be 
   *   specified with a value that is a JToolBar; the tools are then inserted
   *   after the left border tool if it is found in the tool container.
   *   Otherwise the tools are appended to the end of the tool container.</dd>
   * <dt>activators</dt><dd>Boolean.TRUE or a keywords used to
   *   determine if the command activators for closing a view and navigating 
   *   between views should be displayed in the menu bar and tool bar.
   *   Boolean.TRUE enables all of them. A keywords may contain the booleans
   *   "menuClose", "toolClose", "menuNavigation" and "toolNavigation", each
   *   defaulting to false. Navigation activators are only built if the
   *   container has multiple views. Any other value disables all
   *   activators.</dd>
   * <dt>viewMenus</dt><dd>a boolean indicating whether view menus can be
   *   registered with the container; defaults to true.</dd>
   * <dt>viewTools</dt><dd>a boolean indicating whether view tools can be
   *   registered with the container; defaults to true.</dd>
   * </dl>
   * @exception ComponentException if the view has an internal error during
   *   its instance initialization time.
   */
  public SwingViewContainer(Keywords arguments) throws ComponentException {
    super(arguments);
  }

  //========================================================================
  // Instance Initialization

  /**
   * Initializes the container with all the given initial arguments as keywords.
   * @param arguments The initial arguments as a keywords, as described for
   *   the constructor.
   */
  protected void initialize(Keywords arguments) {
    super.initialize(arguments);
    // Cleared before the arguments are read; buildCommandActivators fills menus and tools during
    // startup.
    containerMenus = null;
    containerTools = null;
    containerLocalControls = null;

    // Initialize Header Variables
    Object menuBar = arguments.getValue("menuBar");
    Object toolContainer = arguments.getValue("toolContainer");
    Object activators = arguments.getValue("activators");

    // Initialize MenuBar Variables
    if (menuBar instanceof JMenuBar) {

      // just a menubar
      this.menuBar = (JMenuBar) menuBar;
    } 
    else if (menuBar instanceof Keywords) {

      // a menubar and an optional left border menu
      this.menuBar = (JMenuBar)((Keywords) menuBar).getValue("bar");
      // A missing leftBorder key yields the NO_MENU marker, which later means append. A value that
      // is not a JMenu fails here with a ClassCastException, as does a non-JMenuBar "bar".
      leftBorderMenu = (JMenu)((Keywords) menuBar).getValue(
        "leftBorder", NO_MENU);
    } 
    else {

      // no menubar
      this.menuBar = null;
      leftBorderMenu = null;
    }

    // Initialize ToolBar Variables
    if (toolContainer instanceof JComponent) {

      // just a toolbar
      this.toolContainer = (JComponent) toolContainer;
    } else if (toolContainer instanceof Keywords) {

      // a toolbar and an optional left border tool
      this.toolContainer = (JComponent)((Keywords)
       toolContainer).getValue("bar");
      // A missing leftBorder key yields NO_TOOLBAR. A value that is not a JToolBar fails the cast
      // here.
      leftBorderToolBar = (JToolBar)((Keywords) toolContainer).getValue(
        "leftBorder", NO_TOOLBAR);
     } 
     else {

      // no toolbar
      this.toolContainer = null;
      leftBorderToolBar = null;
    }

    // Initial Local Activators
    if (Boolean.TRUE.equals(activators)) {

      // install default activators
      hasMenuClose = true;
      hasToolClose = true;
      hasMenuNavigation = true;
      hasToolNavigation = true;
    } 
    else if (activators instanceof Keywords) {

      // install specified activators
      hasMenuClose = ((Boolean)((Keywords) activators).getValue(
        "menuClose", Boolean.FALSE)).booleanValue();
      // Each flag present must be a Boolean; a missing key counts as false. Boolean.FALSE, null or
      // any non-Keywords value for "activators" takes the last branch and disables all four.
      hasToolClose = ((Boolean)((Keywords) activators).getValue(
        "toolClose", Boolean.FALSE)).booleanValue();
      hasMenuNavigation = ((Boolean)((Keywords) activators).getValue(
        "menuNavigation", Boolean.FALSE)).booleanValue();
      hasToolNavigation = ((Boolean)((Keywords) activators).getValue(
        "toolNavigation", Boolean.FALSE)).booleanValue();
    } 
    else {

      // don't install activators
      hasMenuClose = false;
      hasToolClose = false;
      hasMenuNavigation = false;
      hasToolNavigation = false;
    }

     // Initialize View Tool and Menu Variables
    hasViewMenus = ((Boolean)arguments.getValue(
      "viewMenus", Boolean.TRUE)).booleanValue();
    // A non-Boolean value fails the cast. Both flags decide which menu and tool commands
    // buildCommands adds and updateCommandSetup enables, so they must be set before either runs.
    hasViewTools = ((Boolean)arguments.getValue(
      "viewTools", Boolean.TRUE)).booleanValue();
  }

  /**
   * Activators are built after the inherited startup because registration rejects a command the
   * container does not yet know. hasMultipleViews is read while the menus and tools are built.
   */
  protected void doStartup(Keywords arguments) throws ComponentException {
    super.doStartup(arguments);
    buildCommandActivators(arguments);
  }

  /**
   * Creates the Command Activators for all the commands defined directly by this 
   * Container. The activators will be registered with the container, and added
   * to the menubar or toolbar (as specified when the container was created).
   */
  protected void buildCommandActivators(Keywords arguments) {
    // The built lists are stored as arrays first, since installation and registration read them
    // back through getMenus and getTools.
    setMenus(buildMenus().toArray());
    setTools(buildTools().toArray());

    // install the local menus and tools
    if (SwingUtilities.isEventDispatchThread()) {
      // Runs directly on the event thread, because invokeAndWait must not be called from it.
      installCommandActivators();
    }
    else try {
      // Blocks until the components are installed, so startup returns only after the bar and tool
      // container hold them.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          installCommandActivators();
        }
      });
    }
    catch (InterruptedException exception) {
      // An interruption, or an exception thrown inside installation, goes to Assertion.fail and is
      // not rethrown here.
      Assertion.fail("Internal error detected");
    }
    catch (InvocationTargetException exception) {
      Assertion.fail("Internal error detected");
    }
  }

  /**
   * Registers the Command Activators of the container's menus and tools
   * and installs the menus and tools into the menubar and tool container.
   */
  private void installCommandActivators() {

    // initialize the menu activators
    if (getMenus().length > 0)  {
      // Activators are registered even without a menubar, so the commands still track them; only
      // the insertion into the bar depends on it.
      registerMenuCommandActivators();
      if (menuBar != null) {
        installContainerMenus();
      }
    }

    // initialize the tool activators
    if (getTools().length > 0)  {
      registerToolCommandActivators();
      if (toolContainer != null) {
        installContainerTools();
      }
    }
  }

  //========================================================================
  // Installing As a Nested Component

  /**
   * Installs the given view in this container.
   */
  protected void doInstall(Component parent, Keywords arguments) {
    // The view must be a View for the cast. Its visual part is installed before the inherited
    // install, and doUninstall removes it in mirror order.
    installVisualRepresentation((View) parent, arguments);
    super.doInstall(parent, arguments);
  }

  /**
   * Installs the view's visual representation in this container. The
   * default implementation does nothing.
   */
  protected void installVisualRepresentation(View parent, Keywords arguments) {
  }

  /**
   * Removes the given view from this container.
   */
  protected void doUninstall(Component parent, Keywords arguments) {
    // Mirror of doInstall: inherited uninstall first, visual removal last.
    super.doUninstall(parent, arguments);
    uninstallVisualRepresentation((View) parent, arguments);
  }

  /**
   * Removes the view's visual representation from this container. This is
   * the symmetric operation to
   * <tt>installVisualRepresentation(View, Keywords)</tt>. The default
   * implementation does nothing.
   */
  protected void uninstallVisualRepresentation(View parent, Keywords arguments) {
  }

  //========================================================================
  // Associating an Active View with a Container

  /** 
   * Adds the view's menus and tools to the container's menubar and
   * tool container (if any).
   */
  protected void activateViewActivators(View view, Keywords arguments) {
    JMenuBar menuBar = getMenuBar();
    JComponent toolContainer = getToolContainer();

    // Validate and repaint only when a bar exists, because repaintMenuBar dereferences it without
    // a check.
    if (menuBar != null) {
      installViewMenus(view);
      menuBar.validate();
      repaintMenuBar();
    }
    // Same guard for the tool container, which repaintToolContainer also uses unchecked.
    if (toolContainer != null) {
      installViewTools(view);
      toolContainer.validate();
      repaintToolContainer();
    }
  }

  /**
   * Removes the view's menus and tools from the menubar and tool
   * container (if any).
   */
  protected void deactivateViewActivators(View view, Keywords arguments) {
    JMenuBar menuBar = getMenuBar();
    JComponent toolContainer = getToolContainer();

    // Same order as activation: change the bar, then validate, then repaint.
    if (menuBar != null) {
      uninstallViewMenus(view);
      menuBar.validate();
      repaintMenuBar();
    }
    if (toolContainer != null) {
      uninstallViewTools(view);
      toolContainer.validate();
      repaintToolContainer();
    }
  }

  //========================================================================
  // Menu-Tool Support

  /**
   * Indicates whether activators to close the view should be included in
   * the menus of this container.
   * @return <tt>true</tt> if view closing activators should be included in
   *   the menus of this container, and <tt>false</tt> otherwise.
   */
  public boolean hasMenuClose() {
    return hasMenuClose;
  }

  /**
   * Indicates whether activators to navigate between views should be included in
   * the menus of this container.
   * @return <tt>true</tt> if view navigation activators should be included in
   *   the menus of this container, and <tt>false</tt> otherwise.
   */
  public boolean hasMenuNavigation() {
    return hasMenuNavigation;
  }

  /**
   * Indicates whether activators to close the view should be included in
   * the tools of this container.
   * @return <tt>true</tt> if view closing activators should be included in
   *   the tools of this container, and <tt>false</tt> otherwise.
   */
  public boolean hasToolClose() {
    return hasToolClose;
  }

  /**
   * Indicates whether activators to navigate between views should be included in
   * the toolbar of this container.
   * @return <tt>true</tt> if view navigation activators should be included in
   *   the toolbar of this container, and <tt>false</tt> otherwise.
   */
  public boolean hasToolNavigation() {
    return hasToolNavigation;
  }

  /**
   * Indicates whether view specific menus can be added to the
   * container.
   * @return <tt>true</tt> if view specific menus can be added to 
   *   the container, and <tt>false</tt> otherwise.
   */
  public boolean hasViewMenus() {
    return hasViewMenus;
  }

  /**
   * Indicates whether view specific tools can be added to the
   * container.
   * @return <tt>true</tt> if view tools can be added to the container, 
   *   and <tt>false</tt> otherwise.
   */
  public boolean hasViewTools() {
    return hasViewTools;
  }

  //========================================================================
  // Representing the State of a View

  /**
   * Makes a view state object appropriate for this container.
   * @return the new view state
   */
  protected AbstractViewContainer.ViewState makeViewState(View view) {
    // Every state made here is a SwingViewState; the view menu and tool methods cast getViewState
    // results to it.
    return new SwingViewState(view);
  }

  //========================================================================
  // Shared Menus and Toolbars

  /**
   * Returns the menubar associated this container.
   * @return the container's menubar, or null if the container does 
   *   not have a menubar.
   */
  protected final JMenuBar getMenuBar() {
    return menuBar;
  }

  /**
   * Returns the component that holds the container's and the active
   * view's toolbars.
   * @return the container's tool container, or null if the container does 
   *   not have one.
   */
  protected final JComponent getToolContainer() {
    return toolContainer;
  }

  /**
   * Returns the menu after which the container's and views' menus are
   * inserted into the menubar.
   */
  protected JMenu getLeftBorderMenu() {
    return leftBorderMenu;
  }

  /**
   * Returns the toolbar after which the container's and views' toolbars
   * are inserted into the tool container.
   */
  protected JToolBar getLeftBorderToolBar() {
    return leftBorderToolBar;
  }

  //========================================================================
  // Registering and Retrieving Container Command Activators/Controls

  /**
   * Returns all the local menus provided by this container.
   * @return the local menus for this container view.
   */
  public final Object []getMenus() {
    // Returns the stored array itself, not a copy.
    return containerMenus;
  }

  /**
   * Sets all the local menus provided by this container.
   * @param menus the local menus for this container view.
   */
  protected void setMenus(Object[] menus) {
    containerMenus = menus;
  }

  /**
   * Returns all the local toolbar components provide by this container.
   * @return the local toolbar components for this container view.
   */
  public final Object []getTools() {
    return containerTools;
  }

  /**
   * Sets all the local toolbar components provide by this container.
   * @param tools the local toolbar components for this container view.
   */
  protected void setTools(Object[] tools) {
    containerTools = tools;
  }

  /**
   * Returns all the local controls provide by this container.
   * @return the local controls for this container view.
   */
  public final Object []getLocalControls() {
    return containerLocalControls;
  }

  /**
   * Sets all the local controls provide by this container.
   * @param controls the local controls for this container view.
   */
  protected  void setLocalControls(Object[] controls) {
    containerLocalControls = controls;
  }

  //========================================================================
  // Registering and Unregistering Entries

  /**
   * Builds the commands common to all Swing view containers:<pre>
   *   blockView(view)
   *   unblockView(view)
   *   registerMenus(view, rootView, menus)
   *   unregisterMenus(view, rootView)
   *   lookupMenu(view, menuName)
   *   registerTools(view, rootView, tools)
   *   unregisterTools(view, rootView)
   *   lookupTool(view, toolName)</pre>
   * The menu commands are only built if view menus are enabled, the tool
   * commands only if view tools are enabled.
   * @see #blockViewEvents(View)
   * @see #unblockViewEvents(View)
   * @see #registerMenus(Keywords)
   * @see #unregisterMenus(Keywords)
   * @see #registerTools(Keywords)
   * @see #unregisterTools(Keywords)
   */
  protected void buildCommands() {
    // Inherited commands are built first, and the Swing commands are added after them.
    super.buildCommands();
    addCommand(new BlockViewCommand(this, BLOCK_VIEW));
    addCommand(new UnblockViewCommand(this, UNBLOCK_VIEW));

    // Without view menus, the three menu commands are never added. updateCommandSetup applies the
    // same guard so that it does not hit NoSuchCommandException.
    if (hasViewMenus) {
      addCommand(new RegisterMenusCommand(this, ViewContainer.REGISTER_VIEW_MENUS));
      addCommand(new UnregisterMenusCommand(this, ViewContainer.UNREGISTER_VIEW_MENUS));
      addCommand(new LookupMenuCommand(this, ViewContainer.LOOKUP_MENU));
    }

    if (hasViewTools) {
      addCommand(new RegisterToolsCommand(this, ViewContainer.REGISTER_VIEW_TOOLS));
      addCommand(new UnregisterToolsCommand(this, ViewContainer.UNREGISTER_VIEW_TOOLS));
      addCommand(new LookupToolCommand(this, ViewContainer.LOOKUP_TOOL));
    }
  }

  /**
   * Implements the command to add a view's menu to a container's menu bar.
   * If the view whose menus are being updated is currently active, then
   * the menubar is updated.
   */
  final void registerMenus(Keywords arguments) {
    View view = (View) arguments.getValue("view");
    View rootView = (View) arguments.getValue("rootView");
    // The menubar is rebuilt only when the changed tree belongs to the active view. Otherwise the
    // menus are just stored and appear on the next activation.
    boolean updateMenuBar = (getActiveView() == rootView) && (getMenuBar() != null);

    // The old menus are removed before the registration changes. uninstallViewMenus removes
    // exactly what the aggregate holds at that moment, so removing afterwards would miss replaced
    // menus.
    if (updateMenuBar) uninstallViewMenus(rootView);
    registerViewMenus(view, rootView, (Collection) arguments.getValue("menus"));
    if (updateMenuBar) {
      installViewMenus(rootView);
      // Validate relays out the bar after the remove and reinsert; the repaint then draws the
      // result at once.
      getMenuBar().validate();
      repaintMenuBar();
    }
  }

  /**
   * Implements the command to remove a view's menu from a container's menubar.
   * If the view whose menus are being updated is currently active, then
   * the menubar is updated.
   */
  final void unregisterMenus(Keywords arguments) {
    View view = (View) arguments.getValue("view");
    View rootView = (View) arguments.getValue("rootView");
    boolean updateMenuBar = (getActiveView() == rootView) && (getMenuBar() != null);

    // Same order as registerMenus: remove under the old registrations, change them, then reinsert.
    if (updateMenuBar) uninstallViewMenus(rootView);
    unregisterViewMenus(view, rootView);
    if (updateMenuBar) {
      installViewMenus(rootView);
      getMenuBar().validate();
      repaintMenuBar();
    }
  }

  /**
   * Implements the command to add a view's toolbar to a container's toolbar.
   * If the view whose tools are being updated is currently active, then
   * the toolbar is updated.
   */
  final void registerTools(Keywords arguments) {
    View view = (View) arguments.getValue("view");
    View rootView = (View) arguments.getValue("rootView");
    boolean updateTools = (getActiveView() == rootView) && (getToolContainer() != null);

    // Tools are pulled out before the registration changes, for the same reason as menus.
    if (updateTools) uninstallViewTools(rootView);
    registerViewTools(view, rootView, (Collection) arguments.getValue("tools"));
    if (updateTools) {
      installViewTools(rootView);
      getToolContainer().validate();
      repaintToolContainer();
    }
  }

  /**
   * Implements the command to remove a view's tools from a container's tool bar.
   * If the view whose tools are being updated is currently active, then
   * the tool bar is updated.
   */
  final void unregisterTools(Keywords arguments) {
    View view = (View) arguments.getValue("view");
    View rootView = (View) arguments.getValue("rootView");
    boolean updateTools = (getActiveView() == rootView) && (getToolContainer() != null);

    // Reinstalling after the removal puts the remaining tools back at the reference point.
    if (updateTools) uninstallViewTools(rootView);
    unregisterViewTools(view, rootView);
    if (updateTools) {
      installViewTools(rootView);
      getToolContainer().validate();
      repaintToolContainer();
    }
  }

  /**
   * This method sets up the component to start receiving commands.
   * When called outside the event dispatch thread, the setup is
   * scheduled asynchronously in that thread.
   */
  public void setupCommands() {

    // Unlike activation, this path is asynchronous. Off the event thread, setupCommands returns
    // before the inherited setup has run.
    if (SwingUtilities.isEventDispatchThread()) {
      super.setupCommands();
    }
    else {
      SwingUtilities.invokeLater( new Runnable() {
        public void run() {
          setup();
        }
      });
    }
  }

  /**
   * This method sets up the component to start receiving commands.
   * The super method is invoked in the GUI thread by setupCommands().
   */
  private void setup() {
    super.setupCommands();
  }

  /**
   * Updates the enabled state of the commands. The Swing-specific commands
   * are always enabled.
   */
  protected void updateCommandSetup() {
    super.updateCommandSetup();

    // Update the Swing-specific Commands
    try {
      // These are enabled on every update, after the inherited command states have been set.
      setCommandEnabled(BLOCK_VIEW, true);
      setCommandEnabled(UNBLOCK_VIEW, true);
      if (hasViewMenus) {
        setCommandEnabled(ViewContainer.REGISTER_VIEW_MENUS, true);
        setCommandEnabled(ViewContainer.UNREGISTER_VIEW_MENUS, true);
        setCommandEnabled(ViewContainer.LOOKUP_MENU, true);
      }
      if (hasViewTools) {
        setCommandEnabled(ViewContainer.REGISTER_VIEW_TOOLS, true);
        setCommandEnabled(ViewContainer.UNREGISTER_VIEW_TOOLS, true);
        setCommandEnabled(ViewContainer.LOOKUP_TOOL, true);
      }
    }
    catch(NoSuchCommandException exception) {
      // Only reachable if a command enabled here was never added. The view menu and tool guards
      // mirror buildCommands so that this does not happen.
      Assertion.fail("Internal error detected");
    }
  }

  //========================================================================
  // Creating Menus and Tools

  /**
   * Creates a list containing the objects that provide the local controls 
   * for this container. The default implementation returns an empty list, 
   * but subclasses can override this method if a container needs to add 
   * local components to itself.
   * @return a List containing the container's local controls
   */
  protected java.util.List buildLocalControls() {
    return new ArrayList(0);
  }

  /**
   * Creates a list of the menus for the Swing view container. By default,
   * the list holds at most one menu, built from the options specified when
   * the container is created: menu items for confirming and cancelling the
   * active view, and, if the container has multiple views, first, previous,
   * next and last view entries. If none of these options are specified,
   * the list is empty. Subclasses can override this method if additional
   * menus are needed.
   */
  protected java.util.List buildMenus() {

    // Container Menu: initialized with commands to close and navigate views
    java.util.List menus = new ArrayList(0);
    // Navigation entries need more than one view. With a single view and only navigation
    // requested, no menu is built and the list stays empty.
    if (hasMenuClose || (hasMenuNavigation && hasMultipleViews())) {
      JMenu menu = SwingViewUtilities.makeMenu(CONTAINER_MENU, null, null);

      // initially add the commands for closing the active view
      if (hasMenuClose) {
        menu.add(SwingViewUtilities.makeCommandMenuItem(
          new CommandTrigger(ViewContainer.CONFIRM_ACTIVE_VIEW, false, false), null, null));
        menu.add(SwingViewUtilities.makeCommandMenuItem(
          new CommandTrigger(ViewContainer.CANCEL_ACTIVE_VIEW, false, false), null, null));
      }

      // add the commands for navigating between views in the container
      if (hasMenuNavigation && hasMultipleViews()) {

        // separate the view close commands from the navigation commands
        if (hasMenuClose) menu.addSeparator();

        // enter the view navigation commands
        menu.add(SwingViewUtilities.makeCommandMenuItem(
        new CommandTrigger(ViewContainer.ACTIVATE_FIRST_VIEW, false, true), null, null));
        menu.add(SwingViewUtilities.makeCommandMenuItem(
        new CommandTrigger(ViewContainer.ACTIVATE_PREVIOUS_VIEW, false, true), null, null));
        menu.add(SwingViewUtilities.makeCommandMenuItem(
        new CommandTrigger(ViewContainer.ACTIVATE_NEXT_VIEW, false, true), null, null));
        menu.add(SwingViewUtilities.makeCommandMenuItem(
        new CommandTrigger(ViewContainer.ACTIVATE_LAST_VIEW, false, true), null, null));
      }

      // put the menu in the list of menus
      menus.add(menu);
    }
    return menus;
  }

  /**
   * Builds a list of the toolbars for the Swing view container. By default,
   * the list holds at most one toolbar, built from the options specified
   * when the container is created: buttons for confirming and cancelling
   * the active view, and, if the container has multiple views, first,
   * previous, next and last view buttons. If none of these options are
   * specified, the list is empty. Subclasses can override this method if
   * additional tools are needed.
   */
  protected java.util.List buildTools() {

    // Build All the Containers Tools
    java.util.List tools = new ArrayList(0);
    if (hasToolClose || (hasToolNavigation && hasMultipleViews())) {
      // The name is what doCustomizeComponent passes as the customization key; unnamed components
      // are skipped there.
      JToolBar toolBar = new JToolBar();
      toolBar.setName(CONTAINER_TOOL);

      // initially add the commands for closing the active view
      if (hasToolClose) {

        // enter the view closing commands
        toolBar.add(SwingViewUtilities.makeCommandButton(
          new CommandTrigger(ViewContainer.CONFIRM_ACTIVE_VIEW, false, false), null, getIcon("accept")));
        // getIcon returns null when the gif resource is absent, so a button may be built without
        // an icon.
        toolBar.add(SwingViewUtilities.makeCommandButton(
          new CommandTrigger(ViewContainer.CANCEL_ACTIVE_VIEW, false, false), null, getIcon("cancel")));
      }

      // add the commands for navigating between views in the container
      if (hasToolNavigation && hasMultipleViews()) {

        // separate the view closing buttons from the navigation buttons
        if (hasToolClose) toolBar.addSeparator();

        // enter the view navigation commands
        toolBar.add(SwingViewUtilities.makeCommandButton(
        new CommandTrigger(ViewContainer.ACTIVATE_FIRST_VIEW, false, true), null, getIcon("first")));
        toolBar.add(SwingViewUtilities.makeCommandButton(
        new CommandTrigger(ViewContainer.ACTIVATE_PREVIOUS_VIEW, false, true), null, getIcon("previous")));
        toolBar.add(SwingViewUtilities.makeCommandButton(
        new CommandTrigger(ViewContainer.ACTIVATE_NEXT_VIEW, false, true), null, getIcon("next")));
        toolBar.add(SwingViewUtilities.makeCommandButton(
        new CommandTrigger(ViewContainer.ACTIVATE_LAST_VIEW, false, true), null, getIcon("last")));
      }
      tools.add(toolBar);
    }
    return tools;
  }

  /**
   * Registers any Command Activators associated with the items of the
   * menus of this container.
   */
  protected void registerMenuCommandActivators() {
    // Every element must be a JMenu. Only the direct menu components are visited; items inside a
    // nested submenu are not registered.
    Object[] menus = getMenus();
    javax.swing.JMenu menu = null;
    java.awt.Component[] menuItems = null;
    SwingCommandActivator activator = null;

    for (int j = 0; j < menus.length; j++) {
      menu = (javax.swing.JMenu) menus[j];
      menuItems = menu.getMenuComponents();
      for (int i = 0; i < menuItems.length; i++) {

        // Register the Entry
        activator = SwingCommandActivator.getCommandActivator(
          (javax.swing.JComponent) menuItems[i]);
        // Components without an activator are skipped.
        if (activator != null) {
          try {
            addCommandActivator(activator);
          }
          catch (NoSuchCommandException exception) {
            // An activator whose command this container does not know is raised unchecked instead
            // of being ignored.
            throw new RuntimeException(
              "Activator for unknown command " +
              activator.getCommand() + " detected");
          }
        }
      }
    }
  }

  /**
   * Unregisters any Command Activators associated with the items of the
   * menus of this container.
   */
  protected void unregisterMenuCommandActivators() {
    // Mirror of registerMenuCommandActivators; it visits the same components, so the same
    // activators are removed.
    Object[] menus = getMenus();
    javax.swing.JMenu menu = null;
    java.awt.Component[] menuItems = null;
    SwingCommandActivator activator = null;

    for (int j = 0; j < menus.length; j++) {
      menu = (javax.swing.JMenu) menus[j];
      menuItems = menu.getMenuComponents();

      // remove each menu entry
      for (int i = 0; i < menuItems.length; i++) {
        activator = SwingCommandActivator.getCommandActivator(
          (javax.swing.JComponent) menuItems[i]);
        if (activator != null) {
          try {
            removeCommandActivator(activator);
          }
          catch (NoSuchCommandException exception) {
            throw new RuntimeException(
              "Activator for unknown command " +
              activator.getCommand() + " detected");
          }
        }
      }
    }
  }

  /**
   * Registers any Command Activators associated with the tools of
   * this container.
   */
  protected void registerToolCommandActivators() {
    Object[] tools = getTools();
    javax.swing.JToolBar toolBar = null;
    java.awt.Component[] buttons = null;
    SwingCommandActivator activator = null;

    for (int j = 0; j < tools.length; j++) {
      toolBar = (javax.swing.JToolBar) tools[j];
      // A toolbar's components include separators; the cast to JComponent holds for them too, as
      // JToolBar.Separator is a JComponent.
      buttons = toolBar.getComponents();
      for (int i = 0; i < buttons.length; i++) {

        // Register the Entry
        activator = SwingCommandActivator.getCommandActivator(
          (javax.swing.JComponent) buttons[i]);
        if (activator != null) {
          try {
            addCommandActivator(activator);
          }
          catch (NoSuchCommandException exception) {
            throw new RuntimeException(
              "Activator for unknown command " +
              activator.getCommand() + " detected");
          }
        }
      }
    }
  }

  /**
   * Unregisters any Command Activators associated with the tools of
   * this container.
   */
  protected void unregisterToolCommandActivators() {
    Object[] tools = getTools();
    javax.swing.JToolBar toolBar = null;
    java.awt.Component[] buttons = null;
    SwingCommandActivator activator = null;

    for (int j = 0; j < tools.length; j++) {
      toolBar = (javax.swing.JToolBar) tools[j];
      buttons = toolBar.getComponents();

      // remove each tool entry
      for (int i = 0; i < buttons.length; i++) {
        activator = SwingCommandActivator.getCommandActivator(
          (javax.swing.JComponent) buttons[i]);
        if (activator != null) {
          try {
            removeCommandActivator(activator);
          }
          catch (NoSuchCommandException exception) {
            throw new RuntimeException(
              "Activator for unknown command " +
              activator.getCommand() + " detected");
          }
        }
      }
    }
  }

  /**
   * Registers any Command Activators associated with the local controls of
   * this container. To do this the array containing all the local controls
   * is iterated over and if the component has a command activator, then it
   * is registered with the container.
   */
  protected void registerLocalCommandActivators() {
    // Requires setLocalControls to have set an array, and every element must be a JComponent.
    Object[] controls = getLocalControls();
    JComponent control = null;
    SwingCommandActivator activator = null;

    for (int i = 0; i < controls.length; i++) {
      control = (JComponent) controls[i];
      activator = SwingCommandActivator.getCommandActivator(control);
      if (activator != null) {
        try {
          addCommandActivator(activator);
        }
        catch (NoSuchCommandException exception) {
          throw new RuntimeException(
            "Activator for unknown command " +
            activator.getCommand() + " detected");
        }
      }
    }
  }

  /**
   * Unregisters any Command Activators associated with the local controls of
   * this container. To do this the array containing all the local controls
   * is iterated over and if the component has a command activator, then it
   * is unregistered from the container.
   */
  protected void unregisterLocalCommandActivators() {
    // Mirror of registerLocalCommandActivators over the same array.
    Object[] controls = getLocalControls();
    JComponent control = null;
    SwingCommandActivator activator = null;

    for (int i = 0; i < controls.length; i++) {
      control = (JComponent) controls[i];
      activator = SwingCommandActivator.getCommandActivator(control);
      if (activator != null) {
        try {
          removeCommandActivator(activator);
        }
        catch (NoSuchCommandException exception) {
          throw new RuntimeException(
            "Activator for unknown command " +
            activator.getCommand() + " detected");
        }
      }
    }
  }

  /** 
   * Insert the array of local menus into the menu bar. If there are no
   * local menus then the insertion is ignored.
   * @see #getLeftBorderMenu()
   */
  protected void installContainerMenus() {
    JMenuBar menuBar = getMenuBar();
    if (menuBar == null) return;
    Object[] containerMenus = getMenus();
    if (containerMenus.length <= 0) return;
    JMenu leftBorderMenu = getLeftBorderMenu();
    // Insertion index rules. NO_MENU sets -1, which appends. A left border found in the bar
    // inserts right after it. A null border, or one not in the bar, keeps 0 and inserts at the
    // front. Example: a border at index 1 gives position 2.
    int menuPosition = 0;

    // Compute the insertion point
    if (leftBorderMenu == NO_MENU) {
      menuPosition = -1;
    }
    else if (leftBorderMenu != null) {
      java.awt.Component[] menus = menuBar.getComponents();
      for (int i = 0; i < menus.length; i++) {
        if (menus[i] == leftBorderMenu) {
          menuPosition = i + 1;
          break;
        }
      }
    }

    // Add the Container menus in Sequential Order
    for (int i = 0; i < containerMenus.length; i++) {
      // The index advances after each insert so the menus keep their array order. With -1 every
      // add appends, which also keeps order.
      menuBar.add((JMenu) containerMenus[i], menuPosition);
      if (menuPosition != -1) menuPosition++;
    }
  }

  /**
   * Remove the container's menus from the menu bar.
   */
  protected void uninstallContainerMenus() {
    JMenuBar menuBar = getMenuBar();
    if (menuBar == null) return;
    Object[] containerMenus = getMenus();
    if (containerMenus.length <= 0) return;

    for (int i = 0; i < containerMenus.length; i++) {
      // Removal is by identity; Container.remove ignores a menu that is not currently a child.
      menuBar.remove((JMenuItem) containerMenus[i]);
    }
  }

  /**
   * Insert the array of local toolbars into the toolbar container and
   * validate the toolbar container's parent. If there are no local tools
   * then the insertion is skipped.
   * @see #getLeftBorderToolBar()
   */
  protected void installContainerTools() {
    JComponent toolContainer = getToolContainer();
    if (toolContainer == null) return;
    Object[] containerTools = getTools();
    if (containerTools.length > 0) {
      JToolBar leftBorderTool = getLeftBorderToolBar();
      // Starts at -1, which appends. A null border, or one not found among the children, leaves it
      // there. Example: a border at index 0 puts the first tool at 1 and the next at 2.
      int toolPosition = -1;

      // Compute the insertion point
      if (leftBorderTool != null) {
        java.awt.Component[] components = toolContainer.getComponents();
        for (int i = 0; i < components.length; i++) {
          if (components[i] == leftBorderTool) {
            toolPosition = i + 1;
            break;
          }
        }
      }

      // Add the Container tools in Sequential Order
      for (int i = 0; i < containerTools.length; i++) {
        toolContainer.add((JToolBar) containerTools[i], toolPosition);
        if (toolPosition != -1) toolPosition++;
      }
    }

    // Validate the Container
    Container parent = toolContainer.getParent();
    // The parent is validated even when no tools were added. A tool container not yet placed in a
    // hierarchy has no parent and is skipped.
    if (parent != null) parent.validate();
  }

  /**
   * Remove the container's toolbars from the toolbar container.
   */
  protected void uninstallContainerTools() {
    JComponent toolContainer = getToolContainer();
    if (toolContainer == null) return;
    Object[] containerTools = getTools();
    if (containerTools.length <= 0) return;

    for (int i = 0; i < containerTools.length; i++) {
      toolContainer.remove((JToolBar) containerTools[i]);
    }
  }

  /**
   * Associates a collection of menus with a view. The menu is stored with
   * the view so that when the view is activated, its menus can be inserted into
   * the enclosing view container.
   * @param view the view for which the menu is being registered
   * @param rootView the root view for which the menu is being registered
   * @param menus the collection of menus to install with the view
   */
  protected void registerViewMenus(View view, View rootView, Collection menus) {
    ((SwingViewState) getViewState(rootView)).addViewMenus(view, menus);
  }

  /**
   * Unassociates a view menu with the view.
   * @param view the view for which the menu is being unregistered
   * @param rootView the root view for which the menu is being unregistered
   */
  protected void unregisterViewMenus(View view, View rootView) {
    ((SwingViewState) getViewState(rootView)).removeViewMenus(view);
  }

  /**
   * Returns the menus associated with the given view.
   * @param view the view
   * @param rootView the root view
   * @return the menus associated with the view, or an empty collection if 
   *   no menus have been associated with the view.
   */
  protected Collection getViewMenus(View view, View rootView) {
    return ((SwingViewState) getViewState(rootView)).getViewMenus(view);
  }

  /**
   * Returns a collection of all the view menus contained within the specified view.
   * @param rootView the root view
   * @return all the menus in the view tree
   */
  protected Collection getAllViewMenus(View rootView) {
    return ((SwingViewState) getViewState(rootView)).getAllViewMenus();
  }

  /**
   * Associates tools with this view. The tools are stored with
   * the view so that when the view is activated, its tools can be inserted into
   * the enclosing view container.
   * @param view the view for which the tools are being registered
   * @param rootView the root view for which the tools are being registered
   * @param tools the tools to install with the view
   * @see #activateView(View, Keywords)
   */
  protected void registerViewTools(View view, View rootView, Collection tools) {
    ((SwingViewState) getViewState(rootView)).addViewTools(view, tools);
  }

  /**
   * Unassociates a view tool from the view.
   * @param view the view for which the tool is being unregistered
   * @param rootView the root view for which the tool is being unregistered
   */
  protected void unregisterViewTools(View view, View rootView) {
    ((SwingViewState) getViewState(rootView)).removeViewTools(view);
  }

  /**
   * Returns the tools associated with the view.
   * @param view the view 
   * @param rootView the root view
   * @return the tools associated with the view, or an empty collection.
   */
  protected Collection getViewTools(View view, View rootView) {
    return ((SwingViewState) getViewState(rootView)).getViewTools(view);
  }

  /**
   * Returns a collection of all the tools contained in a view tree.
   * @param rootView the root view
   * @return all the tools in the view tree
   */
  protected Collection getAllViewTools(View rootView) {
    return ((SwingViewState) getViewState(rootView)).getAllViewTools();
  }

  /** 
   * Insert the view menus into the menu bar after the container menus.
   * The menus are inserted in the order that they appear in the collection.
   * If the view has no menus, then this method does nothing.
   * @param view the view for which the menus are being installed
   * @see #activateView(View, Keywords)
   */
  protected void installViewMenus(View view) {
    JMenuBar menuBar = getMenuBar();
    if (menuBar == null) return;
    // The menus of the whole view tree, with duplicates dropped and cached by the view state.
    Collection componentMenus = getAllViewMenus(view);
    if (componentMenus.isEmpty()) return;
    JMenu leftBorderMenu = getLeftBorderMenu();
    // Same reference rules as installContainerMenus; then the container menu count is added so the
    // view menus follow them.
    int menuPosition = 0;

    // Compute the reference Point
    if (leftBorderMenu == NO_MENU) {
      menuPosition = -1;
    }
    else if (leftBorderMenu != null) {
      java.awt.Component[] menus = menuBar.getComponents();
      for (int i = 0; i < menus.length; i++) {
        if (menus[i] == leftBorderMenu) {
          menuPosition = i + 1;
          break;
        }
      }
    }

    // Add the View menus after the Container Menus
    if (menuPosition > -1 && containerMenus != null) {
      // Example: a border at index 1 and two container menus give 2 + 2 = 4. With -1 both groups
      // append, and the container menus come first because they were installed earlier.
      menuPosition += containerMenus.length;
    }

    // Add each menu after the Container menus
    java.util.Iterator iterator = componentMenus.iterator();
    while (iterator.hasNext()) {
      menuBar.add((JMenu) iterator.next(), menuPosition);
      if (menuPosition != -1) menuPosition++;
    }
  }

  /**
   * Remove the views menus from the menu bar.
   * @param view the view for which the menus are being removed
   * @see #deactivateView(View, Keywords)
   */
  protected void uninstallViewMenus(View view) {
    JMenuBar menuBar = getMenuBar();
    if (menuBar == null) return;
    Collection componentMenus = getAllViewMenus(view);
    if (componentMenus.isEmpty()) return;

    // Remove each menu from the menubar
    java.util.Iterator iterator = componentMenus.iterator();
    while (iterator.hasNext()) {
      // Removes whatever the aggregate holds now, so this must run before registrations change.
      menuBar.remove((JMenuItem) iterator.next());
    }
  }

  /**
   * Insert the view tools into the tool container, after the container's
   * own toolbar if it is installed, otherwise after the left border
   * toolbar.
   * @param view the view for which the tools are being installed
   */
  protected void installViewTools(View view) {
    JComponent toolContainer = getToolContainer();  
    if (toolContainer == null) return;
    Collection componentTools = getAllViewTools(view);
    if (componentTools.isEmpty()) return;
    // A snapshot of the children taken before inserting; the indexes below come from this
    // snapshot.
    java.util.List components = java.util.Arrays.asList(
      toolContainer.getComponents());
    Object[] containerTools = getTools();
    JComponent containerTool = null;
    int toolPosition = -1;

    // Find the Container's Tool in the Outer Tool Container
    if (containerTools != null) {
      for (int i = 0; i < containerTools.length; i++) {
        JToolBar candidate = (JToolBar) containerTools[i];
        // Only container toolbars actually inside this tool container count. The last such one in
        // the array becomes the reference.
        if (candidate.getParent() == toolContainer) {
          containerTool = candidate;
        }
      }
    }

    // Compute the Reference Point if there's No Container's Tool
    JToolBar leftBorderTool = getLeftBorderToolBar();
    // Example: a container toolbar at index 2 places view tools at 3, 4 and on. A left border not
    // among the children, NO_TOOLBAR included, gives indexOf -1, plus 1, so 0, the front.
    if (containerTool != null) {
      toolPosition = components.indexOf(containerTool) + 1;
    }
    else if (leftBorderTool != null) {
      toolPosition = components.indexOf(leftBorderTool) + 1;
    }

    // Add each tool after the reference point
    java.util.Iterator iterator = componentTools.iterator();
    while (iterator.hasNext()) {
      toolContainer.add((JToolBar) iterator.next(), toolPosition);
      // Incrementing keeps the collection order; -1 appends each in turn.
      if (toolPosition != -1) toolPosition++;
    }
  }

  /**
   * Remove the views tools from the tool bar.
   * @param view the view for which the tools are being removed
   */
  protected void uninstallViewTools(View view) {
    JComponent toolContainer = getToolContainer();  
    if (toolContainer == null) return;
    Collection componentTools = getAllViewTools(view);
    if (componentTools.isEmpty()) return;

    // Remove each Tool from the Outer Tool Container
    java.util.Iterator iterator = componentTools.iterator();
    while (iterator.hasNext()) {
      // Removal is by identity; toolbars that are not children are ignored.
      toolContainer.remove((JToolBar) iterator.next());
    }
  }

  //========================================================================
  // Processing Menu Selections

  /**
   * Blocks the processing of events from a view. It must be complemented
   * by a call to <tt>unblockViewEvents(View)</tt>.
   */
  protected abstract void blockViewEvents(View view);

  /**
   * Unblocks the processing of events from a view.
   */
  protected abstract void unblockViewEvents(View view);

  //========================================================================
  // Activating and Deacivating Views

  /**
   * Makes the specified view the current active view. The activation is
   * executed in the event dispatch thread.
   * @param view the view to activate
   * @param arguments the command arguments used to pass all the relevant
   *   information about a view being activated as a Keywords
   */
  public void activateView(View view, Keywords arguments) {

    // execute the view activation in the GUI thread
    if (SwingUtilities.isEventDispatchThread()) {
      // Runs directly on the event thread, where invokeAndWait must not be called.
      super.activateView(view, arguments);
    }
    else try {
      // Blocks the caller until activation is done, so the view is active when this method
      // returns.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          activate(view, arguments);
        }
      });
    }
    catch (InterruptedException exception) {
      // Failures inside the activation go to Assertion.fail; nothing is rethrown here.
      Assertion.fail("Internal error detected");
    }
    catch (InvocationTargetException exception) {
      Assertion.fail("Internal error detected");
    }
  }

  /**
   * Executes the specified view's activation; invoked in the GUI thread.
   */
  private void activate(View view, Keywords arguments) {
    super.activateView(view, arguments);
  }

  /**
   * Deactivates a view. The deactivation is executed in the event
   * dispatch thread.
   * @param view the view to deactivate
   * @param arguments the command arguments used to pass all the relevant
   *   information about the view being deactivated as a Keywords
   */
  public void deactivateView(View view, Keywords arguments) {

    // execute the view deactivation in the GUI thread
    if (SwingUtilities.isEventDispatchThread()) {
      // Same threading rule as activateView: direct on the event thread, otherwise wait for it.
      super.deactivateView(view, arguments);
    }
    else try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          deactivate(view, arguments);
        }
      });
    }
    catch (InterruptedException exception) {
      Assertion.fail("Internal error detected");
    }
    catch (InvocationTargetException exception) {
      Assertion.fail("Internal error detected");
    }
  }

  /**
   * Executes the specified view's deactivation; invoked in the GUI thread.
   */
  private void deactivate(View view, Keywords arguments) {
    super.deactivateView(view, arguments);
  }

  /**
   * Opens a view in this container. The operation is executed in the
   * event dispatch thread.
   * @param view the view to open
   * @return the result of the inherited open operation, or false if it
   *   could not be executed
   */
  protected boolean open(View view, Keywords arguments) {
    if (SwingUtilities.isEventDispatchThread()) {
      return super.open(view, arguments);
    }
    else {
      // A one-element array lets the Runnable hand back its result, since a captured local cannot
      // be assigned from inside it.
      final boolean[] opened = new boolean[] {false};
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            opened[0] = doOpen(view, arguments);
          }
        });
      }
      catch (InterruptedException exception) {
        Assertion.fail("Internal error detected");
      }
      catch (InvocationTargetException exception) {
        Assertion.fail("Internal error detected");
      }
      // Stays false if invokeAndWait failed and Assertion.fail returned.
      return opened[0];
    }
  }

  /**
   * Runs the inherited open; called only from the Runnable in open.
   */
  private boolean doOpen(View view, Keywords arguments) {
    return super.open(view, arguments);
  }

  /**
   * Closes a view in this container. The operation is executed in the
   * event dispatch thread.
   */
  protected boolean close(View view, Keywords arguments) {
    if (SwingUtilities.isEventDispatchThread()) {
      return super.close(view, arguments);
    }
    else {
      // Same result-passing pattern as open; false unless the inherited close ran and returned
      // true.
      final boolean[] closed = new boolean[] {false};
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            closed[0] = doClose(view, arguments);
          }
        });
      }
      catch (InterruptedException exception) {
        Assertion.fail("Internal error detected");
      }
      catch (InvocationTargetException exception) {
        Assertion.fail("Internal error detected");
      }
      return closed[0];
    }
  }

  /**
   * Runs the inherited close; called only from the Runnable in close.
   */
  private boolean doClose(View view, Keywords arguments) {
    return super.close(view, arguments);
  }

  //========================================================================
  // Updating the Display

  /**
   * forces a repaint of the entire menu bar.
   */
  protected void repaintMenuBar() {
    JMenuBar menuBar = getMenuBar();
    // Paints at once through update instead of scheduling a repaint. Callers invoke this only when
    // getMenuBar is not null.
    menuBar.update(menuBar.getGraphics());
  }

  /**
   * forces a repaint of the entire tool container.
   */
  protected void repaintToolContainer() {
    JComponent toolContainer = getToolContainer();
    // Same immediate paint for the tool container; callers check that it is not null.
    toolContainer.update(toolContainer.getGraphics());
  }

  //========================================================================
  // Customizing a Container
  /**
   * Customizes a view container. The container's customizable widgets are
   * customized with the merged customize properties, unless the container
   * is already customized and <tt>force</tt> is false.
   */
  public void customize(
    CustomizeProperties superCustomizeProperties, boolean force) {

    // Determine whether Customizing Is Needed
    super.customize(superCustomizeProperties, force);
    // The inherited customization always runs first. This container's widgets are skipped once
    // customized, unless force is set.
    if (isCustomized() && !force) return; // customizing not needed

    // Customize the Container
    CustomizeProperties myCustomizeProperties = new MergedCustomizeProperties(
      superCustomizeProperties, getCustomizeProperties());
    // The enclosing properties are merged with this container's own before the widgets are
    // customized.
    CustomizerManager customizerManager = getCustomizerManager();
    doCustomize(customizerManager, myCustomizeProperties);

    // Mark View as Being Customized
    setCustomized();
  }

  /**
   * Customizes a container. By default all its customizable widgets
   * are customized.
   *
   * @see #getCustomizableWidgets()
   */
  protected void doCustomize(CustomizerManager customizerManager,
                             CustomizeProperties customizeProperties) {
    java.awt.Component [] components = getCustomizableWidgets();
    for (int i = 0; i < components.length; i++) {
      // Widgets for whose class no customizer is returned are left unchanged.
      Customizer customizer = customizerManager.getCustomizer(
        components[i].getClass(), true);
      if (customizer != null) {
        doCustomizeComponent(customizer, customizeProperties, components[i]);
      }
    } 
  }

  /**
   * Helper method for customizing a widget.
   *
   * @param customizer customizer for widget
   * @param properties the current set of properties to customize
   * @param component the widget to customize
   */
  protected void doCustomizeComponent(Customizer customizer,
				      CustomizeProperties properties,
				      java.awt.Component component) {

    // Make sure That the Component Has a Name
    String objectName = component.getName();
    // The name is passed as the customization key, so unnamed widgets are never customized.
    if (objectName == null) return;

    // Invoke the Generic Component Customizer
    if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM)) {
      Debug.getPrintStream().println(
        "SwingViewContainer: :\t Customizing AWT Component " + 
        objectName + "\t instance of " + component.getClass().getName());
    }

    // A failing customizer is reported only when tracing is on; it never stops the remaining
    // widgets.
    try {
      customizer.customize(component, objectName, properties, null); // customize component
    }
    catch (Exception exception) { // customization failed
      if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM)) {
        Debug.getPrintStream().println("Unable to customizing AWT Component " + 
                                       objectName + " assigned to Container " + getName());
        exception.printStackTrace(Debug.getPrintStream());
      }
    }
  }

  /**
   * Returns the key for the collection of all CustomizeProperties for this
   * view.
   */
  public String getCustomizePropertiesName() {
    return CUSTOMIZE_PROPERTIES_NAME;
  }

  /**
   * Returns all the user interface objects that should be configured.
   */
  protected java.awt.Component[] getCustomizableWidgets() {
    // Only an initial capacity; the list grows as needed.
    ArrayList buffer = new ArrayList(19);

    // Menus, tools and local controls with all their descendants; a null array contributes
    // nothing.
    addComponent(buffer, getMenus());
    addComponent(buffer, getTools());
    addComponent(buffer, getLocalControls());

    return (java.awt.Component[]) buffer.toArray(
      new java.awt.Component[buffer.size()]);
  }

  /**
   * recursively collects the components and their children into the buffer.
   */
  private void addComponent(ArrayList buffer, Object [] objects) {
    if (objects == null) return;
    for (int i = 0; i < objects.length; i++) {
      // Objects already collected are skipped, so a component reachable twice is listed once.
      // Children are added before their parent.
      if (!buffer.contains(objects[i])) {
        // check whether we have to search deeper
        if (objects[i] instanceof JMenu) {
          // A JMenu keeps its items in a popup menu rather than as children, so getMenuComponents
          // is needed to reach them.
          addComponent(buffer, ((JMenu)objects[i]).getMenuComponents());
        }
        if (objects[i] instanceof Container) {
          addComponent(buffer, ((Container)objects[i]).getComponents());
        }
		    if (objects[i] instanceof java.awt.Component) {
          buffer.add(objects[i]);
        }
      }
    }
  }
 
  //========================================================================
  // Static Support

  /**
   * Loads the resource for the icon if available.
   */
  private static final ImageIcon getIcon(String iconName) {
    // The icon comes from a class-relative resource named iconName plus "_SMALL.gif"; for example,
    // "accept" gives "accept_SMALL.gif". A missing resource yields null.
    URL url = SwingViewContainer.class.getResource(iconName + "_SMALL.gif");
    return url == null ? null : new ImageIcon(url);
  }

  /**
   * An inner class for representing the current state of a view within 
   * this container. The state includes the menus and toolbars 
   * associated with the views of a view tree.
   */
  protected static class SwingViewState extends AbstractViewContainer.ViewState {

    //---------------------------------------------------------------------
    /*
     * Instance Variables
     */
    private Collection allViewMenus = null;
    /**
     * Maps each view to its menu collection; registering the same view again replaces the earlier
     * collection. allViewMenus is a cache where null means stale.
     */
    private final Map viewMenus = new HashMap(7);
    /**
     * Tool cache, with the same rule: null means recompute on the next getAllViewTools.
     */
    private Collection allViewTools = null;
    private final Map viewTools = new HashMap(7);
  
    //---------------------------------------------------------------------
    /*
     * Constructors
     */
    /**
     * Constructs the view state.
     */
    public SwingViewState(View view) {
      super(view);
    }

    //---------------------------------------------------------------------
    /*
     * Selectors
     */
    /**
     * Returns the map of view menus.
     */
    protected final Map getViewMenus() {
      return viewMenus;
    }

    /**
     * Returns the map of view tools.
     */
    protected final Map getViewTools() {
      return viewTools;
    }

    /**
     * Returns all the menus associated with view in a view tree.
     */
    public Collection getAllViewMenus() {
      // Filled lazily and rebuilt only after an add or remove has cleared it. The cache itself is
      // returned, not a copy.
      if (allViewMenus == null) {
        allViewMenus = computeAllViewMenus();
      }
      return allViewMenus;
    }

    /**
     * Sets the collection of all view menus to the specified collection.
     */
    protected final void setAllViewMenus(Collection menus) {
      allViewMenus = menus;
    }

    /**
     * Computes the collection of menus in all the views.
     */
    final synchronized private Collection computeAllViewMenus() {
      // Order follows getAllViews, then each view's collection order; a menu registered by two
      // views appears once.
      Collection allMenus = new ArrayList();
      java.util.Iterator allViews = getAllViews().iterator();
      java.util.Iterator viewMenus = null;
      Object menu = null;

      // Step Through Each View in the View Tree
      while (allViews.hasNext()) {

        // Add Each View Menu to The List of All Menus
        viewMenus = getViewMenus((View) allViews.next()).iterator();
        while (viewMenus.hasNext()) {
          menu = viewMenus.next();
          if (!allMenus.contains(menu)) {
            allMenus.add(menu);
          }
        }
      }
      return allMenus;
    }

    /**
     * Gets the Collection of menus associated with the view.
     */
    public Collection getViewMenus(View view) {
      Collection menus = (Collection) viewMenus.get(view);
      // Unknown views get a fresh empty list, so changes made to it are not stored.
      if (menus == null) return new ArrayList();
      else return menus;
    }
    
    /**
     * Sets the view's menus and invalidates the cached collection of all
     * menus.
     */
    public synchronized void addViewMenus(View view, Collection menus) {
      // The view also joins getAllViews so that its menus are included in the tree aggregate.
      viewMenus.put(view, menus);
      Collection allViews = getAllViews();
      if (!allViews.contains(view)) allViews.add(view);
      setAllViewMenus(null); // invalidate the cache
    }

    /**
     * Removes the view's menus and invalidates the cached collection of all
     * menus.
     */
    public synchronized void removeViewMenus(View view) {
      viewMenus.remove(view);
      // The view leaves getAllViews only when it has no tools, since the tool aggregate iterates it as well.
      if (!viewTools.containsKey(view)) getAllViews().remove(view);
      setAllViewMenus(null); // invalidate the cache
    }

    /**
     * Returns all the tools associated with views in the view tree.
     */
    public Collection getAllViewTools() {
      if (allViewTools == null) {
        allViewTools = computeAllViewTools();
      }
      return allViewTools;
    }

    /**
     * Sets the collection of all view tools to the specified collection.
     */
    protected final void setAllViewTools(Collection tools) {
      allViewTools = tools;
    }

    /**
     * Computes the collection of tools in all the views.
     */
    private synchronized Collection computeAllViewTools() {
      // Same order and duplicate rule as computeAllViewMenus.
      Collection allTools = new ArrayList();
      java.util.Iterator allViews = getAllViews().iterator();
      java.util.Iterator viewTools = null;
      Object tool = null;

      // Step Through Each View in the View Tree
      while (allViews.hasNext()) {

        // Add Each View Tool to The List of All Tools
        viewTools = getViewTools((View) allViews.next()).iterator();
        while (viewTools.hasNext()) {
          tool = viewTools.next();
          if (!allTools.contains(tool)) {
            allTools.add(tool);
          }
        }
      }
      return allTools;
    }

    /**
     * Gets the Collection of tools associated with the view.
     */
    public Collection getViewTools(View view) {
      Collection tools = (Collection) viewTools.get(view);
      if (tools == null) return new ArrayList();
      else return tools;
    }

    /**
     * Sets the view's tools and invalidates the cached collection of all
     * tools.
     * @param view the view that to register the tool
     * @param tools the toolbars for the view
     */
    public synchronized void addViewTools(View view, Collection tools) {
      // The view joins getAllViews, so its tools enter the aggregate on the next computation.
      viewTools.put(view, tools);
      Collection allViews = getAllViews();
      if (!allViews.contains(view)) allViews.add(view);
      setAllViewTools(null); // invalidate the cache
    }

    /**
     * Removes the view's tools and invalidates the cached collection of all
     * tools.
     */
    public synchronized void removeViewTools(View view) {
      viewTools.remove(view);
      // The view leaves getAllViews only when it has no menus, since the menu aggregate iterates it as well.
      if (!viewMenus.containsKey(view)) getAllViews().remove(view);
      setAllViewTools(null); // invalidate the cache
    }
  }
}
