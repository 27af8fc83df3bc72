package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.view.ChoiceCommandActivator;
import com.raltetro.quasar.view.ViewCommandController;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * A command selector is used to disable all components of an attached
 * implementation specific selector (a <code>JComboBox</code> in the swing implementation)
 * if the command is not selectible in the view.
 */
public class CommandSelector extends SwingCommandActivator
    implements ChoiceCommandActivator, ItemListener
{
    /**
     * Adapter for configurations that provides implementations of callback methods of configurations.
     */
    public abstract static class SelectorConfigurationAdapter
        implements ChoiceConfiguration
    {
        /**
         * By default the command arguments pass through unchanged.
         */
        public Keywords computeCommandArguments(ViewCommandController controller, Keywords arguments)
        {   return arguments;
        }
    }

    /**
     * Current choices encapsulated by the selector.
     * Updated because if the dynamic choice computation.
     */
    private Object [] currentChoices = null;

    /**
     * Current value encapsulated by the selector.
     * Updated because if the dynamic value computation.
     */
    private Object currentValue = null;

    public CommandSelector(
        Symbol command, boolean focusConstraint, boolean asynchronous)
    {   super(command, focusConstraint, asynchronous);
    }

    public CommandSelector(
        String command, boolean focusConstraint, boolean asynchronous)
    {   super(command, focusConstraint, asynchronous);
    }

    public CommandSelector(
        Symbol command, boolean focusConstraint, boolean asynchronous,
        boolean enableByVisibility)
    {   super(
            command, focusConstraint, asynchronous, enableByVisibility);
    }

    public CommandSelector(
        String command, boolean focusConstraint, boolean asynchronous,
        boolean enableByVisibility)
    {   super(
            command, focusConstraint, asynchronous, enableByVisibility);
    }

    /**
     * Return the current value set for the controlled command.
     *
     * @return The current value
     */
    public final Object getValue()
    {   return currentValue;
    }

    /**
     * Return the current choice set for the controlled command.
     *
     * @return The current choice
     */
    public final Object[] getChoices()
    {   return currentChoices;
    }

    /**
     * Compute the current value of this command activator
     * - the command available on this view user interface element.
     * This method will be called in the context of changing internal states.
     * The default implementation allows to enhance the value only
     * by the events triggered for the associated elements via {@link #performAction}.
     *
     * @param controller The command controller or null
     * @return The current value or null if the value cannot be computed for a view
     */
    public Object computeValue(ViewCommandController controller)
    {   return null;
    }

    /**
     * Compute the current set of choices of this command activator.
     * This method will be called in the context of changing internal states.
     * The default implementation allows to enhance the value only
     * by the events triggered for the associated elements via {@link #performAction}.
     *
     * @param controller The command controller or null
     * @return The current choices as an array
     */
    public Object[] computeChoices(ViewCommandController controller)
    {   return null;
    }

    /**
     * Test whether an update of the selected value has to be triggered.
     *
     * @param controller The calling command controller
     * @param newValue The newly computed value
     * @return <code>true</code> if the selected value has to be updated, otherwise <code>false</code>
     */
    public boolean hasValueUpdate(ViewCommandController controller, Object newValue)
    {
        // Both values are null until the first update.
        ViewCommandController currentController = getCommandController();

        // The evaluation order keeps equals off nulls: a null newValue is settled by the first two
        // tests. The result is false only when the controller is unchanged and the two values are
        // the same or equal objects.
        return controller != currentController || (controller == currentController &&
        newValue != currentValue &&
        ((newValue == null && currentValue != null)
        || (newValue != null && currentValue == null)
        || ! newValue.equals(currentValue)));
    }

    /**
     * Test whether an update of the choices controlled has to be triggered.
     *
     * @param controller The calling command controller
     * @return <code>true</code> if the given controller differs from the current command controller, otherwise <code>false</code>
     */
    public boolean hasChoiceUpdate(ViewCommandController controller)
    {   return controller != getCommandController();
    }

    /**
     * Attach the activator to a swing selector that is used to select a choice
     * of the active command.
     * Selecting an item in the selector performs the command with the selected choice.
     *
     * @param userInterfaceElement The Swing <code>JComboBox</code>
     */
    public void associateElement(Object userInterfaceElement)
    {   super.associateElement(userInterfaceElement);

        // The element must be a JComboBox, or this cast fails.
        JComboBox selector = (JComboBox)userInterfaceElement;
        setCommandActivator(selector, this);
        selector.addItemListener(this);

        // prevent request focus if mouse is clicked - only pop up ...
        selector.setRequestFocusEnabled(false);
    }

    /**
     * Reset the user interface element associated to the given object from
     * this command activator.
     *
     * @param userInterfaceElement The Swing <code>JComboBox</code>
     */
    public void disassociateElement(Object userInterfaceElement)
    {   super.disassociateElement(userInterfaceElement);

        JComboBox selector = (JComboBox)userInterfaceElement;
        setCommandActivator(selector, null);
        selector.removeItemListener(this);
    }

    /**
     * Update the value and the choices of the associated selectors
     * before updating the enabled state.
     */
    public void updateEnabledState()
    {
        // The nested ifs cover only the refresh. The super call at the end runs in every case.
        if (! isUpdated())
            if (isEnableRequested())
                {   ViewCommandController controller =
                        getRequestingCommandController();
                // A null configuration falls back to this activator's own computeValue and
                // computeChoices.
                ChoiceConfiguration configuration =
                    (ChoiceConfiguration)getConfiguration(controller);
                Object newValue =
                    (configuration == null)?
                       computeValue(controller) :
                       configuration.computeValue(controller);
                boolean valueUpdateRequired = hasValueUpdate(controller, newValue);
                boolean choiceUpdateRequired = hasChoiceUpdate(controller);

                if (valueUpdateRequired || choiceUpdateRequired)
                    {   // compute the choice array and store it within the activator ...
                    // Choices are recomputed only when the controller changes. Otherwise this
                    // stays null and is never read.
                    Object [] newChoices =
                        (choiceUpdateRequired)?
                            ((configuration == null)?
                                computeChoices(controller) :
                                configuration.computeChoices(controller))
                              : null;
                    Object [] elements = getAssociatedElements();
                    JComboBox currentSelector = null;

                    // Stored before the combo boxes are touched, so getValue and getChoices match
                    // the refill.
                    if (valueUpdateRequired)
                        currentValue = newValue;

                    if (choiceUpdateRequired)
                        currentChoices = newChoices;

                    for (int i = 0; i < elements.length; i++)
                        {   currentSelector = (JComboBox)elements[i];
                        // The listener is detached while refilling, so removeAllItems, addItem and
                        // setSelectedItem do not fire performAction. The finally block reattaches
                        // it even if the refill throws.
                        currentSelector.removeItemListener(this);

                        try
                        {   if (choiceUpdateRequired)
                                {   currentSelector.removeAllItems();

                                // Null recomputed choices leave the selector empty. The default
                                // computeChoices returns null.
                                for (int j = 0; newChoices != null && j < newChoices.length; j++)
                                    currentSelector.addItem(newChoices[j]);
                                }

                            if (valueUpdateRequired)
                                currentSelector.setSelectedItem(newValue);
                        }
                        finally
                        {   currentSelector.addItemListener(this);
                        }
                        }
                    }
                }

            // Runs after the refresh, so the enabled state is applied to the updated combo boxes.
            super.updateEnabledState();
    }

    public Keywords computeCommandArguments(
        ViewCommandController controller, Keywords arguments)
    {   return super.computeCommandArguments(controller, arguments);
    }

    /**
     * Add a new configuration for the commands.
     *
     * @param controller The controller that is affected by the given configuration
     * @param configuration The configuration that will be assigned to controller
     */
    public void addConfiguration(
        ViewCommandController controller, ChoiceConfiguration configuration)
    {   Assertion.check(
            configuration instanceof ChoiceConfiguration,
            "configuration instanceof ChoiceCommandActivator.ChoiceConfiguration");

        // The instanceof test above is false only for null, so the check rejects a null
        // configuration.
        super.addConfiguration(controller, configuration);
    }

    /**
     * Handling of state changes of the item coordinated with this controller.
     *
     * @param event The cause of the change
     */
    public void itemStateChanged(ItemEvent event)
    {   if (event.getStateChange() == ItemEvent.SELECTED)
            performAction(new Keywords("choice", event.getItem()));
    }
}
