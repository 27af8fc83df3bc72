package com.raltetro.quasar.transaction.implementation;

import static javax.transaction.Status.STATUS_ACTIVE;
import static javax.transaction.Status.STATUS_COMMITTED;
import static javax.transaction.Status.STATUS_MARKED_ROLLBACK;
import static javax.transaction.Status.STATUS_ROLLEDBACK;

import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.lang.ThreadState;
import com.raltetro.quasar.transaction.TransactionEvent;
import com.raltetro.quasar.transaction.TransactionEventSource;
import com.raltetro.quasar.transaction.TransactionListener;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.LogLevel;
import com.raltetro.quasar.util.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

/**
 * A transaction manager for local transactions. It provides a base class for
 * an implementation of the JTA/JTS transaction interfaces to perform local
 * transactions not involving the two-phase commit protocol of XA resources.
 */
public class LocalTransactionManager
		implements TransactionManager, UserTransaction,
				   TransactionEventSource, ThreadState.ThreadStateHandler {
	/**
	 * Symbolic name of the logger channel which is used for all transaction
	 * related output.
	 */
	private static final Symbol transactionLog =
			Symbol.forName("com.raltetro.quasar.transaction");

	/**
	 * The current transaction associated with the current session.
	 */
	private final InheritableThreadLocal currentTransaction =
			new InheritableThreadLocal();

	/**
	 * The list of all objects that wish to receive events about new transactions.
	 */
	private LinkedList listeners = new LinkedList();

	/**
	 * The resource manager, e.g. the reference to the JDBC driver.
	 */
	private final LocalResourceManager resourceManager;

	/**
	 * The security controller used to limit access to the transactions.
	 */
	private final SecurityController securityController;

	/**
	 * Since IDs must be unique, ascending numbers are a good choice. This is
	 * the current one which will be incremented before using it.
	 */
	private int nextTransactionID = 0;

	/**
	 * The list of all active transactions identified by their IDs.
	 */
	private final HashMap transactions = new HashMap(89);


/////////////////////////  CONSTRUCTOR  /////////////////////////////////

	/**
	 * Construct a transaction manager.
	 * @param	securityController	The security controller used for limiting
	 *				access to the transactions.
	 * @param	resourceManager	The resource manager used for dealing
	 *				with the transactional resource.
	 */
	public LocalTransactionManager(SecurityController securityController,
						 		   LocalResourceManager resourceManager) {
		Assertion.checkNotNull(securityController, "securityController");
		Assertion.checkNotNull(resourceManager, "resourceManager");
		this.securityController = securityController;
		this.resourceManager = resourceManager;
		// The resource manager is bound before this manager is used, since its callbacks receive
		// transactions that point back here.
		resourceManager.setTransactionManager(this);
		// Registering as a thread state handler lets the current transaction be saved and restored
		// with other per-thread state.
		ThreadState.addThreadStateHandler(this);
	}


////////////////////  HELPER: IMPLEMENTATION OF LOCAL STUFF  ////////////

	/**
	 * Return the resource controller used to manage the local resource
	 * delivering information to the transactions.
	 */
	public final LocalResourceManager getResourceManager() {
		return resourceManager;
	}

	/**
	 * Return the security controller associated with the transaction.
	 */
	public final SecurityController getSecurityController() {
		return securityController;
	}

//////////////  INTERFACE: EXTENSION OF STANDARD INTERFACE  /////////////

	/**
	 * Get the transaction associated with the transaction ID.
	 * @param	transactionID	ID of the transaction of interest.
	 * @return	The transaction associated with the transaction ID if there is
	 *				such a transaction.
	 *			null if there is no such transaction.
	 * @exception	SystemException
	 *					The transaction manager encountered an error.
	 */
	public final LocalTransaction getTransaction(Serializable transactionID)
			throws SystemException {
		// The map is locked because transactions register themselves from their constructors on
		// whichever thread calls begin().
		synchronized (transactions) {
			// Keys are the Integer IDs made by makeTransaction, so a lookup needs an equal
			// Integer.
			return (LocalTransaction)transactions.get(transactionID);
		}
	}

///////////////////  INTERFACE: TransactionManager  /////////////////////

	/**
	 * Get the transaction associated with the session associated with the
	 * current context. If there is no transaction associated, null is
	 * returned.
	 */
	public final Transaction getTransaction() throws SystemException {
		return (LocalTransaction)currentTransaction.get();
	}

	/**
	 * Get the status of the current transaction.
	 */
	public final int getStatus() throws SystemException {
		LocalTransaction transaction = (LocalTransaction)currentTransaction.get();
		// A thread without a transaction reports STATUS_NO_TRANSACTION instead of failing.
		return (transaction == null)
				? Status.STATUS_NO_TRANSACTION
				: transaction.getStatus();
	}

	/**
	 * Begin a new transaction.
	 * @pre	resource manager == current class loader's resource manager
	 * @post	new status == STATUS_ACTIVE
	 */
	public void begin()
			throws NotSupportedException, IllegalStateException, SystemException {
		LocalTransaction oldTransaction =
				(LocalTransaction)currentTransaction.get();
		// When the thread already has a transaction, the new one is nested inside it rather than
		// replacing it.
		boolean topLevel = oldTransaction == null;
		LocalTransaction newTransaction = topLevel
				? makeTransaction()
				: makeTransaction(oldTransaction);

		Logger.getConsoleLogger().log(transactionLog,
					topLevel? LogLevel.LOW: LogLevel.MEDIUM,
					(topLevel? "Starting transaction ": "Starting nested transaction ")
							+ newTransaction.getID() + "...");
		// The resource is opened before the status becomes active; if that throws, the transaction
		// is never activated or attached to the thread.
		newTransaction.setResourceState(resourceManager.beginLocalTransaction(newTransaction));
		// This is the unchecked first transition out of STATUS_CREATED.
		newTransaction.setStatus(STATUS_ACTIVE);

		// Started events are sent for root transactions only, matching the finished events sent by
		// LocalTransaction.
		if (oldTransaction == null) {
			try {
				fireTransactionStarted(newTransaction);
			} catch (IllegalStateException exception) {
				// A listener can veto with IllegalStateException; listeners already told of the
				// start then get a matching finished event, and the thread keeps its old
				// association.
				try {
					rollbackLocalTransaction(newTransaction);
				} finally {
					newTransaction.setStatus(Status.STATUS_ROLLEDBACK);
					deregisterTransaction(newTransaction);
					fireTransactionFinished(newTransaction);
				} // try
				throw exception;
			}
		} // if

		// resume() demands that the thread has no current transaction, so the parent is detached
		// first. It is reattached when the child commits or rolls back.
		suspend();
		try {
			resume(newTransaction);
		} catch (InvalidTransactionException e) {
			Assertion.fail("Internal error detected");
		} // try
	}

	/**
	 * Commit the current transaction.
	 * @post	status == STATUS_NO_TRANSACTION
	 */
	public final void commit()
		throws RollbackException, IllegalStateException, SystemException,
			   HeuristicRollbackException, SecurityException, HeuristicMixedException
	{
		LocalTransaction currentTransaction =
				(LocalTransaction)this.currentTransaction.get();
		// Without a current transaction commit fails instead of doing nothing.
		if (currentTransaction == null) {
			throw new IllegalStateException(
					"No transaction associated with current thread");
		} else {
			currentTransaction.commit();
		}
	}

	/**
	 * Rollback the current transaction.
	 * @post	status == STATUS_NO_TRANSACTION
	 */
	public final void rollback()
		throws IllegalStateException, SystemException, SecurityException
	{
		LocalTransaction currentTransaction =
				(LocalTransaction)this.currentTransaction.get();
		if (currentTransaction == null) {
			throw new IllegalStateException(
					"No transaction associated with current thread");
		} else {
			currentTransaction.rollback();
		} // if
	}

	/**
	 * Suspend the current transaction and return it.
	 * @pre	resource manager == current class loader's resource manager
	 * @post	status == STATUS_NO_TRANSACTION
	 * @post	the transaction has not been backgrounded
	 * @post		transaction manager == current class loader's transaction manager
	 */
	public Transaction suspend() throws SystemException {
		LocalTransaction transaction =
				(LocalTransaction)currentTransaction.get();
		if (transaction != null) {
			int status = transaction.getStatus();
			// Only transactions that are not yet finished are logged as suspended.
			if (!((status == STATUS_COMMITTED) || (status == STATUS_ROLLEDBACK))) {
				Logger logger = Logger.getConsoleLogger();
				if (logger.isLogged(transactionLog, LogLevel.HIGH)) {
					logger.log(transactionLog, 
							"Suspending transaction "+transaction.getID()+"...");
				}
			}
		}
		// The association is always cleared; the previous transaction, or null, is returned.
		currentTransaction.set(null);
		return transaction;
	}

	/**
	 * Resume a suspended transaction.
	 * @pre	current == null
	 * @pre	status == STATUS_ACTIVE or status == STATUS_MARKED_ROLLBACK
	 * @pre	resource manager == current class loader's resource manager
	 */
	public void resume(Transaction transaction)
		throws IllegalStateException, SecurityException, SystemException,
			   InvalidTransactionException
	{
		Assertion.checkNotNull(transaction, "transaction");
		if ((transaction == null) || !(transaction instanceof LocalTransaction)) {
			throw new InvalidTransactionException(
					"Transaction is not of class LocalTransaction");
		} // if
		// Resuming requires a thread with no current transaction; suspend() must come first.
		LocalTransaction current = (LocalTransaction)currentTransaction.get();
		if ((current != null) || (transaction == null) ||
				!(transaction instanceof LocalTransaction)) {
			throw new IllegalStateException (
					"Active transaction detected while resuming other transaction");
		} else {
			int status = transaction.getStatus();
			// Only active or rollback-marked transactions can be resumed; finished ones throw
			// IllegalStateException.
			if ((status == STATUS_ACTIVE) || (status == STATUS_MARKED_ROLLBACK)) {
				// The security check runs before the association is made, so a refused caller
				// leaves the thread unchanged.
				securityController.checkResume((LocalTransaction)transaction);
				Logger logger = Logger.getConsoleLogger();
				if (logger.isLogged(transactionLog, LogLevel.HIGH)) {
					logger.log(transactionLog,
							"Resuming transaction "+((LocalTransaction)transaction).getID()+"...");
				}
				this.currentTransaction.set((LocalTransaction)transaction);
			} else {
				throw new IllegalStateException ("Transaction is not active");
			} // if
		} // if
	}


////////////////////  HELPER: TRANSACTION HANDLING  ////////////////////

	/**
	 * Create a new root transaction.
	 */
	protected LocalTransaction makeTransaction() {
		int transactionID;
		synchronized (this) {
			// Incremented under the manager's lock so concurrent calls get distinct IDs, starting
			// at 1. Root and nested transactions share the counter, e.g. root 1, nested 2. Past
			// Integer.MAX_VALUE the counter wraps to negative values.
			transactionID = ++nextTransactionID;
		} // synchronized
		return new LocalTransaction(this, new Integer(transactionID));
	}

	/**
	 * Create a new nested transaction.
	 */
	protected LocalTransaction makeTransaction(LocalTransaction parentTransaction) {
		int transactionID;
		synchronized (this) {
			transactionID = ++nextTransactionID;
		} // synchronized
		return new LocalTransaction(parentTransaction, new Integer(transactionID));
	}

	/**
	 * Just forward to resourceManager.
	 */
	protected void commitLocalTransaction(LocalTransaction transaction)
		throws SystemException, RollbackException
	{
		// Protected, so an override in a subclass sees every local commit made by
		// LocalTransaction.
		resourceManager.commitLocalTransaction(transaction);
	}

	/**
	 * Just forward to resourceManager.
	 */
	protected void rollbackLocalTransaction(LocalTransaction transaction)
		throws SystemException
	{
		resourceManager.rollbackLocalTransaction(transaction);
	}


////////////////////  INTERFACE: TransactionEventSource  ////////////////////

	/**
	 * Add a transaction listener to the linked list of listeners.
	 * @pre	resourceManager == current class loader's resourceManager
	 */
	public final synchronized void addTransactionListener(TransactionListener
			eventListener) {
		Assertion.checkNotNull(eventListener, "eventListener");
		// A listener may be registered once only.
		Assertion.check(!listeners.contains(eventListener),
				"!listeners.contains(eventListener)");
		//	The listeners LinkedList is immutable to allow access from different
		// threads without the need to synchronize on the transaction manager what
		// happens in fireTransactionXXX. Therefore, a new LinkedList has to be
		// created and the new listener added to it.
		LinkedList newListeners = (LinkedList)listeners.clone();
		newListeners.add(eventListener);
		listeners = newListeners;
	}

	/**
	 * Remove a listener from the list of transaction listeners.
	 * @pre	resourceManager == current class loader's resourceManager
	 */
	public final synchronized void removeTransactionListener(TransactionListener
			eventListener) {
		Assertion.checkNotNull(eventListener, "eventListener");
		//	The listeners LinkedList is immutable to allow access from different
		// threads without the need to synchronize on the transaction manager what
		// happens in fireTransactionXXX. Therefore, a new LinkedList has to be
		// created and the listener removed from it.
		LinkedList newListeners = (LinkedList)listeners.clone();
		// Removing a listener that was never added leaves the list unchanged.
		newListeners.remove(eventListener);
		listeners = newListeners;
	}


//////////////////////  HELPER: EVENT HANDLING  ////////////////////////

	/**
	 * Invoke transactionStarted on all registered listeners.
	 */
	protected void fireTransactionStarted(Transaction transaction) {
		TransactionEvent event = new TransactionEvent(transaction);
		//	listeners can be accessed without locking since listeners is
		// immutable.
		Iterator listeners = this.listeners.iterator();
		// An exception from a listener ends the loop, so later listeners are not called; begin()
		// relies on an IllegalStateException reaching it here.
		while (listeners.hasNext()) {
			((TransactionListener)listeners.next()).transactionStarted(event);
		}
	}

	/**
	 * Invoke transactionFinished on all registered listeners.
	 */
	protected void fireTransactionFinished(Transaction transaction) {
		TransactionEvent event = new TransactionEvent(transaction);
		//	listeners can be accessed without locking since listeners is
		// immutable.
		Iterator listeners = this.listeners.iterator();
		while (listeners.hasNext()) {
			((TransactionListener)listeners.next()).transactionFinished(event);
		}
	}

///////////////////////  INTERFACE: UserTransaction  ///////////////////////////
	
	/**
	 * Set the status of the currently active transaction to rollback-only.
	 * @pre	resourceManager == current class loader's resourceManager
	 */
	public final void setRollbackOnly()
		throws IllegalStateException, SystemException
	{
		LocalTransaction currentTransaction =
				(LocalTransaction)this.currentTransaction.get();
		if (currentTransaction == null) {
			throw new IllegalStateException(
					"No transaction associated with current thread");
		} else {
			currentTransaction.setRollbackOnly();
		} // if
	}

	/**
	 * Setting timeouts is not supported by this transaction manager.
	 * Therefore, they are never set and the call of this method will lead to an
	 * UnsupportedOperationException.
	 */
	public final void setTransactionTimeout(int seconds) throws SystemException {
		throw new UnsupportedOperationException("Transaction timeout is not supported");
	}


/////////////////  INTERFACE: ThreadState.ThreadStateHandler  //////////

	/**
	 * Save the association between the current thread and the current
	 * transaction.
	 */
	public final Object saveThreadState() throws Exception {
		// The saved state is the current transaction or null.
		return currentTransaction.get();
	}

	/**
	 * Restore the association between the current thread and the current
	 * transaction.
	 */
	public final void restoreThreadState(Object oldState) throws Exception {
		// Restoring the same transaction does nothing; otherwise the thread is detached first,
		// because resume() refuses a thread that still has one.
		if (oldState != currentTransaction.get()) {
			suspend();
			if (oldState != null) {
				try {
					// A saved transaction that has since finished cannot be resumed, and the
					// thread is then left without a transaction.
					resume((LocalTransaction)oldState);
				} catch (Exception exception) {
					// the saved transaction can no longer be resumed; ignored
				} // try
			} // if
		} // if
	}


///////////////////  ACCESS: PER TRANSACTION DATA  //////////////////////
	
	/**
	 * @post	the transaction is known by id in transaction manager
	 */
	void registerTransaction(LocalTransaction transaction) {
		synchronized (transactions) {
			// A transaction with an equal ID replaces the one already registered.
			transactions.put(transaction.getID(), transaction);
		} // synchronized
	}

	/**
	 * @post	the transaction is no longer known by id in transaction manager
	 */
	void deregisterTransaction(LocalTransaction transaction) {
		synchronized (transactions) {
			transactions.remove(transaction.getID());
		} // synchronized
	}
}
