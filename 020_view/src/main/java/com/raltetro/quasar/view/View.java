package com.raltetro.quasar.view;

import com.raltetro.quasar.component.CommandController;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.ObjectComponent;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;

import java.util.Collection;

//==============================================================================
/**
 * A view component is a component which can be in showed on screen.
 */
public interface View
	extends ObjectComponent, ViewCommandController
{
///////////////////////////////////////////////////////////////////////////////
// Operations //
//////////////
	/**
	 * Called when the component has finished to starting up.
	 */
	public void startupFinished();

	/**
	 * Called when component has finished to shutting down.
	 */
	public void shutdownFinished();

	/**
	 * Add a view life cycle listener to this view.
	 *
	 * @param	listener
	 *		the view component life cycle listener to add.
	 */
	public void addViewLifeCycleListener(ViewLifeCycleListener listener);

	/**
	 * Remove a view life cycle listener from this view.
	 *
	 * @param	listener
	 *		the view component life cycle listener to remove.
	 */
	public void removeViewLifeCycleListener(ViewLifeCycleListener listener);

	/**
	 * Activate this view.  An activable view is a view that can react on
	 * user action.  Conversely, a view muts be deactivated to block all
	 * user interface.
	 *
	 * @param	arguments
	 * 		the arguments describing how to activate this view.
	 */
	public void activate(Keywords arguments);

	/**
	 * Deactivate this view.  An activable view is a view that can react on
	 * user action.  Conversely, a view muts be deactivated to block all
	 * user interface.
	 *
	 * @param	arguments
	 * 		the arguments describing how to deactivate this view.
	 */
	public void deactivate(Keywords arguments);

	/**
	 * Indicates whether or not this view is active.
	 *
	 * @return	true if this view is active (i.e not blocked).
	 */
	public boolean isActive();

	/**
	 * Close this view.
	 *
	 * @param	arguments
	 *		the arguments describing thebehaviour of the view for
	 *		closing.
	 * @return	true if this view can be closed.
	 */
	public boolean close(Keywords arguments);

	/**
	 * Get the return value of this view.
	 */
	public Object getReturnValue();

	/**
	 * Lock this view with the specified transaction.  This view will only
	 * perform commands triggered by this transaction until unlocking,
	 * meaning that other commands triggered from another transaction
	 * will be refused.
	 *
	 * @param	transaction
	 *		the lock transaction.
	 */
	public void lockView(ViewTransaction transaction);

	/**
	 * Unlock this view with the specified transaction.
	 *
	 * @param	transaction
	 *		the transaction for which unlocking is requested.
	 */
	public void unlockView(ViewTransaction transaction);

	/**
	 * Indicates whether or not this view is locked.
	 *
	 * @return	true if this view is locked.
	 */
	public boolean isLocked();

	/**
	 * Get the current lock transaction.
	 *
	 * @return	the lock transaction or null if this view is not
	 *		currently locked.
	 */
	public ViewTransaction getLockTransaction();

	/**
	 * Set the view object of a view and bind it to the displaying
	 * user interface elements.
	 *
	 * @param	object
	 *		the new content of this view.
	 * @param	arguments
	 *		the arguments describing how the binding must be
	 *		performed.
	 */
	public void bindViewObject(Object object, Keywords arguments);

	/**
	 * Unbind the current view object.
	 *
	 * @param	arguments
	 *		the arguments describing how the unbinding must be
	 *		performed.
	 */
	public void unbindViewObject(Keywords arguments);

	/**
	 * Set the server object of a view and bind it to the displaying
	 * user interface elements.
	 *
	 * @param	object
	 *		the new server content of this view.
	 * @param	arguments
	 *		the arguments describing how the binding must be
	 *		performed.
	 *
	 * @throws	ComponentException
	 *		if the binding operation fails.
	 */
	public void bindServerObject(Object object, Keywords arguments)
		throws ComponentException;

	/**
	 * Unbind the current server object.
	 *
	 * @param	arguments
	 *		the arguments describing how the unbinding is to be
	 *		performed.
	 *
	 * @throws	ComponentException
	 *		if the unbinding operation fails.
	 */
	public void unbindServerObject(Keywords arguments)
		throws ComponentException;

	/**
	 * Update the view object of the specified view.  This method permit to
	 * the view itself to update its view object if necessary and to bind
	 * the specified arguments to the user interface.
	 *
	 * @param	arguments
	 *		the arguments to bind with the view object.
	 * @throws	ViewObjectException
	 *		is thrown when the view object is to be updated but it
	 *		cannot be actually updated.
	 */
	public void updateObject(Keywords arguments)
		throws ViewObjectException;

	/**
	 * Get the visualizer of this view.
	 *
	 * @return	the view of this visualizer or null if the view is not
	 *		visualized by a visualizer.
	 */
	public ViewVisualizer getViewVisualizer();

	/**
	 * Build the visualizer associated to this view.
	 *
	 * @param	arguments
	 *		the arguments describing how the view visualizer must
	 *		be built.
	 */
	public ViewVisualizer buildViewVisualizer(Keywords arguments);

	/**
	 * Has this component a visualizer ?
	 *
	 * @return	true if this view is associated with a visualizable.
	 */
	public boolean hasViewVisualizer();

	/**
	 * Get the visual representation of this view.
	 *
	 * @return	the visual representation of this view.
	 */
	public Object getVisualRepresentation();

	/**
	 * Gets all user interface elements graphs starting from the visual
	 * representation down to the leaf items.  The visual representation
	 * must be a class depending on the user interface implementation.
	 *
	 * @return	the whole set of elements which are parts of the
	 *		element of this visualizer.
	 */
	public Collection getUserInterfaceElements();

	/**
	 * Is this view blocked ?
	 *
	 * @return	true if the view is write protected.
	 */
	public boolean isBlocked();

	/**
	 * Block this view.
	 */
	public void blockView();

	/**
	 * Unblock this view.
	 */
	public void unblockView();

	/**
	 * Store the focus of this view.
	 */
	public void storeFocus();

	/**
	 * Restore the focus of this view.
	 */
	public void restoreFocus();

	/**
	 * Hide this view.
	 */
	public void hideView();

	/**
	 * Show this view.
	 */
	public void showView();

///////////////////////////////////////////////////////////////////////////////
// Optional View server operations //
///////////////////////////////////
	/**
	 * Get the class name of the view server.
	 *
	 * @return	the class name of the view server.
	 */
	public String getViewServerClass();

	/**
	 * Get the view server of this view.
	 *
	 * @return	the view server of this view or null if this view
	 *		doesn't have a view server.
	 */
	public CommandController getViewServer();

	/**
	 * Indicates whether or not this view has a view server.
	 *
	 * @return	true if this view has a view server.
	 */
	public boolean hasViewServer();

	/**
	 * Get the commands served by the view server of this view.
	 *
	 * @return	the commands of the view server.
	 */
	public Symbol[] getViewServerCommands();

	/**
	 * Indicates whether or not this view has a view server and the
	 * specified command is served by the view server of this view.
	 *
	 * @param	command
	 *		the command to check.
	 * @return	true if the command is served by a view server of this
	 *		view.
	 */
	public boolean isViewServerCommand(Symbol command);

	/**
	 * Indicates whether or not this view has a view server and the
	 * specified command is served by the view server of this view.
	 *
	 * @param	command
	 *		the command string to check.
	 * @return	true if the command is served by a view server of this
	 *		view.
	 */
	public boolean isViewServerCommand(String command);

	/**
	 * Start the server of this view.  This method returns the command
	 * arguments the client can add to the command arguments.
	 *
	 * @param	commandArguments
	 *		command arguments of the view.
	 * @return	command returned value to add to client command
	 *		arguments.
	 */
	public Keywords startViewServer(Keywords commandArguments)
		throws ComponentException;

	/**
	 * Stop the server of this view.
	 *
	 * @param	commandArguments
	 *		command arguments of the view.
	 */
	public void stopViewServer(Keywords commandArguments)
		throws ComponentException;
}
