package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.view.AbstractCommandActivator;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * This class implements a CommandActivator for the Swing GUI.
 *
 */

public abstract class SwingCommandActivator extends AbstractCommandActivator
{
    /**
     * The SwingCommandActivator corresponding to a JComponent are
     * stored in this property to be retrieved.
     */

    private static final String COMMAND_ACTIVATOR = "commandActivator";

    // Whether controls should be enabled dynamically by changing their
    // visibility or not. Disabled controls are then also set invisible.
    private boolean enableByVisibility = false;

    /**
     * Creates an SwingCommandActivator identified by the given Symbol.
     * @param command the Symbol naming the command.
     * @param focusConstraint the boolean specifying whether the view to which this activator
     *        must be installed needs to be the one having the focus at the time the command
     *        is executed. In the contrary case (<code>false</code>), the activator will
     *        stay enabled.
     */

    public SwingCommandActivator (Symbol command, boolean focusConstraint, boolean asynchronous)
    {
        // enableByVisibility stays false with this constructor, so disabling only greys out
        // widgets.
        super(command, focusConstraint, asynchronous);
    }

    /**
     * Creates an SwingCommandActivator identified by the given String.
     * @param command the String naming the command.
     * @param focusConstraint the boolean specifying whether the view to which this activator
     *        must be installed needs to be the one having the focus at the time the command
     *        is executed. In the contrary case (<code>false</code>), the activator will
     *        stay enabled.
     */

    public SwingCommandActivator (String command, boolean focusConstraint, boolean asynchronous)
    {
        super(command, focusConstraint, asynchronous);

    }

    /**
     * Creates an SwingCommandActivator identified by the given Symbol.
     * @param command the Symbol naming the command.
     * @param focusConstraint the boolean specifying whether the view to which this activator
     *        must be installed needs to be the one having the focus at the time the command
     *        is executed. In the contrary case (<code>false</code>), the activator will
     *        stay enabled.
     * @param enableByVisibility the boolean specifying whether controls enablement is done
     *        by changing their visibility or not.
     */

    public SwingCommandActivator (Symbol command, boolean focusConstraint, boolean asynchronous, boolean enableByVisibility)
    {
        super(command, focusConstraint, asynchronous);
        this.enableByVisibility = enableByVisibility;
    }

    /**
     * Creates an SwingCommandActivator identified by the given String.
     * @param command the String naming the command.
     * @param focusConstraint the boolean specifying whether the view to which this activator
     *        must be installed needs to be the one having the focus at the time the command
     *        is executed. In the contrary case (<code>false</code>), the activator will
     *        stay enabled.
     * @param enableByVisibility the boolean specifying whether controls enablement is done
     *        by changing their visibility or not.
     */

    public SwingCommandActivator (String command, boolean focusConstraint, boolean asynchronous, boolean enableByVisibility)
    {
        super(command, focusConstraint, asynchronous);
        this.enableByVisibility = enableByVisibility;
    }

    /**
     * Returns the SwingCommandActivator corresponding to a Swing component,
     * after it has been set by a CommandActivator.
     */

    public final static SwingCommandActivator getCommandActivator (JComponent widget)
    {
        // Returns null when no activator has been set or after disassociation cleared it.
        return (SwingCommandActivator) widget.getClientProperty(COMMAND_ACTIVATOR);
    }

    /**
     * Sets the SwingCommandActivator corresponding to a Swing component.
     */

    public final static void setCommandActivator (JComponent widget, SwingCommandActivator activator)
    {
        // Passing null removes the property from the widget.
        widget.putClientProperty(COMMAND_ACTIVATOR, activator);
    }

    /**
     * Synchronizes the state of this activator.
     * @preconditions none.
     * @postconditions this CommandActivator's state is consistent with the concerned
                       document.
     */

    public void setEnabled (boolean isEnabled)
    {
        // Disabling always goes through, but enabling is skipped while the activator is blocked.
        // Widgets are touched only when the state actually changes, and super.setEnabled is called
        // either way. For example, asking a blocked, disabled activator to enable leaves its
        // widgets untouched.
        if ((!isEnabled || !isBlocked()) && (isEnabled() != isEnabled))
        {
            // Enumerates all associations between some GUI elements
            // and this activator, and synchronizes those elements accordingly.
            if (enableByVisibility) setWidgetsVisible(isEnabled);
            else setWidgetsEnabled(isEnabled);
        }

        super.setEnabled(isEnabled);
    }

    /**
     * Enables or disables the Swing widgets associated with this activator.
     * @preconditions none.
     * @postconditions Swing widgets associated with this CommandActivator are
     *                 all enabled or disabled.
     */

    private void setWidgetsEnabled (boolean isEnabled)
    {
        Object[] widgets = getAssociatedElements();
        Component widget = null;

        for (int i = 0; i < widgets.length; i++)
        {
            // Every associated element must be a Component, or this cast fails.
            widget = (Component) widgets[i];
            widget.setEnabled(isEnabled);
        }
    }

    /**
     * Shows or hides the Swing widgets associated with this activator,
     * enabling or disabling them at the same time.
     * @preconditions none.
     * @postconditions Swing widgets associated with this CommandActivator are
     *                 all shown and enabled, or hidden and disabled.
     */

    private void setWidgetsVisible (boolean isVisible)
    {
        Object[] widgets = getAssociatedElements();
        Component widget = null;

        for (int i = 0; i < widgets.length; i++)
        {
            widget = (Component) widgets[i];
            // Hidden widgets are disabled as well, so a hidden control cannot be activated through
            // other means.
            widget.setEnabled(isVisible);
            widget.setVisible(isVisible);
        }
    }

    /**
     * Sets the blocking status of this activator, determining
     * if the events associated with controls should be processed
     * or not.
     * @preconditions true.
     * @postconditions none.
     * @param blocked <code>true</code> if events must be blocked.
     */

    public void setBlocked (boolean blocked)
    {
        super.setBlocked(blocked);

        // Blocking only changes enablement, even in enableByVisibility mode, so visibility is left
        // as it was.
        if (blocked)
        {
            // Disables the widgets.
            setWidgetsEnabled(false);
        }
        else
        {
            // Enables the widgets if the activator is enabled and a command controller is set.
            setWidgetsEnabled(isEnabled() && getCommandController() != null);
        }
    }
}
