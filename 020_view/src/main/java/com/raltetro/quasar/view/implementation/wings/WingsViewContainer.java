/*
 * Connects a Wings (SComponent-based) view container to the quasar view framework. Initialization
 * reads keyword arguments for the container panel, an optional tool container, the close and
 * navigation activators, and whether views may contribute tools. Startup enlists the container
 * with the WingsApplication, makes sure a container panel exists, builds the container's own
 * toolbar, registers each button's command activator and inserts the toolbar into the tool
 * container. Activating a view adds its visual representation to the panel and inserts its
 * toolbars next to the container or left border toolbar; deactivating reverses both. Per-root-view
 * tool lists are kept in WingsViewState, open/closeView record and restore the blocker that opened
 * each view, and customization applies merged properties to the named widgets of the tools and
 * local controls.
 */
package com.raltetro.quasar.view.implementation.wings;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.CommandController;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.MergedCustomizeProperties;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.misc.customize.CustomizeProperties;
import com.raltetro.quasar.misc.customize.Customizer;
import com.raltetro.quasar.misc.customize.CustomizerManager;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;
import com.raltetro.quasar.view.AbstractViewContainer;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.wings.SComponent;
import org.wings.SContainer;
import org.wings.SToolbar;

/**
 * WingsViewContainer is a 'Container' of View Objects. In Wings every View is
 * paint in a container, so we found it a good Idea to have an own Implementation
 * for a ViewContainer for Wings
 */
public class WingsViewContainer extends AbstractViewContainer
{

    /**
     * Name given to the toolbar that buildTools generates; doCustomizeComponent skips components
     * without a name, so this name is what lets that toolbar be customized.
     */
    public static final String CONTAINER_TOOL = "containerTool";

    /**
     * Returned by getCustomizePropertiesName as the key for this container's customize properties.
     */
    private static final String CUSTOMIZE_PROPERTIES_NAME =
            "com.raltetro.quasar.view.implementation.wings.WingsViewContainer";

    // Default for the keyword "leftBorder" of "toolContainer" when no
    // left border tool bar is given.
    private static final SToolbar NO_TOOLBAR = new SToolbar();

    // - toolContainer is used only if containers should contain tool bars that
    //   are to be attached to the main window. It is unset in a local or External container
    // - leftBorderToolBar is used to distinguish the main container tool (if
    //   set) from other tools that should reside to its right.
    private boolean hasToolClose, hasToolNavigation;
    /**
     * Bar that receives the container toolbar and the active view's toolbars. It stays null when
     * the "toolContainer" keyword is missing or of another type, and each install and uninstall
     * method then does nothing.
     */
    private SContainer toolContainer;
    /**
     * Tools are inserted right after this toolbar's index in toolContainer. When the NO_TOOLBAR
     * default is not a child of the bar, installContainerTools appends, but installViewTools
     * computes indexOf -1 + 1 = 0 and inserts at the front.
     */
    private SToolbar leftBorderToolBar;
    /**
     * Controls whether buildCommands adds the register, unregister and lookup commands for view
     * tools, and whether setupCommands enables them.
     */
    private boolean hasViewTools;
    /**
     * Stays null until buildCommandActivators stores the array produced by buildTools.
     */
    private Object[] containerTools;
    /**
     * Set only through setLocalControls; nothing in this class assigns it apart from the reset in
     * initialize.
     */
    private Object[] containerLocalControls;
    /**
     * Maps each opened view to the application's blocker at the time it was opened. The value may
     * be null or a controller that is not a View.
     */
    private final Map openers = new HashMap(7);
    /**
     * Panel that holds the visual representation of the active view.
     */
    private SContainer containerPanel;

    public WingsViewContainer() throws ComponentException
    {
        // Delegates with an empty keyword set, so every optional argument falls back to its
        // default in initialize.
        this(new Keywords());
    }

    public WingsViewContainer(Keywords keywords) throws ComponentException
    {
        super(keywords);
    }

