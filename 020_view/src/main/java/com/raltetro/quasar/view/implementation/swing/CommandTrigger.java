package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * This class implements a CommandActivator for the Swing GUI.
 *
 */

public class CommandTrigger extends SwingCommandActivator implements ActionListener
{
    /**
     * Creates an CommandTrigger identified by the given Symbol.
     * @param command the Symbol naming the command.
     * @param focusConstraint the boolean specifying whether the view to which this activator
     *        must be installed needs to be the one having the focus at the time the command
     *        is executed. In the contrary case (<code>false</code>), the activator will
     *        stay enabled.
     */

    public CommandTrigger (Symbol command, boolean focusConstraint, boolean asynchronous)
    {
        super(command, focusConstraint, asynchronous);
    }

    /**
     * Creates an CommandTrigger identified by the given String.
     * @param command the String naming the command.
     * @param focusConstraint the boolean specifying whether the view to which this activator
     *        must be installed needs to be the one having the focus at the time the command
     *        is executed. In the contrary case (<code>false</code>), the activator will
     *        stay enabled.
     */

    public CommandTrigger (String command, boolean focusConstraint, boolean asynchronous)
    {
        super(command, focusConstraint, asynchronous);
    }

    /**
     * Creates an CommandTrigger identified by the given Symbol.
     * @param command the Symbol naming the command.
     * @param focusConstraint the boolean specifying whether the view to which this activator
     *        must be installed needs to be the one having the focus at the time the command
     *        is executed. In the contrary case (<code>false</code>), the activator will
     *        stay enabled.
     * @param enableByVisibility the boolean specifying whether controls enablement is done
     *        by changing their visibility or not.
     */

    public CommandTrigger (Symbol command, boolean focusConstraint, boolean asynchronous, boolean enableByVisibility)
    {
        super(command, focusConstraint, asynchronous, enableByVisibility);
    }

    /**
     * Creates an CommandTrigger identified by the given String.
     * @param command the String naming the command.
     * @param focusConstraint the boolean specifying whether the view to which this activator
     *        must be installed needs to be the one having the focus at the time the command
     *        is executed. In the contrary case (<code>false</code>), the activator will
     *        stay enabled.
     * @param enableByVisibility the boolean specifying whether controls enablement is done
     *        by changing their visibility or not.
     */

    public CommandTrigger (String command, boolean focusConstraint, boolean asynchronous, boolean enableByVisibility)
    {
        super(command, focusConstraint, asynchronous, enableByVisibility);
    }

    /**
     * Associates this activator to the given GUI element,
     * the <tt>userInterfaceElement</tt> parameter reference,
     * which must be an <tt>AbstractButton</tt>.
     */

    public void associateElement (Object userInterfaceElement)
    {
        super.associateElement(userInterfaceElement);
        // The superclass call runs before this cast, so an element that is not an AbstractButton
        // fails here with a ClassCastException.
        AbstractButton widget = (AbstractButton) userInterfaceElement;
        // The client property lets getCommandActivator map the button back to this trigger.
        // disassociateElement clears it again.
        SwingCommandActivator.setCommandActivator(widget, this);
        // Action events fire once per activation of the button, so the command runs with no state
        // to pass along.
        widget.addActionListener(this);
        // Keeps a mouse click from moving keyboard focus onto the button, leaving it on the view.
        widget.setRequestFocusEnabled(false);
    }

    /**
     * Disassociates this activator from the document
     * it belongs to.
     */

    public void disassociateElement (Object userInterfaceElement)
    {
        super.disassociateElement(userInterfaceElement);
        AbstractButton widget = (AbstractButton) userInterfaceElement;
        SwingCommandActivator.setCommandActivator(widget, null);
        // Mirrors associateElement; while the listener stays attached, the button keeps performing
        // the command.
        widget.removeActionListener(this);
    }

    /**
     * Invoked when an action occurs.
     * Performs the command without arguments.
     */

    public void actionPerformed (ActionEvent e)
    {
        // Empty arguments, unlike CommandToggler, which passes a 'choice' value.
        performAction(new Keywords());
    }
}
