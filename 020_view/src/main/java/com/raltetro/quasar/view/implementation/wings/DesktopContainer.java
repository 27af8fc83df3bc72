/*
 * Hosts views inside a wings internal window and gives that window a Workspace menu and a toolbar
 * whose entries trigger the confirm and cancel commands for the active view. The constructor takes
 * the window from the "window" argument or from makeWindow, and hooks the window's close event to
 * a save, revert or cancel choice. It then builds the menu and tool commands, but only where the
 * window has a menu bar or tool container. Next it builds the container menus and tools, registers
 * their command activators and installs them. The window, the containerMenus and containerTools
 * arrays and the two left-border anchors are shared state, read again whenever a view's menus or
 * tools are installed or removed. setMenus and setTools must run before the registration and
 * installation steps, because those steps read the arrays.
 */
package com.raltetro.quasar.view.implementation.wings;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.CommandAdapter;
import com.raltetro.quasar.component.CommandEvent;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.LocalizedStrings;
import com.raltetro.quasar.util.TraceLevel;
import com.raltetro.quasar.view.AbstractViewContainer;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.ViewTransaction;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.ImageIcon;

import org.wings.SButton;
import org.wings.SComponent;
import org.wings.SContainer;
import org.wings.SIcon;
import org.wings.SImageIcon;
import org.wings.SMenu;
import org.wings.SMenuBar;
import org.wings.SMenuItem;
import org.wings.SPanel;
import org.wings.SToolbar;
import org.wings.event.SInternalFrameAdapter;
import org.wings.event.SInternalFrameEvent;

