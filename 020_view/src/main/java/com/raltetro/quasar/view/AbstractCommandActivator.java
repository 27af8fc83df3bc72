package com.raltetro.quasar.view;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.util.Arrays;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;

import java.util.HashMap;

//==============================================================================
/**
 * Abstract implementation for CommandActivator.
 */
public abstract class AbstractCommandActivator
	implements CommandActivator
{
///////////////////////////////////////////////////////////////////////////////
// Instance variables //
//////////////////////
	/**
	 * The command which will be activated by this activator.
	 */
	private Symbol		command;

	/**
	 * The command controller considered by this activator.
	 */
	private ViewCommandController	commandController = null;

	/**
	 * The command controller requesting this activator to be enabled or
	 * disabled.
	 */
	private ViewCommandController	requestingCommandController = null;

	/**
	 * Is this command activator enabled ?
	 */
	private boolean		isEnabled = true;

	/**
	 * Is the activation asked by the command controller ?
	 */
	private boolean		isEnableRequested = false;

	/**
	 * Are isEnabled and command controller being updated ?
	 */
	private boolean		isUpdated = true;

	/**
	 * Is this command activator blocked ?
	 */
	private boolean		isBlocked = false;

	/**
	 * Is this command activator asynchronous ?
	 */
	private boolean		isAsynchronous = true;

	/**
	 * Is this command activator constrained to hold the focus ?
	 */
	private boolean		hasFocusConstraint = false;

	/**
	 * The user interface elements associated with this object.
	 */
	private Object[]	associatedElements = new Object[0];

	/**
	 * The configurations associated with this object.
	 */
	private HashMap		configurations = null;

///////////////////////////////////////////////////////////////////////////////
// Constructors //
////////////////
	/**
	 * Construct a command activator with the specified properties.
	 *
	 * @param		command
	 * 			the command which will be activated with this activator.
	 * @param		focusConstraint
	 * 			the value for hasFocusConstraint.
	 * @param		asynchronous
	 * 			the value for isAsynchronous.
	 */
	public AbstractCommandActivator(Symbol command, boolean focusConstraint,
			boolean asynchronous)
	{
		// The focus and asynchronous flags can still be changed after construction through
		// setHasFocusConstraint and setAsynchronous.
		this.command = command;
		hasFocusConstraint = focusConstraint;
		isAsynchronous = asynchronous;
	}

	/**
	 * Construct a command activator with the specified properties.
	 *
	 * @param		command
	 * 			the command which will be activated with this activator.
	 * @param		focusConstraint
	 * 			the value for hasFocusConstraint.
	 * @param		asynchronous
	 * 			the value for isAsynchronous.
	 */
	public AbstractCommandActivator(String command, boolean focusConstraint,
			boolean asynchronous)
	{
		this(Symbol.forName(command), focusConstraint, asynchronous);
	}

///////////////////////////////////////////////////////////////////////////////
// Operations //
//////////////
	public final String getCommand()
	{
		return command.toString();
	}

	public final boolean isAsynchronous()
	{
		return isAsynchronous;
	}

	public final Object[] getAssociatedElements()
	{
		return associatedElements;
	}

	public void associateElement(Object userInterfaceElement)
	{
		Assertion.checkNotNull(userInterfaceElement, "userInterfaceElement");

		// The result of Arrays.add
		// replaces associatedElements, so callers must read getAssociatedElements again after a
		// change.
		associatedElements = Arrays.add(Object.class,
				associatedElements, userInterfaceElement);
	}

	public void disassociateElement(Object userInterfaceElement)
	{
		Assertion.checkNotNull(userInterfaceElement, "userInterfaceElement");

		associatedElements = Arrays.remove(Object.class,
				associatedElements, userInterfaceElement);
	}

	public final boolean isEnabled()
	{
		return isEnabled;
	}

	public void setEnabled(boolean isEnabled)
	{
		this.isEnabled = isEnabled;
	}

	public boolean isBlocked()
	{
		return isBlocked;
	}

	public void setBlocked(boolean blocked)
	{
		isBlocked = blocked;
	}

	public final ViewCommandController getCommandController()
	{
		return commandController;
	}

	protected final void setCommandController(
		ViewCommandController controller
	){
		commandController = controller;
	}

	protected final boolean isEnableRequested()
	{
		return isEnableRequested;
	}

	protected final void setEnableRequested(boolean isToEnable)
	{
		isEnableRequested = isToEnable;
	}

	protected final ViewCommandController getRequestingCommandController()
	{
		return requestingCommandController;
	}

	protected final void setRequestingCommandController(
		ViewCommandController controller
	){
		requestingCommandController = controller;
	}

	public void requestEnable(boolean isToEnable,
		ViewCommandController controller
	){
		// A request to enable is turned into a request to disable when the controller fails the
		// focus constraint. With the constraint on, controller must not be null, because hasFocus
		// is called on it.
		isToEnable = isToEnable && isConstraintComplied(controller);

		if (isToEnable)
		{
			isEnableRequested = true;
			setRequestingCommandController(controller);
		}
		else
		{
			// A disable request from any controller other than the requesting one leaves the
			// pending request in place. The state is still marked as to be updated below.
			if (controller == requestingCommandController)
			{
/////////////// We allow only controller who activated the command to
/////////////// disable it.
				isEnableRequested = false;
				setRequestingCommandController(null);
			}
		}

///////// Mark the enable state as to be updated.
		setUpdated(false);
	}

	/**
	 * Without a focus constraint every controller complies, including null.
	 */
	public boolean isConstraintComplied(ViewCommandController controller)
	{
		if (hasFocusConstraint)
		{
			return controller.hasFocus();
		}

		return true;
	}

	/**
	 * The pending request is applied only when marked as to be updated. setUpdated(true) then
	 * clears it, so a second call does nothing until requestEnable runs again.
	 */
	public void updateEnabledState()
	{
		if (! isUpdated())
		{
			if (isEnableRequested())
			{
				setEnabled(true);
				// The requesting controller must be read before setUpdated(true), because that
				// call resets it to null.
				setCommandController(this.getRequestingCommandController());
			}
			else
			{
				setEnabled(false);
				setCommandController(null);
			}

			setUpdated(true);
		}
	}

	protected final boolean isUpdated()
	{
		return isUpdated;
	}

	/**
	 * Marking as updated always discards the pending request and its controller.
	 */
	protected final void setUpdated(boolean isUpdated)
	{
		this.isUpdated = isUpdated;

		if (isUpdated)
		{
			setRequestingCommandController(null);
			setEnableRequested(false);
		}
	}

	/**
	 * By default the arguments pass through unchanged. In performAction, a Configuration
	 * registered for the controller is used instead of this method.
	 */
	public Keywords computeCommandArguments(ViewCommandController controller,
		Keywords arguments
	){
		return arguments;
	}

	/**
	 * The map is created on first use and holds one configuration per controller. Adding a second
	 * one for the same controller replaces the first.
	 */
	public synchronized void addConfiguration(ViewCommandController controller,
		Configuration configuration
	){
		Assertion.checkNotNull(controller, "controller");
		Assertion.checkNotNull(configuration, "configuration");

		if (configurations == null)
		{
			configurations = new HashMap(7);
		}

		configurations.put(controller, configuration);
	}

	public synchronized void removeConfiguration(
		ViewCommandController controller
	){
		if (configurations != null)
		{
			configurations.remove(controller);
		}
	}

	public Configuration getConfiguration(
		ViewCommandController controller
	){
		return configurations == null ? null :
			(Configuration) configurations.get(controller);
	}

	/**
	 * Nothing happens while blocked, or while no controller has been set by updateEnabledState.
	 * The caller's arguments are modified: the new transaction is added under "viewTransaction"
	 * before the command arguments are computed.
	 */
	public void performAction(final Keywords arguments)
	{
		if (isBlocked())
		{
			return;
		}

		final ViewCommandController	controller = getCommandController();

		if (controller != null)
		{
			final ViewManager	viewManager =
				controller.getViewManager();
			final ViewTransaction	transaction =
				viewManager.beginTransaction();

			arguments.addValue("viewTransaction", transaction);

			Configuration		configuration =
				this.getConfiguration(controller);
			final Keywords		commandArguments;

			if (configuration != null)
			{
				commandArguments = configuration.computeCommandArguments(
					controller, arguments);
			}
			else
			{
				commandArguments = this.computeCommandArguments(controller,
					arguments);
			}

			// When asynchronous, the command and its commit or rollback run on the view manager's
			// thread pool, and this method returns before the command finishes.
			if (isAsynchronous())
			{
//////////////// Perform the command with the specified arguments
				Runnable	thread = new Runnable()
				{
					public void run()
					{
						try
						{
//////////////////////// Perform the command.
							controller.performCommand(getCommand(),
								commandArguments);
							viewManager.commitTransaction(transaction);
						}
						catch (ComponentException e)
						{
							// The failure is traced at LOW and its stack trace at FULL. The
							// rollback happens whatever the trace level.
							if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.LOW))
							{
								Debug.trace("com.raltetro.quasar.view", "Exception " + e +
									" encountered during command dispatch");
								if (Debug.isTraced("com.raltetro.quasar.view",
										TraceLevel.FULL))
								{
									e.printStackTrace(Debug.getPrintStream());
								}
							}

							viewManager.rollbackTransaction(transaction);
						}
					}
				};

				viewManager.getThreadPoolAdapter().start(thread);
			}
			else
			{

				try
				{
//////////////// Perform the command.
					controller.performCommand(getCommand(), commandArguments);
					viewManager.commitTransaction(transaction);
				}
				catch (ComponentException e)
				{
					if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.LOW))
					{
							Debug.trace("com.raltetro.quasar.view", "Exception " + e +
								" encountered during command dispatch");
							if (Debug.isTraced("com.raltetro.quasar.view",
									TraceLevel.FULL))
							{
								e.printStackTrace(Debug.getPrintStream());
							}
					}

					viewManager.rollbackTransaction(transaction);
				}
			}
		}
	}

	/**
	 * Set the hasFocusConstraint property.
	 *
	 * @param		hasFocusConstraint
	 * 			the new value for the hasFocusConstraint property.
	 */
	public void setHasFocusConstraint(boolean hasFocusConstraint)
	{
		this.hasFocusConstraint = hasFocusConstraint;
	}

	/**
	 * Set the isAsynchronous property.
	 *
	 * @param		asynchronous
	 * 			the new value for the isAsynchronous property.
	 */
	public void setAsynchronous(boolean asynchronous)
	{
		this.isAsynchronous = asynchronous;
	}


///////////////////////////////////////////////////////////////////////////////
// Class members //
/////////////////
}
