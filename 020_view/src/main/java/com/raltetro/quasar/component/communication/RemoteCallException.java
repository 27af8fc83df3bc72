package com.raltetro.quasar.component.communication;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.ChainedException;

/**
 * A call to the other side of a communication adapter failed there (or found no handler).
 */
public class RemoteCallException extends ComponentException implements ChainedException {
	private final Exception remoteException;

	public RemoteCallException(Exception remoteException) {
		super("Remote call failed: " + remoteException);
		this.remoteException = remoteException;
		initCause(remoteException);
	}

	public Exception getChainedException() {
		return remoteException;
	}
}
