package com.raltetro.quasar.component.communication;

import com.raltetro.quasar.component.CommandControllerManager;
import com.raltetro.quasar.component.Component;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.continuation.StandardContinuationCommandControllerManager;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;

import java.io.Serializable;

/**
 * A command controller manager for one side of a communication adapter.  It registers this
 * side's call handlers and calls those of the other side, and makes the remote command
 * controllers standing for controllers of the other side.
 * <p>
 * Keywords read: <tt>"continuationManager"</tt>, <tt>"communicationAdapter"</tt>, the names
 * of this side's handlers <tt>"startHandlerName"</tt>, <tt>"stopHandlerName"</tt>,
 * <tt>"performCommandHandlerName"</tt> (a null name registers no handler) and those of the
 * other side <tt>"remoteStartHandlerName"</tt>, <tt>"remoteStopHandlerName"</tt>,
 * <tt>"remotePerformCommandHandlerName"</tt>.  The handlers work on the lead manager (the
 * manager delegating to this one):
 * <dl>
 * <dt>start <tt>{Keywords}</tt></dt><dd>makes the controller of the class named by
 *   <tt>"serverClass"</tt> and answers its remote arguments (see
 *   <tt>Component.computeRemoteArguments</tt>);</dd>
 * <dt>stop <tt>{id, Keywords}</tt></dt><dd>shuts the controller down;</dd>
 * <dt>performCommand <tt>{id, Symbol, Keywords}</tt></dt><dd>performs the command with the
 *   argument <tt>"continuation"</tt> true: the command performer answers.</dd>
 * </dl>
 */
public class StandardCommunicationCommandControllerManager extends StandardContinuationCommandControllerManager {
	private CommunicationAdapter communicationAdapter;
	private Symbol remoteStartHandlerName;
	private Symbol remoteStopHandlerName;
	private Symbol remotePerformCommandHandlerName;
	private CommandControllerManager leadManager;

	public StandardCommunicationCommandControllerManager(Keywords arguments) {
		super(arguments);
	}

	protected void initialize(Keywords arguments) {
		super.initialize(arguments);
		leadManager = this;
		communicationAdapter = (CommunicationAdapter)arguments.getValue("communicationAdapter");
		remoteStartHandlerName = (Symbol)arguments.getValue("remoteStartHandlerName");
		remoteStopHandlerName = (Symbol)arguments.getValue("remoteStopHandlerName");
		remotePerformCommandHandlerName = (Symbol)arguments.getValue("remotePerformCommandHandlerName");
		registerCallHandler((Symbol)arguments.getValue("startHandlerName"), new CommunicationAdapter.CallHandler() {
			public void handleCall(Object[] callArguments) {
				try {
					Keywords keywords = (Keywords)callArguments[0];
					Component controller = (Component)leadManager.makeCommandController(
						(String)keywords.getValue("serverClass"), keywords);
					keywords.removeValue("serverClass");
					getContinuationManager().continueWithResult(controller.computeRemoteArguments(keywords));
				} catch (Exception e) {
					getContinuationManager().continueWithException(e);
				}
			}
		});
		registerCallHandler((Symbol)arguments.getValue("stopHandlerName"), new CommunicationAdapter.CallHandler() {
			public void handleCall(Object[] callArguments) {
				try {
					leadManager.getCommandController((Serializable)callArguments[0]).shutdown((Keywords)callArguments[1]);
					getContinuationManager().continueWithResult(null);
				} catch (Exception e) {
					getContinuationManager().continueWithException(e);
				}
			}
		});
		registerCallHandler((Symbol)arguments.getValue("performCommandHandlerName"), new CommunicationAdapter.CallHandler() {
			public void handleCall(Object[] callArguments) {
				try {
					Keywords keywords = (Keywords)callArguments[2];
					keywords.addValue("continuation", Boolean.TRUE);
					leadManager.getCommandController((Serializable)callArguments[0])
						.performCommand((Symbol)callArguments[1], keywords);
				} catch (Exception e) {
					getContinuationManager().continueWithException(e);
				}
			}
		});
	}

	private void registerCallHandler(Symbol name, CommunicationAdapter.CallHandler handler) {
		if (name != null) {
			communicationAdapter.registerCallHandler(name, handler);
		}
	}

	public void updateState(Keywords arguments) {
		super.updateState(arguments);
		CommandControllerManager manager = (CommandControllerManager)arguments.getValue("manager");
		if (manager != null) {
			leadManager = manager;
		}
	}

	public CommunicationAdapter getCommunicationAdapter() {
		return communicationAdapter;
	}

	/**
	 * Start a controller on the other side.
	 *
	 * @param arguments the keywords of the remote start handler, holding <tt>"serverClass"</tt>.
	 * @return the remote arguments of the new controller; <tt>"originalController"</tt> holds
	 * its ID.
	 */
	public Keywords startRemoteCommandController(Keywords arguments) throws ComponentException {
		return (Keywords)call(remoteStartHandlerName, new Object[] {arguments});
	}

	/**
	 * Shut a controller of the other side down; nothing happens if the other side has no stop
	 * handler.
	 */
	public void stopRemoteCommandController(Serializable originalController, Keywords arguments)
		throws ComponentException {
		if (remoteStopHandlerName != null) {
			call(remoteStopHandlerName, new Object[] {originalController, arguments});
		}
	}

	/**
	 * Perform a command of a controller of the other side.
	 *
	 * @return the result of the command.
	 */
	public Object performRemoteCommand(Serializable originalController, Symbol command, Keywords arguments)
		throws ComponentException {
		return call(remotePerformCommandHandlerName, new Object[] {originalController, command, arguments});
	}

	/**
	 * Call a handler of the other side and wait for its answer.
	 *
	 * @exception ComponentException the exception the other side answered with; any other
	 * exception comes as a <tt>RemoteCallException</tt>.
	 */
	private Object call(final Symbol handlerName, final Object[] arguments) throws ComponentException {
		if (handlerName == null) {
			throw new ComponentException("The other side has no handler for this call");
		}
		ContinuationManager continuationManager = getContinuationManager();
		try {
			return continuationManager.runAndJoin(new Runnable() {
				public void run() {
					communicationAdapter.getChannel().call(handlerName, arguments);
				}
			});
		} catch (ComponentException e) {
			throw e;
		} catch (Exception e) {
			throw new RemoteCallException(e);
		}
	}
}
