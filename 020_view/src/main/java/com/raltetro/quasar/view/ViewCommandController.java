package com.raltetro.quasar.view;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.CommandController;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Symbol;

//==============================================================================
/**
 * The view command controller interface.  A service provider can served
 * visual items.
 */
public interface ViewCommandController
	extends CommandController
{

///////////////////////////////////////////////////////////////////////////////
// Operations //
//////////////
	/**
	 * Get the view manager of this view service provider.
	 *
	 * @return	the view manager of this view controller.
	 */
	public ViewManager	getViewManager();

	/**
	 * Get the local controls of this view service provider.
	 *
	 * @return	the view local controls of this command controller or
	 *		null if this command controller doesn't have view local
	 *		controls.
	 */
	public Object[]		getLocalControls();

	/**
	 * Get the menus of this view service provider.
	 *
	 * @return	the menus of this view command controller or null if
	 *		this command controller is not visual, and doesn't have
	 *		a menu.
	 */
	public Object[]		getMenus();

	/**
	 * Get the tools of this view service provider.
	 *
	 * @return	the tools of this view command controller or null if
	 *		this command controller is not visual, and doesn't have
	 *		a menu.
	 */
	public Object[]		getTools();

///////////////////////////////////////////////////////////////////////////////
// Command activator handling //
//////////////////////////////
	/**
	 * Register a command activator to this manager.
	 *
	 * @param	commandActivator
	 *		the command activator to register.
	 * @throw	NoSuchCommandException
	 *		if this service provider doesn't provide the command.
	 */
	public void addCommandActivator(CommandActivator commandActivator)
		throws NoSuchCommandException;

	/**
	 * Remove a command activator from this manager.
	 *
	 * @param	commandActivator
	 *		the command activator to remove.
	 * @throw	NoSuchCommandException
	 *		if this service provider doesn't provide the command.
	 */
	public void removeCommandActivator(CommandActivator commandActivator)
		throws NoSuchCommandException;

	/**
	 * Get the whole set of command activators of this service provider.
	 *
	 * @return	the command activators of this service provider.
	 */
	public CommandActivator[] getCommandActivators();

	/**
	 * Get the command activators registered for the specified command
	 * from this manager.
	 *
	 * @param	command
	 *		the command whose command activators are to get.
	 * @return	the command activators registered for the command.
	 */
	public CommandActivator[] getCommandActivators(Command command);

	/**
	 * Get the command activators registered for the specified command
	 * from this manager.
	 *
	 * @param	command
	 *		the command whose command activators are to get.
	 * @return	the command activators registered for the command.
	 */
	public CommandActivator[] getCommandActivators(Symbol command)
		throws NoSuchCommandException;

	/**
	 * Get the command activators registered for the specified command
	 * from this manager.
	 *
	 * @param	command
	 *		the command whose command activators are to get.
	 * @return	the command activators registered for the command.
	 */
	public CommandActivator[] getCommandActivators(String command)
		throws NoSuchCommandException;

	/**
	 * Indicates whether or not this view has the focus.
	 *
	 * @return	true if this view has the focus.
	 */
	public boolean hasFocus();
}
