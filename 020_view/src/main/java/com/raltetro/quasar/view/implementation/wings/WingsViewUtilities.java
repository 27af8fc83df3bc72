package com.raltetro.quasar.view.implementation.wings;

import org.wings.SAbstractButton;
import org.wings.SButton;
import org.wings.SIcon;
import org.wings.SMenuItem;

public class WingsViewUtilities {

	/**
	 * The factory method for creating an SButton.
	 *
	 * @param command		 the command activator for this button
	 * @param labelText      the button label's text
	 * @param icon           the button icon
	 */
	public static final SButton makeCommandButton(WingsCommandActivator command,
		String labelText,
		SIcon icon) {
		return (SButton) makeCommandControl(SButton.class, 
		                                    command, labelText, icon);
	}

	/**
	 * The factory method for creating an SAbstractButton using java reflection.
	 *
	 * Can be used for all sorts of menu items and buttons.
	 * The control class should be a subclass of SAbstractButton.
	 * Returns null if the control class cannot be instantiated.
	 *
	 * @param controlClass   class of the control to create
	 * @param command        the command activator for this button
	 * @param labelText      the button label's text
	 * @param icon           the button icon
	 */
	public static final SAbstractButton makeCommandControl(Class controlClass,		
		WingsCommandActivator command,
		String labelText, 
		SIcon icon) {
		SAbstractButton c = null;
		try {
			// The class needs an accessible no-argument constructor. If instantiation fails, c
			// stays null and no initialization happens, so makeCommandButton and
			// makeCommandMenuItem then return null. A class that is not an SAbstractButton throws
			// ClassCastException instead of returning null.
			c = (SAbstractButton) controlClass.newInstance();
			initializeCommandControl(c, command, labelText, icon, null);
		} catch (InstantiationException e) { 
        } catch (IllegalAccessException e) {
        }
		return c;
	}

	/**
	 * Initialize the specified control with the given command, label text,
	 * icon, and disabled icon.
	 *
     * @param control the abstractButton to setup
	 * @param command the command activator
	 * @param labelText the label of the control
	 * @param icon the icon of the control
	 * @param disabledIcon icon to use in disabled state
	 */
	public static final SAbstractButton initializeCommandControl(
		SAbstractButton control,
		WingsCommandActivator command,
		String labelText, 
		SIcon icon, 
		SIcon disabledIcon) {
        // command must be non-null, since it is dereferenced before any other setup.
        control.setName(command.getCommand());
		if (labelText != null) {
            control.setText(labelText);
        }
		if (icon != null) {
			control.setIcon(icon);
        }
		if (disabledIcon != null) {
			control.setDisabledIcon(disabledIcon);
        }

		// Associated last, so the activator sees the control with its name, text and icons already
		// set.
		command.associateElement(control);
		return control;
	}

	/**
	 * The factory method for creating an SMenuItem.
	 *
	 * @param command		 the command activator for this menu item
	 * @param labelText      the menu item label's text
	 * @param icon           the menu item icon
	 */
	public static final SMenuItem makeCommandMenuItem(WingsCommandActivator command,
		String labelText,
		SIcon icon) {
		return (SMenuItem) makeCommandControl(SMenuItem.class, 
		                                    command, labelText, icon);
	}

	/**
	 * Initialize the specified control with the given command, label text,
	 * and icon.
	 *
     * @param control the abstractButton to setup
	 * @param command the command activator
	 * @param labelText the label of the control
	 * @param icon the icon of the control
	 */
	public static final SAbstractButton initializeCommandControl(
		SAbstractButton control,
		WingsCommandActivator command,
		String labelText, 
		SIcon icon) {
		return initializeCommandControl(control, command, labelText, icon, null);			
	}    
    
}