    /**
     * Method initialize.
     *
     * @param arguments Keywords
     */
    @Override
    protected void initialize(Keywords arguments)
    {
        super.initialize(arguments);

        // The panel may come in through the keywords. If it is absent, buildContainerPanel creates
        // one during startup.
        setContainerPanel((SContainer) arguments.getValue("containerPanel"));

        // A ContainerPanel passed in from outside is given a back-reference to this container.
        // Panels made by makeContainerPanel receive it through their constructor instead.
        if (getContainerPanel() instanceof ContainerPanel)
        {
            ((ContainerPanel) getContainerPanel()).setViewContainer(this);
        }

        // Reset so that a repeated initialize does not keep arrays built for an earlier
        // configuration.
        containerTools = null;
        containerLocalControls = null;

        Object toolContainer =
                arguments.getValue("toolContainer");
        Object activators =
                arguments.getValue("activators");

        // Three forms are accepted: an SContainer used directly as the bar, a Keywords holding
        // "bar" and an optional "leftBorder", or anything else, which means no tool container. The
        // SContainer branch leaves leftBorderToolBar untouched, so it keeps its prior value, which
        // is null on a fresh instance.
        if (toolContainer instanceof SContainer)
        {
            this.toolContainer = (SContainer) toolContainer;
        }

        else if (toolContainer instanceof Keywords)
        {
            this.toolContainer =
                    (SContainer) ((Keywords) toolContainer).getValue("bar");
            leftBorderToolBar =
                    (SToolbar) ((Keywords) toolContainer).getValue("leftBorder",
                            WingsViewContainer.NO_TOOLBAR);
        }

        else
        {
            this.toolContainer = null;
            leftBorderToolBar = null;
        }

        // Boolean.TRUE turns on both activators. A Keywords reads "toolClose" and
        // "toolNavigation", each defaulting to false. Anything else, including Boolean.FALSE,
        // turns both off.
        if (Boolean.TRUE.equals(activators))
        {
            hasToolClose = true;
            hasToolNavigation = true;
        }

        else if (activators instanceof Keywords)
        {
            hasToolClose =
                    ((Boolean) ((Keywords) activators).getValue("toolClose",
                            Boolean.FALSE)).booleanValue();
            hasToolNavigation =
                    ((Boolean) ((Keywords) activators).getValue("toolNavigation",
                            Boolean.FALSE)).booleanValue();
        }

        else
        {
            hasToolClose = false;
            hasToolNavigation = false;
        }

        // Defaults to true. A value that is not a Boolean fails with a ClassCastException here.
        hasViewTools =
                ((Boolean) arguments.getValue("viewTools",
                        Boolean.TRUE)).booleanValue();

    }

    /**
     * Method doStartup.
     *
     * @param arguments Keywords
     */
    @Override
    protected void doStartup(Keywords arguments) throws ComponentException
    {
        // Enlisting happens before the inherited startup, and delisting in doShutdown happens
        // after the inherited shutdown, so the application registration brackets both.
        WingsApplication.getApplication().enlistViewContainer(this);

        super.doStartup(arguments);

        // The panel is ensured first, and the tool activators are built afterwards, once the
        // inherited startup has run.
        buildContainerPanel(arguments);
        buildCommandActivators(arguments);
    }

    /**
     * Method buildContainerPanel.
     *
     * @param arguments Keywords
     */
    protected void buildContainerPanel(Keywords arguments)
            throws ComponentException
    {
        // Creates a panel only when none was supplied through the "containerPanel" keyword.
        if (getContainerPanel() == null)
        {
            setContainerPanel(makeContainerPanel());
        }
    }

    /**
     * Method buildCommandActivators.
     *
     * @param arguments Keywords
     */
    protected void buildCommandActivators(Keywords arguments)
            throws ComponentException
    {
        // Registration runs even when there is no tool container, so the buttons' commands are
        // wired. Only the insertion into the bar depends on toolContainer. An empty tool list
        // gives a zero-length array, and everything below is skipped.
        setTools(buildTools().toArray());

        if (getTools().length > 0)
        {
            registerToolCommandActivators();

            if (toolContainer != null)
            {
                installContainerTools();
            }
        }
    }

    /**
     * Method doShutdown.
     *
     * @param arguments Keywords
     */
    @Override
    protected void doShutdown(Keywords arguments) throws ComponentException
    {
        // The inherited shutdown runs first; the container leaves the application's list only
        // after it.
        super.doShutdown(arguments);
        WingsApplication.getApplication().delistViewContainer(this);
    }

    /**
     * Method activateViewActivators.
     *
     * @param view View
     * @param arguments Keywords
     */
    @Override
    protected void activateViewActivators(View view, Keywords arguments)
    {

        // No toolContainer for local (internal) viewcontainer

        if (getToolContainer() != null)
        {
            // Containers without a tool container still record view tools in their view state, but
            // never display them.
            installViewTools(view);
        }

    }

