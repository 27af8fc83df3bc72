package com.raltetro.quasar.view;

import com.raltetro.quasar.lang.Keywords;

//==============================================================================
/**
 * A visual view element used to activate or deactivate a command associated
 * and to perform this command.
 */
public interface CommandActivator
{
	/**
	 * Get the command which will be activated.
	 *
	 * @return	the command which will be activated with this activator.
	 */
	public String getCommand();

	/**
	 * Is this command activator asynchronous ?
	 *
	 * @return	true if this command activator is asynchronous.
	 */
	public boolean isAsynchronous();

	/**
	 * Is this command activator enabled ?
	 *
	 * @return	true if this command activator enabled.
	 */
	public boolean isEnabled();

	/**
	 * Is this command activator blocked ?
	 *
	 * @return	true if the command activator blocked.
	 */
	public boolean isBlocked();

	/**
	 * Set the blocked property.
	 *
	 * @param	isBlocked
	 *		true if this command activator is to be blocked.
	 */
	public void setBlocked(boolean isBlocked);

	/**
	 * Get the user interface elements associated with this object.
	 *
	 * @return	the user interface elements associated with this object.
	 */
	public Object[] getAssociatedElements();

	/**
	 * Associate an user interface element to this activator.
	 *
	 * @param	userInterfaceElement
	 *		the user interface element to associate.
	 */
	public void associateElement(Object userInterfaceElement);

	/**
	 * Disassociate an user interface element from this activator.
	 *
	 * @param	userInterfaceElement
	 *		the user interface element to disassociate.
	 */
	public void disassociateElement(Object userInterfaceElement);

	/**
	 * Indicates whether or not this command activator complies with its
	 * constraints for the specified controller.
	 *
	 * @param	controller
	 *		the command controller associated to this activator.
	 * @return	true if this activator complies with its constraints.
	 */
	public boolean isConstraintComplied(ViewCommandController controller);

	/**
	 * Get the command controller considered by this activator.
	 *
	 * @return	the command controller considered by this activator.
	 */
	public ViewCommandController getCommandController();

	/**
	 * Request enabling or disabling of this command activator.
	 *
	 * @param	isToEnable
	 *		the command availability required for this activator.
	 * @param	controller
	 *		the controller requesting this command activator to be
	 *		enabled or disabled.
	 */
	public void requestEnable(boolean isToEnable,
		ViewCommandController controller);

	/**
	 * Compute and update the enabled state of this command activator.
	 */
	public void updateEnabledState();

	/**
	 * Compute the command arguments of this command activator for the
	 * specified controller.
	 *
	 * @param	controller
	 *		the command controller whose view server needs the
	 *		arguments.
	 * @param	commandArguments
	 *		the command arguments of this command.
	 * @return	the command arguments of this command.
	 */
	public Keywords computeCommandArguments(
		ViewCommandController controller, Keywords commandArguments);

	/**
	 * Adds a configuration to this command activator.  The configuration
	 * is added to this command activator for the specified view command
	 * controller.
	 *
	 * @param	controller
	 *		the view command controller whose command arguments are
	 *		to set in the activator.
	 * @param	configuration
	 *		the configuration which permit to compute the command
	 *		arguments for the specifed command controller and this
	 *		command activator.
	 */
	public void addConfiguration(ViewCommandController controller,
		Configuration configuration);

	/**
	 * Removes an existing configuration for this command activator and the
	 * specified view command controller.
	 *
	 * @param	controller
	 *		the view command controller whose command arguments are
	 *		to remove from the activator.
	 */
	public void removeConfiguration(ViewCommandController controller);

	/**
	 * Get the configuration which compute the command arguments for this
	 * command activator.
	 *
	 * @param	controller
	 *		the view command controller whose command arguments are
	 *		to set in the activator.
	 * @return	the associated configuration.
	 */
	public Configuration getConfiguration(ViewCommandController controller);

///////////////////////////////////////////////////////////////////////////////
// Inner classes //
/////////////////
	/**
	 * The interface to implement to support command arguments computations
	 * on an optional view command controller for this activator.
	 */
	public interface Configuration
	{
		/**
		 * Compute the command arguments of this command activator for the
		 * specified controller.
		 *
		 * @param	controller
		 *		the command controller whose view server needs the
		 *		arguments.
		 * @param	commandArguments
		 *		the command arguments of this command.
		 * @return	the command arguments of this command.
		 */
		public Keywords computeCommandArguments(
			ViewCommandController controller, Keywords commandArguments);
	}
}
