package com.raltetro.quasar.transaction;

/**
 * Empty adapter class for transaction event listeners. Override methods of this adapter
 * to create custom transaction listeners.
 */
public class TransactionAdapter implements TransactionListener {
//////////////////  INTERFACE: TransactionListener  /////////////////

	/**
	 * A new transaction has been started.
	 */
	public void transactionStarted(TransactionEvent event)
			throws IllegalStateException {}

	/**
	 * A transaction's state has been finalized and it will not be reused,
	 * resumed or whatever.
	 */
	public void transactionFinished(TransactionEvent event) {}
}