    /**
     * Method activateVisualRepresentation.
     *
     * @param view View
     * @param arguments Keywords
     */
    @Override
    protected void activateVisualRepresentation(View view, Keywords arguments)
    {
        // The view's visual representation must be an SComponent, otherwise the cast throws.
        getContainerPanel().add((SComponent) view.getVisualRepresentation());
    }

    /**
     * Method deactivateViewActivators.
     *
     * @param view View
     * @param arguments Keywords
     */
    @Override
    protected void deactivateViewActivators(View view, Keywords arguments)
    {

        // No toolContainer for Internal ( local) viewcontainer

        if (this.getToolContainer() != null)
        {
            // Mirrors activateViewActivators, so tools are removed only from a bar they could have
            // been added to.
            uninstallViewTools(view);
        }

    }

    /**
     * Method deactivateVisualRepresentation.
     *
     * @param view View
     * @param arguments Keywords
     */
    @Override
    protected void deactivateVisualRepresentation(View view, Keywords arguments)
    {
        // Removes the same SComponent that activateVisualRepresentation added.
        getContainerPanel().remove((SComponent) view.getVisualRepresentation());
    }

    /**
     * Method hasToolClose.
     *
     * @return boolean
     */
    public boolean hasToolClose()
    {
        return hasToolClose;
    }

    /**
     * Method hasToolNavigation.
     *
     * @return boolean
     */
    public boolean hasToolNavigation()
    {
        return hasToolNavigation;
    }

    /**
     * Method hasViewTools.
     *
     * @return boolean
     */
    public boolean hasViewTools()
    {
        return hasViewTools;
    }

    /**
     * Method getOpener.
     *
     * @param view View
     *
     * @return View
     */
    public View getOpener(View view)
    {
        // Returns null when no opener was recorded, when the recorded blocker was null, or when it
        // is a controller that is not a View.
        Object opener = openers.get(view);
        return (opener instanceof View) ? (View) opener : null;
    }

    /**
     * Method makeViewState.
     *
     * @param view View
     *
     * @return ViewState
     */
    @Override
    protected ViewState makeViewState(View view)
    {
        // Every view state is created here as a WingsViewState, which is what the casts in
        // registerViewTools, unregisterViewTools and the getters below rely on.
        return new WingsViewState(view);
    }

    /**
     * Final, so the null checks on this value in the install methods cannot be bypassed by a
     * subclass.
     */
    protected final SContainer getToolContainer()
    {
        return toolContainer;
    }

    protected SToolbar getLeftBorderToolBar()
    {
        return leftBorderToolBar;
    }

    /**
     * Returns no menus; addComponent ignores the null array during customization.
     */
    public Object[] getMenus()
    {
        return null;
    }

    /**
     * Returns null until buildCommandActivators has run.
     */
    public final Object[] getTools()
    {
        return containerTools;
    }

    protected void setTools(Object[] tools)
    {
        containerTools = tools;
    }

    public final Object[] getLocalControls()
    {
        return containerLocalControls;
    }

    protected void setLocalControls(Object[] controls)
    {
        containerLocalControls = controls;
    }

