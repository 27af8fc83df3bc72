package com.raltetro.quasar.component.communication;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.lang.Symbol;

import java.util.HashMap;

/**
 * A communication adapter for two sides in one process: a call runs its handler at once, in
 * the caller's thread.  A call nobody handles, and a handler failing with a runtime exception,
 * resume the caller with a <tt>RemoteCallException</tt>.
 */
public class LocalCommunicationAdapter implements CommunicationAdapter {
	private final ContinuationManager continuationManager;
	private final HashMap handlers = new HashMap();
	private final CommunicationChannel channel = new CommunicationChannel() {
		public void call(Symbol name, Object[] arguments) {
			CallHandler handler;
			synchronized (handlers) {
				handler = (CallHandler)handlers.get(name);
			}
			if (handler == null) {
				continuationManager.continueWithException(
					new RemoteCallException(new ComponentException("No call handler " + name)));
				return;
			}
			try {
				handler.handleCall(arguments);
			} catch (RuntimeException e) {
				continuationManager.continueWithException(new RemoteCallException(e));
			}
		}
	};

	public LocalCommunicationAdapter(ContinuationManager continuationManager) {
		this.continuationManager = continuationManager;
	}

	public void registerCallHandler(Symbol name, CallHandler handler) {
		synchronized (handlers) {
			handlers.put(name, handler);
		}
	}

	public CommunicationChannel getChannel() {
		return channel;
	}
}
