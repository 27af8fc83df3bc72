package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.Arrays;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.view.AbstractViewContainer;
import com.raltetro.quasar.view.View;

import java.awt.CardLayout;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * This class is a Swing implementation of the StackingContainer
 * concept. Its views are stacked as cards of a CardLayout, only
 * the active one being shown.
 *
 */

public class StackingContainer extends SwingViewContainer
{
    /**
     * This class wraps the state of a StackingContainer view.
     *
     */

    protected static class StackingViewState extends SwingViewContainer.SwingViewState
    {
        // This panel is used to block the events of the view.
        private BlockingPanel blockingPanel = null;

        /**
         * Holds the BlockingPanel that installVisualRepresentation creates for the view. It stays
         * null until then.
         */
        public StackingViewState (View view)
        {
            super(view);
        }

        public final BlockingPanel getBlockingPanel ()
        {
            return this.blockingPanel;
        }

        public final void setBlockingPanel (BlockingPanel blockingPanel)
        {
            this.blockingPanel = blockingPanel;
        }
    }

    // The JPanel responsible for containing the views.
    private StackingContainerPanel containerPanel;

    // The card names of the views.
    private final Map viewNames = new HashMap(7);

    // The current number for the view being added.
    private int nextNumber = 0;

    /**
     * Creates a StackingContainer.
     */

    public StackingContainer () throws ComponentException
    {
        this(new Keywords());
    }

    /**
     * Creates a new StackingContainer, using the specified configuration.
     * It lets a custom StackingContainerPanel be used instead of a default
     * StackingContainerPanel to host the displays the StackingContainer
     * contains, by getting it from the 'containerPanel' keyword.
     */

    public StackingContainer (Keywords arguments) throws ComponentException
    {
        super(arguments);
    }

    /**
     * Initializes this StackingContainer.
     */

    protected void initialize (Keywords arguments)
    {
        // Set before super.initialize, so the superclass sees that several views can be held.
        arguments.addValue("multipleViews", Boolean.TRUE);
        super.initialize(arguments);

        // A predefined custom container panel can be set in the configuration.
        // If so, it must be used instead of the default StackingContainerPanel.
        this.containerPanel = (StackingContainerPanel) arguments.getValue("containerPanel");

        // The container of that panel is set to this container.
        if (this.containerPanel != null)
        {
            // A supplied panel is linked back to this container, as the constructors of
            // StackingContainerPanel do for panels they create.
            this.containerPanel.setViewContainer(this);
        }
    }

    /**
     * The default action invoked when starting up.
     */

    protected void doStartup (Keywords arguments) throws ComponentException
    {
        // The default panel is created at startup rather than construction. Installing or
        // activating views before startup finds no panel.
        super.doStartup(arguments);

        // If no container panel has been created yet, creates it.
        if (this.containerPanel == null) this.containerPanel = makeContainerPanel();
    }

    /**
     * Installs a visual representation.
     * @preconditions none
     * @postconditions true
     * @param view the View of which the visual representation is to be installed.
     */

    protected void installVisualRepresentation (View view, Keywords arguments)
    {
        // Creates a blocking panel.
        BlockingPanel blockingPanel = new BlockingPanel();

        // Records the blocking panel of this view.
        ((StackingViewState) getViewState(view)).setBlockingPanel(blockingPanel);

        // Gets the visual representation this view.
        JComponent componentPanel = (JComponent) view.getVisualRepresentation();

        // Gets the container panel of this container.
        StackingContainerPanel containerPanel = getContainerPanel();

        // Adds the component panel to the blocking panel.
        blockingPanel.setContentPanel(componentPanel);

        // Generates a name for the new view.
        String name = generateCardName();

        // Records the card name of that view.
        this.viewNames.put(view, name);

        // Adds it.
        containerPanel.add(blockingPanel, name);
    }

    /**
     * Uninstalls a visual representation.
     * @preconditions none
     * @postconditions none
     * @param view the View of which the visual representation is to be uninstalled.
     */

    protected void uninstallVisualRepresentation (View view, Keywords arguments)
    {
        // Gets the blocking panel corresponding to this view.
        BlockingPanel blockingPanel = ((StackingViewState) getViewState(view)).getBlockingPanel();

        // Gets the container panel of this container.
        StackingContainerPanel containerPanel = getContainerPanel();

        // Removes it.
        containerPanel.remove(blockingPanel);

        // Removes the card name of that view.
        this.viewNames.remove(view);

        // Synchronizes the last view displayed.
        if (getComponents().size() == 1) containerPanel.repaint();
    }

