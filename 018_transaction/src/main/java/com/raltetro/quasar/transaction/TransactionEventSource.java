package com.raltetro.quasar.transaction;

import javax.transaction.SystemException;

/**
 * A object generating transaction events.
 */
public interface TransactionEventSource {
	/**
	 * Register a new listener for transaction events.
	 */
	public void addTransactionListener(TransactionListener eventListener)
			throws SystemException;

	/**
	 * Remove a previously registered transaction listener.
	 */
	public void removeTransactionListener(TransactionListener eventListener)
			throws SystemException;
}
