package com.raltetro.quasar.transaction;

import java.util.EventListener;

/**
 * A listener for transaction events.
 */
public interface TransactionListener extends EventListener {
	/**
	 * A new transaction has been started.
	 */
	public void transactionStarted(TransactionEvent event)
		throws IllegalStateException;

	/**
	 * A transaction's state has been finalized and it will not be reused,
	 * resumed or whatever.
	 */
	public void transactionFinished(TransactionEvent event);
}
