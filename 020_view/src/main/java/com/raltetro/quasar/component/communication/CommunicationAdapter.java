package com.raltetro.quasar.component.communication;

import com.raltetro.quasar.lang.Symbol;

/**
 * Connects the managers of two sides (a view manager and a view server manager, say), which
 * meet only through named call handlers.  A side registers its handlers under symbols and calls
 * the handlers of the other side through the channel.
 * <p>
 * A call is one-way: before calling, the caller pushes the continuation that takes the answer
 * on the shared continuation manager, and the handler answers by resuming it (with
 * <tt>continueWithResult</tt> or <tt>continueWithException</tt>).
 */
public interface CommunicationAdapter {

	/**
	 * Register the handler of the calls named <tt>name</tt>, replacing any earlier one.
	 */
	public void registerCallHandler(Symbol name, CallHandler handler);

	/**
	 * @return the channel to call the handlers of the other side through.
	 */
	public CommunicationChannel getChannel();

	/**
	 * Handles the calls of one name.
	 */
	public interface CallHandler {
		public void handleCall(Object[] arguments);
	}

	/**
	 * Sends calls to the handlers of the other side.
	 */
	public interface CommunicationChannel {
		/**
		 * Call the handler registered under <tt>name</tt> with the given arguments.
		 */
		public void call(Symbol name, Object[] arguments);
	}
}