    /**
     * Blocks the events sent from the widgets of the specified view.
     */

    protected void blockViewEvents (View view)
    {
        // The view's BlockingPanel is only touched on the event dispatch thread. invokeAndWait
        // makes other callers wait until blocking has completed.
        if (SwingUtilities.isEventDispatchThread())
        {
            ((StackingViewState) getViewState(view)).getBlockingPanel().blockViewEvents();
        }
        else
        {
            // Executes the method in the event thread.
            try
            {
                SwingUtilities.invokeAndWait(new Runnable ()
                    {public void run ()
                     {((StackingViewState) getViewState(view))
                      .getBlockingPanel().blockViewEvents();}});
            }
            catch (InterruptedException e)
            {
                Assertion.fail("Internal error detected");
            }
            catch (InvocationTargetException e)
            {
                Assertion.fail("Internal error detected");
            }
        }
    }

    /**
     * Unblocks the events sent from the widgets of the specified view.
     */

    protected void unblockViewEvents (View view)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            ((StackingViewState) getViewState(view)).getBlockingPanel().unblockViewEvents();
        }
        else
        {
            // Executes the method in the event thread.
            try
            {
                SwingUtilities.invokeAndWait(new Runnable ()
                    {public void run ()
                     {StackingViewState viewState = (StackingViewState) getViewState(view);
                      // The view state may be gone by the time this runs on the event thread; in
                      // that case nothing is unblocked.
                      if (viewState != null) viewState.getBlockingPanel().unblockViewEvents();}});
            }
            catch (InterruptedException e)
            {
                Assertion.fail("Internal error detected");
            }
            catch (InvocationTargetException e)
            {e.printStackTrace();
                Assertion.fail("Internal error detected");
            }
        }
    }

    /**
     * Returns the panel displayed by this container.
     */

    public final StackingContainerPanel getContainerPanel ()
    {
        return containerPanel;
    }

    /**
     * Sets the panel displayed by this container.
     */

    protected final void setContainerPanel (StackingContainerPanel panel)
    {
        // StackingContainerPanel's constructors that take a container call this, so constructing
        // such a panel installs it here.
        this.containerPanel = panel;
    }

    /**
     * Constructs the content panel of this container.
     */

    protected StackingContainerPanel makeContainerPanel () throws ComponentException
    {
        // Passing this makes the new panel register itself through setContainerPanel while it is
        // being built.
        return new StackingContainerPanel(this);
    }

    /**
     * Every view state is a StackingViewState, which the casts in the blocking and install methods
     * rely on.
     */
    protected AbstractViewContainer.ViewState makeViewState (View view)
    {
        return new StackingViewState(view);
    }

    /**
     * Activates a view.
     * @preconditions true
     * @postconditions true
     * @param view the view containing the visual representation to be issued.
     */

    protected void activateVisualRepresentation (View view, Keywords arguments)
    {
        // Gets the container panel of this container.
        StackingContainerPanel containerPanel = getContainerPanel();

        // Displays the card containing it.
        if (getComponents().size() == 1)
        {
            ((CardLayout) containerPanel.getLayout()).first(containerPanel);
            ((StackingViewState) getViewState(view)).getBlockingPanel().setVisible(true);
        }
        else
        {
            ((CardLayout) containerPanel.getLayout()).show(containerPanel, (String) this.viewNames.get(view));
        }
    }

    /**
     * Generates an internal name for a view that is going to be added to this
     * container.
     */

    private String generateCardName ()
    {
        // Names are increasing decimal numbers that are never reused. For example, three installs
        // give "0", "1" and "2"; uninstalling "1" and installing again gives "3".
        return String.valueOf(this.nextNumber++);
    }

    /**
     * Returns the list of the GUI widgets characterizing this container.
     */

    protected Component[] getCustomizableWidgets ()
    {
        Component[] components = super.getCustomizableWidgets();

        // Adds the container panel.
        StackingContainerPanel containerPanel = getContainerPanel();
        // The Component class is passed to Arrays.add with the panel. Before startup the panel is
        // null, and the superclass widgets are returned unchanged.
        if (containerPanel != null) components = (Component[]) Arrays.add(Component.class, components, containerPanel);

        return components;
    }

    // Helper fields and methods

}
