package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.view.View;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * This class implements a ViewContainer for the Swing GUI. Only one
 * view can be displayed at a time. It uses a BlockingPanel internally.
 *
 */

public class PanelContainer extends SwingViewContainer
{
    private BlockingPanel containerPanel;

    /**
     * Creates a new PanelContainer with an empty configuration.
     */

    public PanelContainer () throws ComponentException
    {
        this(new Keywords());
    }

    /**
     * Creates a new PanelContainer, using the specified configuration.
     * It lets a custom BlockingPanel be used instead of a default one to
     * host the displays the PanelContainer contains, by getting it from
     * the 'panel' keyword.
     */

    public PanelContainer (Keywords arguments) throws ComponentException
    {
        super(arguments);

        // containerPanel has no field initializer, so a panel assigned while super(arguments) runs
        // is not reset before this check. A default is made only when none was assigned.
        if (this.containerPanel == null)
        {
            this.containerPanel = makeContainerPanel();
        }
    }

    /**
     * Initializes this PanelContainer. The custom panel can be set using
     * the 'panel' keyword. If none is given, a default BlockingPanel is used.
     */

    protected void initialize (Keywords arguments)
    {
        // Forces single-view mode and is set before super.initialize, so the superclass sees it.
        arguments.addValue("multipleViews", Boolean.FALSE);
        super.initialize(arguments);

        // A predefined custom container panel can be set in the configuration.
        // If so, it must be used instead of the default BlockingPanel.
        BlockingPanel panel = (BlockingPanel) arguments.getValue("panel");
        // Without a 'panel' keyword the field is left as is, and the constructor then supplies a
        // default.
        if (panel != null) this.containerPanel = panel;
    }

    /**
     * Installs the visual representation of the View. This method uses
     * the 'setContentPanel' method of BlockingPanel.
     * @preconditions (view != null)
     * @postconditions true
     * @param view the View to install.
     * @param arguments the installation arguments.
     */

    protected void installVisualRepresentation (View view, Keywords arguments)
    {
        // The view's visual representation must be a JComponent, or this cast fails.
        containerPanel.setContentPanel((JComponent) view.getVisualRepresentation());
    }

    /**
     * Uninstalls the visual representation of the View. This method uses
     * the 'remove' method of Container.
     * @preconditions (view != null)
     * @postconditions true
     * @param view the View to uninstall.
     * @param arguments the uninstallation arguments.
     */

    protected void uninstallVisualRepresentation (View view, Keywords arguments)
    {
        containerPanel.remove((JComponent) view.getVisualRepresentation());
    }

    /**
     * Activates the visual representation of the View. This method uses
     * the 'validate' method of Container.
     * @preconditions (view != null)
     * @postconditions true
     * @param view the View to activate.
     * @param arguments the activation arguments.
     */

    protected void activateVisualRepresentation (View view, Keywords arguments)
    {
        // Re-lays out the panel after its content has changed.
        containerPanel.validate();
    }

    /**
     * Returns the panel displayed by this container.
     */

    public final BlockingPanel getContainerPanel ()
    {
        return containerPanel;
    }

    /**
     * Constructs the content panel of this container.
     */

    public BlockingPanel makeContainerPanel ()
    {
        return new BlockingPanel();
    }

    /**
     * Blocks the events sent from the widgets of the specified view.
     */

    protected void blockViewEvents (View view)
    {
        // Blocking touches Swing state, so it is done on the event dispatch thread. From any other
        // thread, invokeAndWait makes the caller wait until blocking has completed.
        if (SwingUtilities.isEventDispatchThread())
        {
            containerPanel.blockViewEvents();
        }
        else
        {
            // Executes the method in the event thread.
            try
            {
                SwingUtilities.invokeAndWait(new Runnable ()
                    {public void run () {containerPanel.blockViewEvents();}});
            }
            catch (InterruptedException e)
            {
                // An interruption, or an exception thrown inside run(), both end in an assertion
                // failure.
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
        // Unlike blockViewEvents, this runs on whichever thread calls it.
        containerPanel.unblockViewEvents();
    }
}
