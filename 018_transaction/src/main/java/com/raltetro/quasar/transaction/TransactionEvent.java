package com.raltetro.quasar.transaction;

import java.util.EventObject;

import javax.transaction.Transaction;

/**
 * Describes transaction state changes.
 */
public class TransactionEvent extends EventObject {
	/**
	 * Create a transaction event.
	 */
	public TransactionEvent(Transaction transaction) {
		// The transaction is kept as the event source, which getTransaction casts back;
		// EventObject refuses a null source.
		super(transaction);
	}

	/**
	 * Get the transaction related to this event.
	 */
	public final Transaction getTransaction() {
		return (Transaction) getSource();
	}
}