    /**
     * Method buildCommands.
     */
    @Override
    protected void buildCommands()
    {
        // The three view-tool commands exist only when hasViewTools is set. setupCommands enables
        // them under the same flag.
        super.buildCommands();

        if (hasViewTools)
        {
            // Expects the keywords "view", "rootView" and "tools". When rootView is the active
            // view and a bar exists, its displayed tools are removed before the change and
            // reinstalled after it. The removal has to come first because addViewTools clears the
            // cached union, so toolbars dropped by the change would otherwise never be found to be
            // taken off the bar.
            addCommand(new Command(ViewContainer.REGISTER_VIEW_TOOLS)
            {
                public Object perform(Keywords arguments)
                {
                    View view = (View) arguments.getValue("view");
                    View rootView = (View) arguments.getValue("rootView");

                    boolean updateTools =
                            getActiveView() == rootView &&
                            getToolContainer() != null;

                    if (updateTools)
                    {
                        uninstallViewTools(rootView);
                    }

                    registerViewTools(view, rootView,
                            (Collection) arguments.getValue("tools"));

                    if (updateTools)
                    {
                        installViewTools(rootView);
                    }

                    return null;
                }
            });

            // Same uninstall, change, reinstall sequence as registration, so toolbars of the
            // removed view leave the bar while the root view stays active.
            addCommand(new Command(ViewContainer.UNREGISTER_VIEW_TOOLS)
            {
                public Object perform(Keywords arguments)
                {
                    View view = (View) arguments.getValue("view");
                    View rootView = (View) arguments.getValue("rootView");

                    boolean updateTools =
                            getActiveView() == rootView &&
                            getToolContainer() != null;

                    if (updateTools)
                    {
                        uninstallViewTools(rootView);
                    }

                    unregisterViewTools(view, rootView);

                    if (updateTools)
                    {
                        installViewTools(rootView);
                    }

                    return null;
                }
            });

            // Searches every tool registered under the root component of "view", which must itself
            // be a View, and returns the first SToolbar whose name equals "toolName", or null when
            // none matches. Every registered tool must be an SToolbar, otherwise the cast throws.
            addCommand(new Command(ViewContainer.LOOKUP_TOOL)
            {
                public Object perform(Keywords arguments)
                {
                    Iterator tools =
                            getAllViewTools((View) ((View) arguments.getValue("view")).getRootComponent()).iterator();
                    String toolName =
                            (String) arguments.getValue("toolName");
                    SToolbar toolBar = null;
                    SToolbar candidate = null;

                    while (tools.hasNext())
                    {
                        candidate = (SToolbar) tools.next();

                        String name = candidate.getName();

                        // Unnamed toolbars are skipped, and a null toolName never matches.
                        if (name != null && name.equals(toolName))
                        {
                            toolBar = candidate;
                            break;
                        }
                    }

                    return toolBar;
                }
            });
        }
    }

    /**
     * Method setupCommands.
     */
    public void setupCommands()
    {
        super.setupCommands();

        // A missing command raises NoSuchCommandException at the failing call; the enabling stops
        // at that point, and the calls after it are skipped without error.
        try
        {
            if (hasViewTools)
            {
                setCommandEnabled(ViewContainer.REGISTER_VIEW_TOOLS, true);
                setCommandEnabled(ViewContainer.UNREGISTER_VIEW_TOOLS, true);
                setCommandEnabled(ViewContainer.LOOKUP_TOOL, true);
            }
        }
        catch (NoSuchCommandException e)
        {
            // nothing to do
        }
    }

    /**
     * Method buildLocalControls.  Creates a list of the local controls
     * associated with this container.
     *
     * @return List
     */
    protected List buildLocalControls()
    {
        return new ArrayList(0); // by default, there are no local controls.
    }

    /**
     * Method buildTools.
     */
    protected List buildTools()
    {
        List tools = new ArrayList();

        // A toolbar is made only if closing is wanted or navigation applies. For example, with
        // close off, navigation on and a single view, the list stays empty and no container
        // activators are registered.
        if (hasToolClose ||
                (hasToolNavigation && hasMultipleViews()))
        {
            SToolbar toolBar = new SToolbar();

            // Naming the toolbar gives doCustomizeComponent a name to customize it by.
            toolBar.setName(WingsViewContainer.CONTAINER_TOOL);

            if (hasToolClose)
            {
                // Each button carries a CommandTrigger for a container command;
                // registerToolCommandActivators later looks up each button's activator to wire it
                // to that command.
                toolBar.add(WingsViewUtilities.makeCommandButton(new CommandTrigger(
                        ViewContainer.CONFIRM_ACTIVE_VIEW), "OK", null));
                toolBar.add(WingsViewUtilities.makeCommandButton(new CommandTrigger(
                        ViewContainer.CANCEL_ACTIVE_VIEW), "Cancel", null));
            }

            // Navigation buttons appear only with more than one view, which is checked when the
            // tools are built.
            if (hasToolNavigation && hasMultipleViews())
            {

                toolBar.add(WingsViewUtilities.makeCommandButton(new CommandTrigger(
                        ViewContainer.ACTIVATE_FIRST_VIEW), "|<", null));
                toolBar.add(WingsViewUtilities.makeCommandButton(new CommandTrigger(
                        ViewContainer.ACTIVATE_PREVIOUS_VIEW), "<", null));
                toolBar.add(WingsViewUtilities.makeCommandButton(new CommandTrigger(
                        ViewContainer.ACTIVATE_NEXT_VIEW), ">", null));
                toolBar.add(WingsViewUtilities.makeCommandButton(new CommandTrigger(
                        ViewContainer.ACTIVATE_LAST_VIEW), ">|", null));
            }

            tools.add(toolBar);
        }

        return tools;
    }

