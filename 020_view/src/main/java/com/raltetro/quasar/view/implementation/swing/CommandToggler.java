package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.view.ChoiceCommandActivator;
import com.raltetro.quasar.view.ViewCommandController;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

/**
 * This class implements a ChoiceCommandActivator for the Swing GUI.
 *
 */

public class CommandToggler extends SwingCommandActivator implements ChoiceCommandActivator, ItemListener
{
    /**
     * Last value pushed to the widgets by updateEnabledState, or null when unknown or cleared.
     * hasValueUpdate compares new values against it.
     */
    private Object currentValue = null;

    /**
     * Base class for toggler configurations. It passes the command arguments through unchanged and
     * offers no choices, so a subclass only needs to supply computeValue.
     */
    public static abstract class TogglerConfigurationAdapter implements ChoiceCommandActivator.ChoiceConfiguration
    {
        public Keywords computeCommandArguments (ViewCommandController controller, Keywords arguments)
        {
            return arguments;
        }

        public Object[] computeChoices (ViewCommandController controller)
        {
            return null;
        }
    }

    /**
     * Creates an CommandToggler identified by the given Symbol.
     * @param command the Symbol naming the command.
     * @param focusConstraint the boolean specifying whether the view to which this activator
     *        must be installed needs to be the one having the focus at the time the command
     *        is executed. In the contrary case (<code>false</code>), the activator will
     *        stay enabled.
     */

    public CommandToggler (Symbol command, boolean focusConstraint, boolean asynchronous)
    {
        super(command, focusConstraint, asynchronous);
    }

    /**
     * Creates an CommandToggler identified by the given String.
     * @param command the String naming the command.
     * @param focusConstraint the boolean specifying whether the view to which this activator
     *        must be installed needs to be the one having the focus at the time the command
     *        is executed. In the contrary case (<code>false</code>), the activator will
     *        stay enabled.
     */

    public CommandToggler (String command, boolean focusConstraint, boolean asynchronous)
    {
        super(command, focusConstraint, asynchronous);
    }

    /**
     * Creates an CommandToggler identified by the given Symbol.
     * @param command the Symbol naming the command.
     * @param focusConstraint the boolean specifying whether the view to which this activator
     *        must be installed needs to be the one having the focus at the time the command
     *        is executed. In the contrary case (<code>false</code>), the activator will
     *        stay enabled.
     * @param enableByVisibility the boolean specifying whether controls enablement is done
     *        by changing their visibility or not.
     */

    public CommandToggler (Symbol command, boolean focusConstraint, boolean asynchronous, boolean enableByVisibility)
    {
        super(command, focusConstraint, asynchronous, enableByVisibility);
    }

    /**
     * Creates an CommandToggler identified by the given String.
     * @param command the String naming the command.
     * @param focusConstraint the boolean specifying whether the view to which this activator
     *        must be installed needs to be the one having the focus at the time the command
     *        is executed. In the contrary case (<code>false</code>), the activator will
     *        stay enabled.
     * @param enableByVisibility the boolean specifying whether controls enablement is done
     *        by changing their visibility or not.
     */

    public CommandToggler (String command, boolean focusConstraint, boolean asynchronous, boolean enableByVisibility)
    {
        super(command, focusConstraint, asynchronous, enableByVisibility);
    }

    /**
     * Returns the value set by this CommandActivator.
     * @preconditions
     * @postconditions
     * @return the value set by this CommandActivator.
     */

    public final Object getValue ()
    {
        return currentValue;
    }

    /**
     * Returns the possible choices that can be selected in this CommandActivator.
     * A toggler has no choices, so <code>null</code> is returned.
     * @preconditions
     * @postconditions
     * @return <code>null</code>.
     * @see ChoiceCommandActivator.ChoiceConfiguration
     */

    public final Object[] getChoices ()
    {
        return null;
    }

    /**
     * Computes the value set by the <tt>ViewCommandController</tt> this
     * CommandActivator is associated with for its current Document.
     * <br />This method can be overridden in concrete instances to provide the
     * data specific to the calling <tt>ViewCommandController</tt> or to the
     * activator itself.<br />In Swing, only Boolean values make sense.
     * <br />It is only used when no <code>ChoiceConfiguration</code> is set
     * for the controller.
     * @param controller the <tt>ViewCommandController</tt> to use for this operation.
     * @preconditions
     * @postconditions
     * @return the value set by the <tt>ViewCommandController</tt> for its current Document,
     * or <code>null</code> if it can not be computed.
     * @see ChoiceCommandActivator.ChoiceConfiguration
     */
    public Object computeValue (ViewCommandController controller)
    {
        return null;
    }

    /**
     * Computes the possible choices that can be selected in this CommandActivator.
     * <br />This method can be overridden in concrete instances to provide the
     * data specific to the calling <tt>ViewCommandController</tt> or to the
     * activator itself.
     * @param controller the <tt>ViewCommandController</tt> to use for this operation.
     * @preconditions
     * @postconditions
     * @return the possible choices that can be selected in this CommandActivator.
     * @see ChoiceCommandActivator.ChoiceConfiguration
     */

    public Object[] computeChoices (ViewCommandController controller)
    {
        return null;
    }

    /**
     * Indicates if the activator needs to react to a change in value,
     * either to synchronize its display or to update the current
     * value.
     * @postconditions
     * @return <code>true</code> if the value has changed, <code>false</code> otherwise.
     */

