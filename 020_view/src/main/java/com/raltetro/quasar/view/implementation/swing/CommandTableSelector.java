package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A table selector connects the selection of an attached
 * implementation specific table with a command.
 * The command is performed with the "index" keyword whose value
 * is the first selected index of the table.
 */
public class CommandTableSelector extends SwingCommandActivator
    implements ListSelectionListener
{
    /**
     * Table selectors always pass false as the focus constraint.
     */
    public CommandTableSelector(Symbol command, boolean asynchronous)
    {   super(command, false, asynchronous);
    }

    public CommandTableSelector(String command, boolean asynchronous)
    {   super(command, false, asynchronous);
    }

    public CommandTableSelector(
        Symbol command, boolean asynchronous, boolean enableByVisibility)
    {   super(command, false, asynchronous, enableByVisibility);
    }

    public CommandTableSelector(
        String command, boolean asynchronous, boolean enableByVisibility)
    {   super(command, false, asynchronous, enableByVisibility);
    }

    /**
     * Attach the activator to a swing table which is handled like a selector - the selected indices.
     * Changing the selection performs the command with the selected index.
     *
     * @param userInterfaceElement The Swing <code>JTable</code>
     */
    public void associateElement(Object userInterfaceElement)
    {   super.associateElement(userInterfaceElement);

        JTable selector = (JTable)userInterfaceElement;
        setCommandActivator(selector, this);
        // The listener is on the selection model current at this point. disassociateElement must
        // find the same model to remove it.
        selector.getSelectionModel().addListSelectionListener(this);
    }

    /**
     * Reset the user interface element associated to the given object from
     * this command activator.
     *
     * @param userInterfaceElement The Swing <code>JTable</code>
     */
    public void disassociateElement(Object userInterfaceElement)
    {   super.disassociateElement(userInterfaceElement);

        JTable selector = (JTable)userInterfaceElement;
        setCommandActivator(selector, null);
        selector.getSelectionModel().removeListSelectionListener(this);
    }

    /**
     * Handling of selection changes of the table coordinated with this controller.
     *
     * @param event The cause of the change
     */
    public void valueChanged(ListSelectionEvent event)
    {   if (! event.getValueIsAdjusting())
            {   ListSelectionModel model = (ListSelectionModel)event.getSource();
            // Adjusting events are skipped, so a drag performs the command only once. With an
            // empty selection getMinSelectionIndex is -1, and the command receives index -1.
            performAction(new Keywords("index", new Integer(model.getMinSelectionIndex())));
            }
    }
}