    /**
     * Method registerToolCommandActivators.
     */
    protected void registerToolCommandActivators()
    {
        // Walks the direct children of every tool, each of which must be an SToolbar. Children
        // without an activator are skipped. An activator for a command this container lacks
        // becomes a RuntimeException, which aborts registration partway through.
        Object[] tools = getTools();
        SToolbar toolBar = null;
        SComponent[] buttons = null;
        WingsCommandActivator activator = null;

        for (int j = 0; j < tools.length; j++)
        {
            toolBar = (SToolbar) tools[j];
            buttons = toolBar.getComponents();

            for (int i = 0; i < buttons.length; i++)
            {
                activator = WingsCommandActivator.getCommandActivator(buttons[i]);

                if (activator != null)
                {
                    try
                    {
                        addCommandActivator(activator);
                    }
                    catch (NoSuchCommandException e)
                    {
                        throw new RuntimeException(
                                "Activator for unknown command " + activator.getCommand() +
                                " detected");
                    }
                }
            }
        }
    }

    /**
     * Method unregisterToolCommandActivators.
     */
    protected void unregisterToolCommandActivators()
    {
        // Mirror of registerToolCommandActivators, and it fails the same way for an unknown
        // command.
        Object[] tools = getTools();
        SToolbar toolBar = null;
        SComponent[] buttons = null;
        WingsCommandActivator activator = null;

        for (int j = 0; j < tools.length; j++)
        {
            toolBar = (SToolbar) tools[j];
            buttons = toolBar.getComponents();

            for (int i = 0; i < buttons.length; i++)
            {
                activator = WingsCommandActivator.getCommandActivator(buttons[i]);

                if (activator != null)
                {
                    try
                    {
                        removeCommandActivator(activator);
                    }
                    catch (NoSuchCommandException e)
                    {
                        throw new RuntimeException(
                                "Activator for unknown command " + activator.getCommand() +
                                " detected");
                    }
                }
            }
        }
    }

    /**
     * Method registerLocalCommandActivators.
     */
    protected void registerLocalCommandActivators()
    {
        // Expects setLocalControls to have stored the controls, each an SComponent. Unlike the
        // tools, the controls are used directly and not searched for children.
        Object[] controls = getLocalControls();
        SComponent control = null;
        WingsCommandActivator activator = null;

        for (int i = 0; i < controls.length; i++)
        {
            control = (SComponent) controls[i];
            activator = WingsCommandActivator.getCommandActivator(control);

            if (activator != null)
            {
                try
                {
                    addCommandActivator(activator);
                }
                catch (NoSuchCommandException e)
                {
                    throw new RuntimeException(
                            "Activator for unknown command " + activator.getCommand() +
                            " detected");
                }
            }
        }
    }

    /**
     * Method unregisterLocalCommandActivators.
     */
    protected void unregisterLocalCommandActivators()
    {
        // Mirror of registerLocalCommandActivators, removing the same activators.
        Object[] controls = getLocalControls();
        SComponent control = null;
        WingsCommandActivator activator = null;

        for (int i = 0; i < controls.length; i++)
        {
            control = (SComponent) controls[i];
            activator = WingsCommandActivator.getCommandActivator(control);

            if (activator != null)
            {
                try
                {
                    removeCommandActivator(activator);
                }
                catch (NoSuchCommandException e)
                {
                    throw new RuntimeException(
                            "Activator for unknown command " + activator.getCommand() +
                            " detected");
                }
            }
        }
    }

    /**
     * Inserts the container toolbars in order right after the left border toolbar, or appends them
     * when no left border is found. For example, with children [A, L, B] and left border L at
     * index 1, the position is 2, and tools T1, T2 give [A, L, T1, T2, B].
     */
    protected void installContainerTools()
    {
        SContainer toolContainer = getToolContainer();

        if (toolContainer != null)
        {
            Object[] containerTools = getTools();

            if (containerTools.length > 0)
            {
                SToolbar leftBorderTool = getLeftBorderToolBar();

                int toolPosition = -1;

                if (leftBorderTool != null)
                {
                    SComponent[] components = toolContainer.getComponents();

                    for (int i = 0; i < components.length; i++)
                    {
                        if (components[i] == leftBorderTool)
                        {
                            toolPosition = i + 1;
                            break;
                        }
                    }
                }

                for (int i = 0; i < containerTools.length; i++)
                {
                    if (toolPosition == -1)
                    {
                        toolContainer.add((SToolbar) containerTools[i]);
                    }

                    else
                    {
                        toolContainer.add((SToolbar) containerTools[i], toolPosition);
                        // Moving the insertion point after each add keeps the tools in their
                        // original order.
                        toolPosition++;
                    }
                }
            }
        }
    }