    public boolean hasValueUpdate (ViewCommandController controller, Object newValue)
    {
        // Null-aware inequality. It is true when exactly one side is null, or when both are
        // non-null and differ. For example, TRUE against null gives true, TRUE against TRUE gives
        // false, and null against null gives false, so an unresolved value does not reset the
        // widgets again.
        return
            (newValue == null && currentValue != null) ||
            (newValue != null && currentValue == null) ||
            (newValue != null && !newValue.equals(currentValue));
    }

    /**
     * Indicates if the activator needs to react to a change in the
     * possible choices, either to re-synchronize its display or to update the current
     * choice list.
     * @postconditions
     * @return <code>true</code> if the list of possible choices has changed, <code>false</code>
     * otherwise.
     */

    public boolean hasChoiceUpdate (ViewCommandController controller)
    {
        // A toggler has no choice list, so there is never a choice update to react to.
        return false;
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
        // Stores this activator as a client property, so getCommandActivator can find it from the
        // widget. disassociateElement clears it.
        SwingCommandActivator.setCommandActivator(widget, this);
        // An item listener is used so that both selection and deselection reach itemStateChanged,
        // each with its state.
        widget.addItemListener(this);
        // Keeps a mouse click from moving keyboard focus onto the button, so the view keeps the
        // focus.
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
        // Clearing the client property ensures the widget no longer maps back to this activator.
        SwingCommandActivator.setCommandActivator(widget, null);
        widget.removeItemListener(this);
    }

    /**
     * Synchronizes the state of this activator with the ViewCommandController
     * that contains its reference.
     */

    // The item listener is removed while the selection is set, so that
    // the change doesn't trigger the command.

    public void updateEnabledState ()
    {
        // Nothing is resynchronized while isUpdated() reports true. The superclass update at the
        // end still runs in every case.
        if (!isUpdated())
        {
            // First synchronizes the enabled state of the activator if needed.
            if (isEnableRequested())
            {
                ViewCommandController controller = getRequestingCommandController();

                // A configuration registered for the controller takes precedence over this class's
                // own computeValue.
                ChoiceCommandActivator.ChoiceConfiguration configuration = (ChoiceCommandActivator.ChoiceConfiguration) getConfiguration(controller);
                // Only a Boolean or null is accepted here; any other value throws a
                // ClassCastException. A null value is shown as deselected.
                Boolean value = (Boolean) (configuration == null ? computeValue(controller) : configuration.computeValue(controller));

                // Then synchronizes the contents of the visual representation if needed.
                boolean updateValue = hasValueUpdate(controller, value);

                if (updateValue)
                {
                    Object[] widgets = getAssociatedElements();
                    AbstractButton widget = null;

                    // currentValue is recorded before the widgets are touched, so a later call
                    // sees the new value even if a widget update throws.
                    currentValue = value;

                    for (int i = 0; i<widgets.length; i++)
                    {
                        widget = (AbstractButton) widgets[i];
                        // Detaching the listener keeps setSelected from firing itemStateChanged.
                        // Otherwise the command would run again in response to this
                        // synchronization. The finally block reattaches the listener even when
                        // setSelected throws.
                        widget.removeItemListener(this);

                        try
                        {
                            widget.setSelected(value == null ? false : value.booleanValue());
                        }
                        finally
                        {
                            widget.addItemListener(this);
                        }
                    }
                }
            }

            // or deselects it.
            else if (Boolean.TRUE.equals(currentValue))
            {
                // The toggle was on but no enable is requested, so every associated widget is
                // cleared, again without firing the command.
                Object[] widgets = getAssociatedElements();
                AbstractButton widget = null;

                currentValue = null;

                for (int i = 0; i<widgets.length; i++)
                {
                    widget = (AbstractButton) widgets[i];
                    widget.removeItemListener(this);

                    try
                    {
                        widget.setSelected(false);
                    }
                    finally
                    {
                        widget.addItemListener(this);
                    }
                }
            }
            else
            {
                // Forgets the value, so the next requested enable compares against null and pushes
                // any non-null value to the widgets.
                currentValue = null;
            }
        }

        // Runs whether or not the synchronization above took place.
        super.updateEnabledState();
    }

    public Keywords computeCommandArguments (ViewCommandController controller, Keywords arguments)
    {
        return super.computeCommandArguments(controller, arguments);
    }

    public void addConfiguration (ViewCommandController controller, ChoiceCommandActivator.ChoiceConfiguration configuration)
    {
        Assertion.check(configuration instanceof ChoiceCommandActivator.ChoiceConfiguration,
                        "configuration instanceof ChoiceCommandActivator.ChoiceConfiguration");

        super.addConfiguration(controller, configuration);
    }

    /**
     * Invoked when an item has been selected or deselected.
     * Performs the command with the new selection state as the
     * 'choice' argument.
     */

    public void itemStateChanged (ItemEvent event)
    {
        // The 'choice' argument is Boolean.TRUE for SELECTED and Boolean.FALSE for DESELECTED.
        // Selection changes made by updateEnabledState do not reach this method, because the
        // listener is detached during them.
        performAction(new Keywords("choice", event.getStateChange() == ItemEvent.SELECTED ? Boolean.TRUE : Boolean.FALSE));
    }
}