public class DesktopContainer
    extends AbstractViewContainer
{
  /**
   * Name given to the Workspace menu built by buildMenus, so LOOKUP_MENU can find that menu by
   * this name.
   */
  public static final String CONTAINER_MENU = "containerMenu";
  public static final String CONTAINER_TOOL = "containerTool";

  /**
   * Constants of LocalizedStrings used in the implementation of this
   * Component.
   */
  protected static final LocalizedStrings VIEW_STRINGS =
      new LocalizedStrings("com.raltetro.quasar.view.implementation.swing.WingsViewStrings");

  /**
   * Bundle read by getMessage for the labels and question of the save-or-revert dialog shown when
   * the window is closed.
   */
  protected static final LocalizedStrings DIALOG_STRINGS =
      new LocalizedStrings("com.raltetro.quasar.view.implementation.swing.SwingDialogStrings");

  //
  // Private data
  //

  InternalViewWindow window = null;

  /**
   * Anchors for insertion: when set, container menus and tools go directly after the anchor. When
   * null, they are appended at the end of the menu bar or tool container.
   */
  private SMenu   leftBorderMenu = null;
  private SComponent leftBorderTool = null;

  /**
   * Set by the constructor from buildMenus and buildTools. Read by activator registration, by
   * installation and by getAllViewMenus and getAllViewTools, which index into these arrays without
   * a null check.
   */
  private Object[] containerMenus = null;
  private Object[] containerTools = null;
  private Object[] containerLocalControls = null;

  //==========================================================================
  // Public methods
  //==========================================================================
  public DesktopContainer()
      throws ComponentException
  {
    this(new Keywords());
  }

  /**
   * The "window" keyword lets a caller supply an existing window; otherwise makeWindow creates
   * one, and the field and the local variable both refer to it.
   */
  public DesktopContainer(Keywords arguments)
      throws ComponentException
  {
    super(arguments);
    InternalViewWindow window = (InternalViewWindow) arguments.getValue("window");
    if (window == null) {
      window = this.window = makeWindow(arguments);
    }
    else {
      this.window = window;
    }
    // The local window is assigned in one branch, so a separate final copy is needed for the
    // anonymous listener to capture it.
    final InternalViewWindow finalWindow = window;
    // When both commands are enabled, the user picks Save (confirm), Revert (cancel) or Cancel,
    // with Revert as the default. Picking Cancel leaves close false, so the window is not
    // disposed. With only one command enabled, that command runs without asking. With neither
    // enabled, nothing runs and the window stays.
    window.addInternalFrameListener(new SInternalFrameAdapter() {
        public void internalFrameClosed(SInternalFrameEvent event)
        {
          boolean confirmActive = false;
          boolean cancelActive = false;
          boolean close = false;
          try {
            confirmActive = isCommandEnabled(ViewContainer.CONFIRM_ACTIVE_VIEW);
            cancelActive = isCommandEnabled(ViewContainer.CANCEL_ACTIVE_VIEW);
          }
          catch (ComponentException e) {
            // The listener cannot rethrow the checked exception, so it reports it as an assertion
            // failure; both flags then keep whatever value they had, starting from false.
            Assertion.fail("Internal error detected");
          }
          if (confirmActive && cancelActive) {
            Locale locale = Locale.getDefault();
            String save = getMessage("SAVE", locale);
            String revert = getMessage("REVERT", locale);
            String choice = getViewManager()
                .openChoiceDialog(
                    getMessage("ASK_SAVE_OR_REVERT", locale),
                    new String[] {
                    save,
                    revert,
                    getMessage("CANCEL", locale)
                },
                    revert);
            if (choice.equals(save)) {
              close = closeActiveView(false);
            }
            else if (choice.equals(revert)) {
              close = closeActiveView(true);
            }
          }
          else if (confirmActive) {
            close = closeActiveView(false);
          }
          else if (cancelActive) {
            close = closeActiveView(true);
          }
          if (close) finalWindow.dispose();
        }
    });
    Assertion.checkNotNull(this.window, "this.window");
    // The menu and tool commands exist only when the window offers a menu bar or tool container;
    // setupCommands enables them under the same conditions.
    if (getMenuBar() != null) buildMenuCommands();
    if (getToolContainer() != null) buildToolCommands();

    // The arrays must be stored before registering activators and installing, since both read them
    // through getMenus and getTools.
    setMenus(buildMenus().toArray());
    registerMenuCommandActivators();
    installContainerMenus();
    setTools(buildTools().toArray());
    registerToolCommandActivators();
    installContainerTools();
  }

  public final Object[] getMenus()
  {
    return containerMenus;
  }

  protected void setMenus(Object[] aMenu)
  {
    containerMenus = aMenu;
  }

  public final Object[] getTools()
  {
    return containerTools;
  }

  protected void setTools(Object[] aTool)
  {
    containerTools = aTool;
  }

  public final Object[]  getLocalControls()
  {
    return containerLocalControls;
  }

  protected void setLocalControls(Object[] aTool)
  {
    containerLocalControls = aTool;
  }


  //
  // Private methods
  //
  private static final String getText(String key, Locale locale)
  {
    return VIEW_STRINGS.getString(key, locale);
  }

  static final String getMessage(String key, Locale locale)
  {
    return DIALOG_STRINGS.getString(key, locale);
  }

  private static final SIcon getIcon(String iconName)
  {
    // Icons are looked up relative to the StackingContainer class.
    URL url = StackingContainer.class.getResource(iconName + "_SMALL.gif");
    return url == null ? null : new SImageIcon(new ImageIcon(url));
  }

  /**
   * Runs the cancel or confirm command inside one view transaction and passes confirm=FALSE in the
   * arguments. The command's Boolean result becomes the return value and the transaction is
   * committed. If a ComponentException occurs, it is traced at the configured level, the
   * transaction is rolled back and false is returned, so the caller keeps the window open.
   */
  final boolean closeActiveView(boolean cancel)
  {
    ViewManager viewManager = getViewManager();
    ViewTransaction transaction = viewManager.beginTransaction();
    Keywords arguments = new Keywords("viewTransaction",
                                      transaction,
                                      "confirm",
                                      Boolean.FALSE);
    boolean close = false;
    try {
      close = cancel
          ? ((Boolean)performCommand(CANCEL_ACTIVE_VIEW, arguments)).booleanValue()
          : ((Boolean)performCommand(CONFIRM_ACTIVE_VIEW, arguments)).booleanValue();
      viewManager.commitTransaction(transaction);
    }
    catch (ComponentException e) {
      if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.LOW)) {
        Debug.trace("com.raltetro.quasar.view", "Exception " + e + " encountered during view's closing");
        if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.FULL)) {
          e.printStackTrace(Debug.getPrintStream());
        }
      }
      viewManager.rollbackTransaction(transaction);
    }
    return close;
  }

  /**
   * Factory that the constructor calls only when no "window" argument is given; here it ignores
   * the arguments, and a subclass can override it to supply its own window type.
   */
  public InternalViewWindow makeWindow(Keywords arguments)
  {
    return new InternalViewWindow();
  }

  public final InternalViewWindow getWindow()
  {
    return window;
  }

  public final void setWindow(InternalViewWindow aWindow)
  {
    window = aWindow;
  }

  protected final SPanel getRootPanel()
  {
    return window.getRootPanel();
  }

  /**
   * Returns the window's menu bar, which may be null; callers check for null before building or
   * installing menus.
   */
  public final SMenuBar getMenuBar()
  {
    return window.getWindowMenuBar();
  }

  public final SContainer getToolContainer()
  {
    return window.getWindowToolContainer();
  }

  /**
   * Puts the view's menus and tools into the window, but only into the menu bar or tool container
   * that actually exists.
   */
  protected void activateViewActivators(View view, Keywords arguments)
  {
    SMenuBar menuBar = getMenuBar();
    SContainer toolContainer = getToolContainer();

    if (menuBar != null) {
      installViewMenus(view);
      repaintMenuBar();
    }
    if (toolContainer != null) {
      installViewTools(view);
      repaintToolContainer();
    }
  }

  protected void activateVisualRepresentation(View view, Keywords arguments)
  {
    // The view's visual representation must be a wings SComponent, or this cast fails.
    getWindow().getRootPanel().add((SComponent) view.getVisualRepresentation());
  }

  /**
   * The window is shown even when the superclass open fails, and is then hidden again. The reload
   * is resumed in both cases.
   */
  protected boolean open(View view, Keywords arguments)
  {
    boolean open = super.open(view, arguments);
    openWindow();
    if (!open) {
      window.setVisible(false);
    }
    WingsApplication.getApplication().resumeReload();
    return open;
  }

  public boolean closeView(View view, Keywords arguments)
  {
    // Once the view is closed, this whole container is shut down. The application reload resumes
    // only when no components remain.
    boolean result = super.closeView(view, arguments);
    if (result) {
      try {
        shutdown(new Keywords());
      }
      catch (ComponentException e) {
        Assertion.fail("Shutdown of " + this + " failed due to " + e);
      }
    }
    if (getComponents().isEmpty()) WingsApplication.getApplication().resumeReload();
    return result;
  }

  private void openWindow()
  {
    window.setVisible(true);
  }

  /**
   * Adds a listener to SET_VIEW_LABEL so that a non-null "label" argument becomes the window
   * title. If that command does not exist, no listener is added.
   */
  protected void buildCommands()
  {
    super.buildCommands();
    try {
      Command command = lookupCommand(SET_VIEW_LABEL);
      command.addCommandListener(new CommandAdapter() {
          public void commandPerformed(CommandEvent event)
          {
            Keywords arguments = event.getArguments();
            String label = (String) arguments.getValue("label");
            if (label != null) {
              window.setTitle(label);
            }
          }
      });
    }
    catch (NoSuchCommandException e) {}
  }

  public void buildMenuCommands()
  {
    // When the view's root is the active view, its menus are taken out before registering and put
    // back afterwards, so the menu bar shows the new set. For an inactive view, only the
    // registration takes place.
    addCommand(new Command(REGISTER_VIEW_MENUS) {
        public Object perform(Keywords arguments)
        {
          View view = (View) arguments.getValue("view");
          View rootView = (View) view.getRootComponent();
          boolean isActive = getActiveView() == rootView;
          if (isActive) {
            uninstallViewMenus(rootView);
          }
          registerViewMenus(view, (Collection) arguments.getValue("menus"));
          if (isActive) {
            installViewMenus(rootView);
            repaintMenuBar();
          }
          return null;
        }
    });
    // Scans the menus of the given view's root view and returns the first whose name equals
    // "menuName", or null. With the default getAllViewMenus, "containerMenu" finds the Workspace
    // menu.
    addCommand(new Command(LOOKUP_MENU) {
        public Object perform(Keywords arguments)
        {
          Iterator menus = getAllViewMenus
              ((View) ((View)arguments.getValue("view")).getRootComponent())
              .iterator();
          SMenu menu = null;
          SMenu candidate = null;
          while (menus.hasNext()) {
            candidate = (SMenu)  menus.next();
            String name = candidate.getName();
            if (name != null && name.equals(arguments.getValue("menuName"))) {
              menu = candidate;
              break;
            }
          }
          return menu;
        }
    });
  }

  /**
   * If the first removal throws, the second is skipped, because both share one try block.
   */
  protected void removeMenuCommands()
  {
    try {
      removeCommand(REGISTER_VIEW_MENUS);
      removeCommand(LOOKUP_MENU);
    }
    catch (NoSuchCommandException e) {}
  }

  public void buildToolCommands()
  {
    // Tool commands
    addCommand(new Command(REGISTER_VIEW_TOOLS) {
        public Object perform(Keywords arguments)
        {
          View view = (View) arguments.getValue("view");
          View rootView = (View) view.getRootComponent();
          boolean isActive = getActiveView() == rootView;
          if (isActive) {
            uninstallViewTools(rootView);
          }
          registerViewTools(view, (Collection) arguments.getValue("tools"));
          if (isActive) {
            installViewTools(rootView);
            repaintToolContainer();
          }
          return null;
        }
    });
    // Returns the first toolbar of the root view whose name equals "toolName", or null;
    // "containerToolbar" matches the toolbar from buildTools.
    addCommand(new Command(LOOKUP_TOOL) {
        public Object perform(Keywords arguments)
        {
          Iterator tools = getAllViewTools
              ((View) ((View)arguments.getValue("view")).getRootComponent())
              .iterator();
          String toolName = (String) arguments.getValue("toolName");
          SToolbar tool = null;
          SToolbar candidate = null;
          while (tools.hasNext()) {
            candidate = (SToolbar)  tools.next();
            String name = candidate.getName();
            if (name != null && name.equals(toolName)) {
              tool = candidate;
              break;
            }
          }
          return tool;
        }
    });
  }

  protected void removeToolCommands()
  {
    try {
      removeCommand(REGISTER_VIEW_TOOLS);
      removeCommand(LOOKUP_TOOL);
    }
    catch (NoSuchCommandException e) {}
  }

  /**
   * Enables the menu and tool commands only when the matching bar exists, the same condition under
   * which the constructor added them. A missing command is ignored.
   */
  public void setupCommands()
  {
    super.setupCommands();

    // Menu and tool commands
    try {
      if (getMenuBar() != null) {
        setCommandEnabled(REGISTER_VIEW_MENUS, true);
        setCommandEnabled(LOOKUP_MENU, true);
      }
      if (getToolContainer() != null) {
        setCommandEnabled(REGISTER_VIEW_TOOLS, true);
        setCommandEnabled(LOOKUP_TOOL, true);
      }
    }
    catch (NoSuchCommandException e) {}
  }

  //
  // Protected methods
  //
  protected void registerViewMenus(View view, Collection menus)
  {
  }

  /**
   * Empty hooks: by default registration stores nothing, and a subclass overrides them to keep
   * per-view menus and tools.
   */
  protected void unregisterViewMenus(View view)
  {
  }

  protected void registerViewTools(View view, Collection tools)
  {
  }

  protected void unregisterViewTools(View view)
  {
  }

  /**
   * The default ignores the view and returns a fixed-size list backed by the container's own menu
   * array.
   */
  protected Collection getAllViewMenus(View view)
  {
    return java.util.Arrays.asList(getMenus());
  }

  protected Collection getAllViewTools(View view)
  {
    return java.util.Arrays.asList(getTools());
  }

  /**
   * Looks only at the direct items of each container menu; items inside nested submenus are not
   * visited. Each item with an attached activator is registered, items without one are skipped,
   * and an activator naming an unknown command becomes a RuntimeException.
   */
  protected void registerMenuCommandActivators()
  {
    Object[] menus = getMenus();
    SMenu menu = null;
    WingsCommandActivator activator = null;
    int menuItemCount = 0;
    for (int j = 0; j < menus.length; j++) {
      menu = (SMenu) menus[j];
      menuItemCount = menu.getMenuComponentCount();
      for (int i = 0; i < menuItemCount; i++) {
        activator = WingsCommandActivator.getCommandActivator(menu.getMenuComponent(i));
        if (activator != null) {
          try {
            addCommandActivator(activator);
          }
          catch (NoSuchCommandException e) {
            throw new RuntimeException("Activator for unknown command " + activator.getCommand() + " detected");
          }
        }
      }
    }
  }

  /**
   * Reverse of registerMenuCommandActivators: it walks the same items and removes their
   * activators, so it must see the same menu array that was registered.
   */
  protected void unregisterMenuCommandActivators()
  {
    Object[] menus = getMenus();
    SMenu menu = null;
    WingsCommandActivator activator = null;
    int menuItemCount = 0;
    for (int j = 0; j < menus.length; j++) {
      menu = (SMenu) menus[j];
      menuItemCount = menu.getMenuComponentCount();
      for (int i = 0; i < menuItemCount; i++) {
        activator = WingsCommandActivator.getCommandActivator(menu.getMenuComponent(i));
        if (activator != null) {
          try {
            removeCommandActivator(activator);
          }
          catch (NoSuchCommandException e) {
            throw new RuntimeException("Activator for unknown command " + activator.getCommand() + " detected");
          }
        }
      }
    }
  }

  /**
   * Same as the menu version but reads the direct components of each toolbar, so each button
   * carrying an activator is registered.
   */
  protected void registerToolCommandActivators()
  {
    Object[] tools = getTools();
    SToolbar tool = null;
    SComponent[] components = null;
    WingsCommandActivator activator = null;
    for (int j = 0; j < tools.length; j++) {
      tool = (SToolbar) tools[j];
      components = tool.getComponents();
      for (int i = 0; i < components.length; i++) {
        activator = WingsCommandActivator.getCommandActivator(components[i]);
        if (activator != null) {
          try {
            addCommandActivator(activator);
          }
          catch (NoSuchCommandException e) {
            throw new RuntimeException("Activator for unknown command " + activator.getCommand() + " detected");
          }
        }
      }
    }
  }

  /**
   * Removes the activators added by registerToolCommandActivators from the same toolbar
   * components.
   */
  protected void unregisterToolCommandActivators()
  {
    Object[] tools = getTools();
    SToolbar tool = null;
    SComponent[] components = null;
    WingsCommandActivator activator = null;
    for (int j = 0; j < tools.length; j++) {
      tool = (SToolbar) tools[j];
      components = tool.getComponents();
      for (int i = 0; i < components.length; i++) {
        activator = WingsCommandActivator.getCommandActivator(components[i]);
        if (activator != null) {
          try {
            removeCommandActivator(activator);
          }
          catch (NoSuchCommandException e) {
            throw new RuntimeException("Activator for unknown command " + activator.getCommand() + " detected");
          }
        }
      }
    }
  }


  /**
   * Builds the container menus and puts them into a list.
   *
   * @return a List instance that contains the menus.
   */
  public List buildMenus()
  {
    // Only one menu is built here, despite the list's initial capacity of two. Its labels come
    // from VIEW_STRINGS in the default locale.
    List menus = new ArrayList(2);
    Locale currentLocale = Locale.getDefault();
    SMenu menuWorkspace = new SMenu();
    menuWorkspace.setName(CONTAINER_MENU);
    menuWorkspace.setText(getText("WORKSPACE", currentLocale));
    CommandTrigger activator;
    SMenuItem menuItem = new SMenuItem(getText("ACCEPT", currentLocale));
    // Each CommandTrigger is associated with its item, which is how the activator registration
    // later finds it through WingsCommandActivator.
    activator = new CommandTrigger(ViewContainer.CONFIRM_ACTIVE_VIEW);
    activator.associateElement(menuItem);
    menuWorkspace.add(menuItem);
    menuItem = new SMenuItem(getText("CANCEL", currentLocale));
    activator = new CommandTrigger(ViewContainer.CANCEL_ACTIVE_VIEW);
    activator.associateElement(menuItem);
    menuWorkspace.add(menuItem);

    menus.add(menuWorkspace);
    return menus;
  }

  /**
   * Builds the container tools and puts them into a list.
   *
   * @return a List instance that contains the tools.
   */
  public List buildTools()
  {
    List tools = new ArrayList(2);
    SToolbar windowTool = new SToolbar();
    windowTool.setName("containerToolbar");
    CommandTrigger activator;
    // getIcon returns null when the image resource is missing, giving a button with no icon.
    SButton tool = new SButton(getIcon("accept"));
    activator = new CommandTrigger(ViewContainer.CONFIRM_ACTIVE_VIEW);
    activator.associateElement(tool);
    windowTool.add(tool);
    tool = new SButton(getIcon("cancel"));
    activator = new CommandTrigger(ViewContainer.CANCEL_ACTIVE_VIEW);
    activator.associateElement(tool);
    windowTool.add(tool);

    tools.add(windowTool);
    return tools;
  }

  /**
   * Builds the local controls of the container.
   *
   * @return an empty List instance.
   */
  protected List buildLocalControls()
  {
    return new ArrayList(0);
  }


  protected void installViewMenus(View view)
  {
    SMenuBar menuBar = getMenuBar();
    if (menuBar != null) {
      Collection componentMenus = getAllViewMenus(view);
      if (!componentMenus.isEmpty()) {
        // Example: if the left-border menu sits at index 2, the position becomes 3, then 3 + 1
        // container menu = 4, so view menus go to 4, 5 and so on. If the anchor is set but not
        // found, -1 + 1 = 0 and the view menus go first. With no anchor, they are appended.
        int menuPosition = -1;
        if (leftBorderMenu != null) {
          SComponent[] menus = menuBar.getComponents();
          for (int i = 0; i < menus.length; i++) {
            if (menus[i] == leftBorderMenu) {
              menuPosition = i + 1;
              break;
            }
          }
          // The number of menus installed by the container itself
          // is added to get the position for the first menu of the
          // view itself.
          menuPosition += getMenus().length;
        }
        Iterator iterator = componentMenus.iterator();
        while (iterator.hasNext()) {
          if (menuPosition >= 0) {
            menuBar.add((SMenu)iterator.next(), menuPosition++);
          }
          else {
            menuBar.add((SMenu)iterator.next());
          }
        }
      }
    }
  }

  /**
   * Removes each of the view's menus from the bar. It uses the same collection that
   * installViewMenus added, so both must return matching menus.
   */
  protected void uninstallViewMenus(View view)
  {
    SMenuBar menuBar = getMenuBar();
    if (menuBar != null) {
      Collection componentMenus = getAllViewMenus(view);
      if (!componentMenus.isEmpty()) {
        Iterator iterator = componentMenus.iterator();
        while (iterator.hasNext()) {
          menuBar.remove((SMenuItem) iterator.next());
        }
      }
    }
  }

  protected void installViewTools(View view)
  {
    SContainer toolContainer = getToolContainer();
    if (toolContainer != null) {
      Collection componentTools = getAllViewTools(view);
      if (!componentTools.isEmpty()) {
        List components = Arrays.asList(toolContainer.getComponents());
        Object[] containerTools = getTools();
        SComponent containerTool = null;
        SToolbar containerToolbar = null;
        int toolPosition = -1;
        // There is no break, so the last container toolbar whose parent is this tool container
        // becomes the anchor.
        for (int i = 0; i < containerTools.length; i++) {
          containerToolbar = (SToolbar) containerTools[i];
          if (containerToolbar.getParent() == toolContainer) {
            containerTool = containerToolbar;
	  }
        }
        // View toolbars go right after that container toolbar, or else after the left-border tool.
        // Example: container toolbar at index 1 gives positions 2, 3. If the anchor is not in the
        // list, indexOf gives -1 and the position 0 inserts at the front.
        if (containerTool != null) {
	  toolPosition = components.indexOf(containerTool) + 1;
        }
        else if (leftBorderTool != null) {
          toolPosition = components.indexOf(leftBorderTool) + 1;
        }
        Iterator iterator = componentTools.iterator();
        while (iterator.hasNext()) {
          toolContainer.add((SToolbar)iterator.next(), toolPosition);
          // With no anchor, the position stays -1 for every toolbar instead of counting up.
          if (toolPosition != -1) ++toolPosition;
        }
      }
    }
    // Reloads the tool container so the changed toolbars are shown.
    toolContainer.reload(1);
  }

  /**
   * Removes each of the view's toolbars from the tool container and then reloads it.
   */
  protected void uninstallViewTools(View view)
  {
    SContainer toolContainer = getToolContainer();
    if (toolContainer != null) {
      Collection componentTools = getAllViewTools(view);
      if (!componentTools.isEmpty()) {
        Iterator iterator = componentTools.iterator();
        while (iterator.hasNext()) {
          toolContainer.remove((SToolbar) iterator.next());
        }
      }
    }
    toolContainer.reload(1);
  }

  /**
   * Unlike installViewMenus, no container-menu count is added, because these are the container
   * menus themselves, placed right after the anchor or appended.
   */
  protected void installContainerMenus()
  {
    SMenuBar menuBar = getMenuBar();
    if (menuBar != null) {
      Object[] containerMenus = getMenus();
      if (containerMenus.length > 0) {
        int menuPosition = -1;
        if (leftBorderMenu != null) {
          SComponent[] menus = menuBar.getComponents();
          for (int i = 0; i < menus.length; i++) {
            if (menus[i] == leftBorderMenu) {
              menuPosition = i + 1;
              break;
            }
          }
        }
        for (int i = 0; i < containerMenus.length; i++) {
          if (menuPosition >= 0) {
            menuBar.add((SMenu)containerMenus[i], menuPosition++);
          }
          else {
            menuBar.add((SMenu)containerMenus[i]);
          }
        }
      }
    }
  }

  /**
   * Places the container toolbars right after the left-border tool, or at the end when there is no
   * anchor, then reloads the tool container.
   */
  protected void installContainerTools()
  {
    SContainer toolContainer = getToolContainer();
    if (toolContainer != null) {
      Object[] containerTools = getTools();
      if (containerTools.length > 0) {
        int toolPosition = -1;
        if (leftBorderTool != null) {
          SComponent[] components = toolContainer.getComponents();
          for (int i = 0; i < components.length; i++) {
            if (components[i] == leftBorderTool) {
              toolPosition = i + 1;
              break;
            }
          }
        }
        for (int i = 0; i < containerTools.length; i++) {
          if (toolPosition >= 0) {
            toolContainer.add((SToolbar)containerTools[i], toolPosition++);
          }
          else {
            toolContainer.add((SToolbar)containerTools[i]);
          }
        }
      }
      toolContainer.reload(1);
    }
  }

  /**
   * Hook for repainting the menu bar; currently does nothing.
   */
  final void repaintMenuBar()
  {
  }

  /**
   * Reloads the tool container of the internal view window.
   */
  final void repaintToolContainer()
  {
    // No null check here; callers invoke this only after confirming the tool container exists.
    SComponent toolContainer = getToolContainer();
    toolContainer.reload(1);
  }

  //==========================================================================
  // Utilities
  //==========================================================================

  //==========================================================================
  // Data members
  //==========================================================================

}