    /**
     * Removes each container toolbar from the bar; positions need no tracking for removal.
     */
    protected void uninstallContainerTools()
    {
        SContainer toolContainer = getToolContainer();

        if (toolContainer != null)
        {
            Object[] containerTools = getTools();

            if (containerTools.length > 0)
            {
                for (int i = 0; i < containerTools.length; i++)
                {
                    toolContainer.remove((SToolbar) containerTools[i]);
                }
            }
        }
    }

    /**
     * Stores the tools under view in rootView's state and clears the cached union of tools.
     */
    protected void registerViewTools(View view, View rootView, Collection tools)
    {
        ((WingsViewState) getViewState(rootView)).addViewTools(view, tools);
    }

    protected void unregisterViewTools(View view, View rootView)
    {
        ((WingsViewState) getViewState(rootView)).removeViewTools(view);
    }

    protected Collection getViewTools(View view, View rootView)
    {
        return ((WingsViewState) getViewState(rootView)).getViewTools(view);
    }

    protected Collection getAllViewTools(View rootView)
    {
        return ((WingsViewState) getViewState(rootView)).getAllViewTools();
    }

    /**
     * Inserts all tools registered under view after the container toolbar if it is in the bar,
     * otherwise after the left border, otherwise appends. For example, with [L, C, X] and
     * container tool C, the position is 2, and V1, V2 give [L, C, V1, V2, X]. If the left border
     * is set but not in the bar, indexOf gives -1, so the position becomes 0.
     */
    protected void installViewTools(View view)
    {
        SContainer toolContainer = getToolContainer();

        if (toolContainer != null)
        {
            Collection componentTools = getAllViewTools(view);

            if (!componentTools.isEmpty())
            {
                // Positions come from a snapshot taken before any insertion, and toolPosition is
                // then advanced by hand.
                List components =
                        Arrays.asList(toolContainer.getComponents());
                Object[] containerTools = getTools();
                SComponent containerTool = null;
                int toolPosition = -1;

                if (containerTools != null)
                {
                    // Of the container tools whose parent is this bar, the last one in the array
                    // is used as the anchor.
                    for (int i = 0; i < containerTools.length; i++)
                    {
                        SToolbar candidate = (SToolbar) containerTools[i];

                        if (candidate.getParent() == toolContainer)
                        {
                            containerTool = candidate;
                        }
                    }
                }

                SToolbar leftBorderTool = getLeftBorderToolBar();

                if (containerTool != null)
                {
                    toolPosition = components.indexOf(containerTool) + 1;
                }

                else if (leftBorderTool != null)
                {
                    toolPosition = components.indexOf(leftBorderTool) + 1;
                }

                for (Iterator iterator = componentTools.iterator(); iterator.hasNext();)
                {
                    if (toolPosition == -1)
                    {
                        toolContainer.add((SToolbar) iterator.next());
                    }

                    else
                    {
                        toolContainer.add((SToolbar) iterator.next(), toolPosition);
                        toolPosition++;
                    }
                }
            }
        }
    }

    /**
     * Removes the tools currently in view's cached union, so it must run before that union changes
     * for the removal to match what was installed.
     */
    protected void uninstallViewTools(View view)
    {
        SContainer toolContainer = getToolContainer();

        if (toolContainer != null)
        {
            Collection componentTools = getAllViewTools(view);

            if (!componentTools.isEmpty())
            {
                for (Iterator iterator = componentTools.iterator(); iterator.hasNext();)
                {
                    toolContainer.remove((SToolbar) iterator.next());
                }
            }
        }
    }

