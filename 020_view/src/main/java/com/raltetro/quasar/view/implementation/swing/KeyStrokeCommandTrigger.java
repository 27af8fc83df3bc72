package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.view.AbstractCommandActivator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Binds a command to a KeyStroke registered on a given JComponent. The single-argument associate
 * and disassociate methods always throw, because the component is needed too.
 */
public class KeyStrokeCommandTrigger extends AbstractCommandActivator
{
    /**
     * Stays null until associateElement(KeyStroke, JComponent) runs. setEnabled uses it whenever
     * the enabled state changes, so association has to come first.
     */
    private Action internalAction = null;

    /**
     * Creates an KeyStrokeCommandTrigger identified by the given Symbol.
     * @param command the Symbol naming the command.
     * @param focusConstraint the boolean specifying whether the view to which this activator
     *        must be installed needs to be the one having the focus at the time the command
     *        is executed. In the contrary case (<code>false</code>), the activator will
     *        stay enabled.
     */

    public KeyStrokeCommandTrigger (Symbol command, boolean focusConstraint, boolean asynchronous)
    {
        super(command, focusConstraint, asynchronous);
    }

    /**
     * Creates an KeyStrokeCommandTrigger identified by the given String.
     * @param command the String naming the command.
     * @param focusConstraint the boolean specifying whether the view to which this activator
     *        must be installed needs to be the one having the focus at the time the command
     *        is executed. In the contrary case (<code>false</code>), the activator will
     *        stay enabled.
     */

    public KeyStrokeCommandTrigger (String command, boolean focusConstraint, boolean asynchronous)
    {
        super(command, focusConstraint, asynchronous);
    }

    /**
     * Not supported: since the KeyStroke object doesn't keep a reference
     * to its component, the component must be passed in parameter too.
     */

    public void associateElement (Object userInterfaceElement)
    {
        throw new IllegalArgumentException("A KeyStrokeCommandTrigger's method associateElement must be called with a KeyStroke and a JComponent");
    }

    /**
     * Associates this activator to the keystroke visual representation.
     */

    public void associateElement (KeyStroke keyStroke, JComponent component)
    {
        super.associateElement(keyStroke);

        // A single action is shared by every associated keystroke, and setEnabled acts on it.
        if (internalAction == null)
        {
            internalAction = new AbstractAction ()
                                {public void actionPerformed (ActionEvent event)
                                    {performAction(new Keywords());}};
            internalAction.setEnabled(isEnabled());
        }

        // WHEN_IN_FOCUSED_WINDOW makes the keystroke fire whenever the component's window has
        // focus, even when the component itself does not.
        component.registerKeyboardAction(internalAction, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Not supported: the component must be passed in parameter too.
     */

    public void disassociateElement (Object userInterfaceElement)
    {
        throw new IllegalArgumentException("A KeyStrokeCommandTrigger's method disassociateElement must be called with a KeyStroke and a JComponent");
    }

    /**
     * Disassociates this activator from the document
     * it belongs to.
     */

    public void disassociateElement (KeyStroke keyStroke, JComponent panel)
    {
        super.disassociateElement(keyStroke);
        // The binding is removed by keystroke, while internalAction keeps referring to the shared
        // action.
        panel.unregisterKeyboardAction(keyStroke);
    }

    /**
     * Enables or disables this activator and its internal keyboard action.
     */

    public void setEnabled (boolean isEnabled)
    {
        // Same rule as in SwingCommandActivator. Disabling always goes through, enabling is
        // skipped while blocked, and the action is touched only when the state actually changes.
        if ((!isEnabled || !isBlocked()) && (isEnabled() != isEnabled))
        {
            internalAction.setEnabled(isEnabled);
        }

        super.setEnabled(isEnabled);
    }
}