    protected boolean open(View view, Keywords arguments)
    {
        // The inherited result is returned as is, but the opener is recorded and reloading resumed
        // whether or not the open succeeded.
        boolean opened = super.open(view, arguments);
        WingsApplication wingsApplication = WingsApplication.getApplication();

        // The application's current blocker, possibly null, becomes this view's opener; closeView
        // later gives it back the blocker role.
        openers.put(view, wingsApplication.getBlocker());

        // trace who pushed the window
        if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM))
        {
            if (wingsApplication.getBlocker() != null)
            {
                Debug.trace("com.raltetro.quasar.view",
                        "ViewOpener: " + wingsApplication.getBlocker());
            }
        }

        wingsApplication.resumeReload();

        return opened;
    }

    /**
     * Only a successful close consumes the opener entry and restores it as the application's
     * blocker, with null clearing it. Reloading resumes unless the opener is a View that is still
     * blocked.
     */
    public boolean closeView(View view, Keywords arguments)
    {
        boolean closed = super.closeView(view, arguments);
        CommandController opener = null;
        WingsApplication wingsApplication = WingsApplication.getApplication();

        if (closed)
        {
            // The stored blocker must be a CommandController or null, otherwise this cast throws.
            opener = (CommandController) openers.remove(view);

            wingsApplication.setBlocker(opener);

            if (opener == null)
            {
                wingsApplication.resumeReload();
            }

            // trace who pushed the window
            else
            {
                if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM))
                {
                    Debug.trace("com.raltetro.quasar.view",
                            "Closing view for opener " + opener);
                }

                // A View opener has its interface element invalidated and is reactivated if it
                // still belongs to this container.
                if (opener instanceof View)
                {
                    ((WingsViewVisualizer) ((View) opener).getViewVisualizer()).invalidateUserInterfaceElement();

                    if (getComponents().contains(opener))
                    {
                        activateView((View) opener, arguments);
                    }

                    // Resume reloading only if the opener is not blocked
                    if (!((View) opener).isBlocked())
                    {
                        wingsApplication.resumeReload();
                    }
                }

                else
                {
                    wingsApplication.resumeReload();
                }
            }
        }

        return closed;
    }

    public final SContainer getContainerPanel()
    {
        return containerPanel;
    }

    public SContainer makeContainerPanel() throws ComponentException
    {
        return new ContainerPanel(this);
    }

    public final void setContainerPanel(SContainer panel)
    {
        containerPanel = panel;
    }

    /**
     * State per root view: a map from each contributing view to its tool collection, plus a cached
     * union of all those tools.
     */
    protected static class WingsViewState extends ViewState
    {

        /**
         * Keys are contributing views and values are their tool collections, stored as passed in,
         * not copied.
         */
        private final Map viewTools;
        /**
         * Null means the union is stale. getAllViewTools rebuilds it on the next call.
         */
        private Collection allViewTools;

        public WingsViewState(View view)
        {

            super(view);

            allViewTools = null;
            viewTools = new HashMap(7);
        }

        protected final Map getViewTools()
        {
            return viewTools;
        }

        /**
         * The union is computed lazily and cached until addViewTools or removeViewTools resets it.
         */
        public Collection getAllViewTools()
        {
            if (allViewTools == null)
            {
                allViewTools = computeAllViewTools();
            }

            return allViewTools;
        }

        protected final void setAllViewTools(Collection tools)
        {
            allViewTools = tools;
        }

        /**
         * Builds the union in getAllViews order, dropping tools already present by equals. For
         * example, view A with [T1, T2] and view B with [T2, T3] gives [T1, T2, T3].
         */
        private synchronized Collection computeAllViewTools()
        {
            Collection allTools = new ArrayList();
            Iterator allViews = getAllViews().iterator();
            Iterator viewTools = null;

            while (allViews.hasNext())
            {
                viewTools = getViewTools((View) allViews.next()).iterator();

                while (viewTools.hasNext())
                {
                    Object tool = viewTools.next();

                    if (!allTools.contains(tool))
                    {
                        allTools.add(tool);
                    }
                }
            }

            return allTools;
        }

        /**
         * A view without registered tools gets a fresh empty list that is not stored in the map.
         */
        public Collection getViewTools(View view)
        {
            Collection tools = (Collection) viewTools.get(view);

            if (tools == null)
            {
                return new ArrayList();
            }

            return tools;
        }

        /**
         * Replaces any earlier tools of the same view. The view is appended to getAllViews only
         * once, so the union keeps the order of first registration.
         */
        public synchronized void addViewTools(View view, Collection tools)
        {
            viewTools.put(view, tools);
            Collection allViews = getAllViews();

            if (!allViews.contains(view))
            {
                allViews.add(view);
            }

            setAllViewTools(null);
        }

        /**
         * Removes the view from both the map and the view list, then resets the cache so the union
         * is rebuilt.
         */
        public synchronized void removeViewTools(View view)
        {
            viewTools.remove(view);
            getAllViews().remove(view);
            setAllViewTools(null);
        }
    }

    public void customize(CustomizeProperties superCustomizeProperties,
            boolean force)
    {
        super.customize(superCustomizeProperties, force);

        // The inherited customization always runs, but this container's widgets are customized
        // again only when forced or not yet customized.
        if (isCustomized() && !force)
        {
            return;
        }

        // Merge super customize properties (ancestral customization) with those
        // our container has locally.
        CustomizeProperties myCustomizeProperties =
                new MergedCustomizeProperties(superCustomizeProperties,
                        getCustomizeProperties());
        // Properties are merged from the inherited and the local set before the widgets are
        // customized.
        CustomizerManager customizerManager = getCustomizerManager();

        doCustomize(customizerManager, myCustomizeProperties);

        // Marks the container so that later calls without force return early.
        setCustomized();
    }

    protected void doCustomize(CustomizerManager customizerManager,
            CustomizeProperties customizeProperties)
    {
        // Each widget is matched to a customizer by its runtime class; widgets without a
        // customizer are skipped.
        SComponent[] components = getCustomizableWidgets();

        for (int i = 0; i < components.length; i++)
        {
            Customizer customizer =
                    customizerManager.getCustomizer(components[i].getClass(),
                            true);

            if (customizer != null)
            {
                doCustomizeComponent(customizer, customizeProperties,
                        components[i]);
            }
        }
    }

    protected void doCustomizeComponent(Customizer customizer,
            CustomizeProperties properties, SComponent component)
    {
        // Unnamed components are skipped, because the name is the key the customizer applies
        // properties by.
        String objectName = component.getName();

        if (objectName == null)
        {
            return;
        }

        if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM))
        {
            Debug.getPrintStream().println("SwingViewContainer: " +
                    ":\t Customizing SComponent " +
                    objectName +
                    "\t instance of " +
                    component.getClass().getName());
        }

        // A failure is swallowed and only printed at medium trace level, so one bad widget does
        // not stop the others from being customized.
        try
        {
            customizer.customize(component, objectName, properties, null);
        }
        catch (Exception e)
        {
            if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM))
            {
                Debug.getPrintStream().println("Unable to customizing SComponent " +
                        objectName +
                        " assigned to Container " +
                        getName());
                e.printStackTrace(Debug.getPrintStream());
            }
        }
    }

    /**
     * Returns the constant key declared at the top of the class.
     */
    public String getCustomizePropertiesName()
    {
        return WingsViewContainer.CUSTOMIZE_PROPERTIES_NAME;
    }

    /**
     *  Returns the components (SComponents only) of the menus, tools and
     *  local controls of this container that are to be customized.
     *
     *@return    the customizable components
     * @see        #getMenus()
     * @see        #getTools()
     * @see        #getLocalControls()
     */
    protected SComponent[] getCustomizableWidgets()
    {
        // Collects menus, tools and local controls in that order, with their nested components,
        // and without duplicates.
        ArrayList buffer =
                new ArrayList(19);

        addComponent(buffer, getMenus());
        addComponent(buffer, getTools());
        addComponent(buffer, getLocalControls());
        return (SComponent[]) buffer.toArray(new SComponent[buffer.size()]);
    }

    /**
     *  Adds the given objects and, for containers, their sub components to
     *  the buffer, skipping objects already contained.
     *
     *@param  buffer  buffer to fill
     *@param  objects objects to add, may be null
     */
    protected void addComponent(ArrayList buffer,
            Object[] objects)
    {
        // Null arrays, such as the result of getMenus or an unset tools or local controls array,
        // add nothing.
        if (objects == null)
        {
            return;
        }

        for (int i = 0; i < objects.length; i++)
        {
            // Children of a container are added before the container itself. For example, toolbar
            // T with buttons B1, B2 gives [B1, B2, T]. Objects already in the buffer are skipped
            // by equals.
            if (!buffer.contains(objects[i]))
            {
                // add sub components
                if (objects[i] instanceof SContainer)
                {
                    addComponent(buffer, ((SContainer) objects[i]).getComponents());
                }

                // add only SComponents
                if (objects[i] instanceof SComponent)
                {
                    // Only SComponents are kept; other objects in the arrays are ignored.
                    buffer.add(objects[i]);
                }
            }
        }
    }
}
