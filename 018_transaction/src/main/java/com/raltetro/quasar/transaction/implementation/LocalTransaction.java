package com.raltetro.quasar.transaction.implementation;

import static javax.transaction.Status.STATUS_ACTIVE;
import static javax.transaction.Status.STATUS_COMMITTED;
import static javax.transaction.Status.STATUS_COMMITTING;
import static javax.transaction.Status.STATUS_MARKED_ROLLBACK;
import static javax.transaction.Status.STATUS_ROLLEDBACK;
import static javax.transaction.Status.STATUS_ROLLING_BACK;
import static javax.transaction.Status.STATUS_UNKNOWN;

import com.raltetro.quasar.lang.Symbol;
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
import javax.transaction.RollbackException;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAResource;

/**
 * A transaction within a local transaction manager.
 */
public class LocalTransaction implements Transaction {
	/**
	 * Symbolic name of the logger channel used by the transaction support.
	 */
	private static final Symbol transactionLog =
			Symbol.forName("com.raltetro.quasar.transaction");

	/**
	 * Special status code used to indicate that a transaction has not yet been
	 * started.
	 */
	private static final int STATUS_CREATED = -42;

	/**
	 * The nested transaction associated with this transaction, if there is any.
	 */
	private LocalTransaction childTransaction = null;

	/**
	 * The transaction this transaction is nested in, if there is an outer
	 * transaction at all.
	 */
	private final LocalTransaction parentTransaction;

	/**
	 * The state of the resource this transaction is associated with.
	 */
	private Object resourceState = null;

	/**
	 * The root transaction this nested transaction is associated with.
	 */
	private final LocalTransaction rootTransaction;

	/**
	 * The current status of the transaction. Initialized with STATUS_CREATED
	 * since the transaction does actually not exist at that time.
	 */
	private int status = STATUS_CREATED;

	/**
	 * The list of synchronizers associated with this transaction.
	 */
	private LinkedList synchronizations = new LinkedList();

	/**
	 * The transaction locals associated with this transaction. It is assumed,
	 * that this is most likely empty. Therefore, the storage is only allocated
	 * when it is needed.
	 */
	private HashMap transactionLocals = null;

	/**
	 * The transaction manager this transaction belongs to.
	 */
	private final LocalTransactionManager transactionManager;

	/**
	 * The ID of this transaction.
	 */
	private final Serializable transactionID;


/////////////////////  CONSTRUCTORS AND HELPERS  ////////////////////////

	/**
	 * Create a nested transaction.
	 * @pre	parentTransaction != null
	 * @pre	transactionID != null
	 */
	protected LocalTransaction(
			LocalTransaction parentTransaction,
			Serializable transactionID)
	{
		// The manager is inherited from the parent, so every level of a nesting chain reports to
		// the same manager.
		this.transactionManager = parentTransaction.getTransactionManager();
		this.parentTransaction = parentTransaction;
		this.transactionID = transactionID;
		// Copying the parent's root makes every nesting level point straight at the outermost
		// transaction, not at its parent.
		this.rootTransaction = parentTransaction.rootTransaction;
		// A parent holds at most one child; linking a new child replaces any earlier one.
		parentTransaction.setChildTransaction(this);
		// Registration happens at construction, before begin() sets the status, so a transaction
		// is found by ID while still in STATUS_CREATED.
		this.transactionManager.registerTransaction(this);
	}

	/**
	 * Create a root transaction.
	 * @pre	transactionManager != null
	 * @pre	transactionID != null
	 */
	protected LocalTransaction(
			LocalTransactionManager transactionManager,
			Serializable transactionID)
	{
		// Root transactions have no parent and are their own root.
		this.transactionManager = transactionManager;
		this.transactionID = transactionID;
		this.parentTransaction = null;
		this.rootTransaction = this;
		this.transactionManager.registerTransaction(this);
	}

	/**
	 * Return the transaction manager this transaction belongs to.
	 */
	public final LocalTransactionManager getTransactionManager() {
		return transactionManager;
	}

	/**
	 * Get the root transaction of this nested transaction. If this is a root
	 * transaction itself, the transaction itself is returned. */
	public final LocalTransaction getRootTransaction() {
		return rootTransaction;
	}

	/**
	 * Get the parent transaction of this transaction.
	 */
	public final LocalTransaction getParentTransaction() {
		return parentTransaction;
	}

	/**
	 * Get the child transaction of this transaction.
	 */
	public final LocalTransaction getChildTransaction() {
		return childTransaction;
	}

	/**
	 * Set the child transaction of this transaction.
	 */
	protected final void setChildTransaction(LocalTransaction newChildTransaction) {
		this.childTransaction = newChildTransaction;
	}

	/**
	 * Get the ID of the transaction.
	 */
	public final Serializable getID() {
		return transactionID;
	}


/////////////////////  STATUS VALUES  ///////////////////////////////////

	/**
	 * Check the status of the transaction.
	 * @pre	the transaction has not been backgrounded
	 * @pre		transaction manager == current class loader's transaction manager
	 */
	public final int getStatus() throws SystemException {
		return status;
	}

	/**
	 * Set the status of the transaction.
	 */
	protected void setStatus(int newStatus) throws SystemException {
		// Only the first transition, out of STATUS_CREATED as done by begin(), skips the access
		// check; every later change is checked.
		if (status != STATUS_CREATED) {
			transactionManager.getSecurityController().checkAccess(this);
		}
		status = newStatus;
	}

	/**
	 * Get a transaction local value. Lookup the key until it is found or
	 * until there are no parent transactions anymore. In the latter case,
	 * the initialValue is returned.
	 * @pre key != null
	 */
	public Object getLocal(Object key, Object initialValue)
		throws SecurityException, SystemException
	{
		Assertion.checkNotNull(key, "key");
		transactionManager.getSecurityController().checkAccess(this);
		synchronized (this) {
			// containsKey is tested rather than a null result, so a key set to null here hides any
			// value of the parent instead of falling through to it.
			if (transactionLocals != null && transactionLocals.containsKey(key)) {
				return transactionLocals.get(key);
			} // if
		} // synchronized
		// The lock on this transaction is released before asking the parent, so the lookup never
		// holds two transaction locks at once.
		return parentTransaction == null
				? initialValue
				: parentTransaction.getLocal(key, initialValue);
	}

	/**
	 * Associate a key with a transaction local.
	 * @pre key != null
	 */
	public void setLocal(Object key, Object value)
		throws SecurityException, SystemException
	{
		Assertion.checkNotNull(key, "key");
		transactionManager.getSecurityController().checkAccess(this);
		synchronized (this) {
			if (transactionLocals == null) {
				// Storage is created on first use; a child's value shadows the parent's for the
				// child and its own children only.
				transactionLocals = new HashMap(3);
			} // if
			transactionLocals.put(key, value);
		}
	}

	/**
	 * Get the object which remembers the state of the resource associated with this
	 * transaction.
	 */
	public final Object getResourceState() {
		return resourceState;
	}

	/**
	 * Set the object which remembers the state of the resource associated with this
	 * transaction.
	 */
	protected void setResourceState(Object newResourceState) {
		this.resourceState = newResourceState;
	}


/////////////////////  COMMITTING AND ROLLING BACK  /////////////////////

	/**
	 * Commit the transaction.
	 * @pre status == STATUS_ACTIVE
	 * @post (new status == STATUS_NO_TRANSACTION) or (new status == STATUS_COMMITTED)
	 */
	public synchronized void commit()
			throws RollbackException, SystemException, HeuristicRollbackException,
					SecurityException, HeuristicMixedException {
		// Make sure that all children are already finished
		if (childTransaction != null) {
			// The child commits first, and a successful child commit clears childTransaction here.
			// Locks are taken parent before child.
			childTransaction.commit();
		}

		boolean topLevel = parentTransaction == null;
		Logger.getConsoleLogger().log(transactionLog,
					topLevel? LogLevel.LOW: LogLevel.MEDIUM,
					(topLevel? "Committing transaction ": "Committing nested transaction ")
							+ getID() + "...");

		// Only an active transaction is committed; the other states are handled in the branches
		// below.
		if (status == STATUS_ACTIVE) {
			transactionManager.getSecurityController().checkAccess(this);
			status = STATUS_COMMITTING;
			boolean done = false;
			try {
				// Tell all synchronizations that we are just about to go
				Iterator iterator = synchronizations.iterator();
				while (iterator.hasNext()) {
					((Synchronization)iterator.next()).beforeCompletion();
				}

				try {
					try {
						transactionManager.commitLocalTransaction(this);
					} catch (RollbackException exception) {
						// a rollback has been requested. Cleanup and send the exception.
						status = STATUS_ACTIVE;
						rollback();
						throw exception;
					} // try

					// if this was a child transaction, remove it from the children list.
					if (parentTransaction != null) {
						parentTransaction.childTransaction = null;
					}
					// if done stays false, an internal error occurred and the
					// transaction status is unknown.
					done = true;
				} finally {
					if (!done && status == STATUS_COMMITTING) {
						status = STATUS_UNKNOWN;
					}
				} // try/finally

				// inform all synchronizations that we have finished it
				iterator = synchronizations.iterator();
				// The status is set before afterCompletion runs, so synchronizations already see
				// the transaction as committed.
				status = STATUS_COMMITTED;
				while (iterator.hasNext()) {
					((Synchronization)iterator.next()).afterCompletion(STATUS_COMMITTED);
				} // while

				// tell the listeners about the status
				if (parentTransaction == null) {
					// Listeners hear only of root transactions finishing.
					transactionManager.fireTransactionFinished(this);
				} // if
			} finally {
				// Still STATUS_COMMITTING means a beforeCompletion call threw before the local
				// commit, so the transaction is made active again and may be retried or rolled
				// back.
				if (status == STATUS_COMMITTING) {
					status = STATUS_ACTIVE;
				}
				// done is true only after the local commit succeeded; then the thread drops this
				// transaction and, if nested, goes back to the parent.
				if (done) {
					transactionManager.suspend();
					transactionManager.deregisterTransaction(this);
					if (parentTransaction != null) {
						try {
							transactionManager.resume(parentTransaction);
						} catch (InvalidTransactionException exception) {
							Assertion.fail("Internal error detected");
						}
					} // if
				} // if
			}
		} else if ((status == STATUS_ROLLEDBACK) || (status == STATUS_MARKED_ROLLBACK)) {
			// A transaction marked for rollback is rolled back here; both states then throw.
			if (status == STATUS_MARKED_ROLLBACK) {
				rollback();
			}
			throw new RollbackException("Transaction was already rolled back or "
					+ "was marked for rollback");
		} else if (status != STATUS_COMMITTED) {
			// A transaction that is already committed returns silently, so a second commit has no
			// effect.
			throw new IllegalStateException("Transaction is finishing in another thread");
		} // if
	}

	/**
	 * Rollback the transaction.
	 * @pre status == STATUS_ACTIVE or status == STATUS_MARKED_ROLLBACK
	 */
	public synchronized void rollback()
		throws IllegalStateException, SecurityException, SystemException
	{
		// Make sure that all children are already finished
		if (childTransaction != null) {
			// Children roll back first, in the same parent-before-child lock order as commit.
			childTransaction.rollback();
		}

		boolean topLevel = parentTransaction == null;
		Logger.getConsoleLogger().log(transactionLog,
					topLevel? LogLevel.LOW: LogLevel.MEDIUM,
					(topLevel? "Aborting transaction ": "Aborting nested transaction ")
							+ getID() + "...");

		if ((status == STATUS_ACTIVE) || (status == STATUS_MARKED_ROLLBACK)) {
			transactionManager.getSecurityController().checkAccess(this);
			// The status leaves STATUS_ACTIVE before any work, so a repeated or concurrent
			// rollback takes the branch below.
			status = STATUS_ROLLING_BACK;
			boolean done = false;
			try {
				try {
					transactionManager.rollbackLocalTransaction(this);

					// if this was a child transaction, remove it from the children list.
					if (parentTransaction != null) {
						parentTransaction.childTransaction = null;
					}
					// if the transaction status is unknown (done == false), we have an
					// internal error. But we must finish the rollback...
					done = true;
				} finally {
					if (!done) {
						status = STATUS_UNKNOWN;
					}
				} // try/finally

				// inform all synchronizations that we have finished it
				Iterator iterator = synchronizations.iterator();
				// Set before afterCompletion runs, so synchronizations see the rolled-back status.
				status = STATUS_ROLLEDBACK;
				while (iterator.hasNext()) {
					((Synchronization)iterator.next()).afterCompletion(STATUS_ROLLEDBACK);
				} // while

				// tell the listeners about the status
				if (parentTransaction == null) {
					transactionManager.fireTransactionFinished(this);
				} // if
			} finally {
				if (done) {
					transactionManager.suspend();
					transactionManager.deregisterTransaction(this);
					if (parentTransaction != null) {
						try {
							transactionManager.resume(parentTransaction);
						} catch (InvalidTransactionException exception) {
							Assertion.fail("Internal error detected");
						}
					} // if
				} // if
			}
		} else if (status != STATUS_ROLLEDBACK) {
			// An already rolled-back transaction returns silently; any other state throws.
			throw new IllegalStateException("Transaction is finishing in another thread");
		} // if
	}

	/**
	 * Enlist a resource for the commit protocol associated with this transaction.
	 * @pre	the transaction as not been backgrounded
	 * @pre		transaction manager == current class loader's transaction manager
	 */
	public boolean enlistResource(XAResource xaResource)
			throws RollbackException, IllegalStateException,
					SecurityException, SystemException {
		// After the null and access checks this method always throws
		// UnsupportedOperationException.
		Assertion.checkNotNull(xaResource, "xaResource");
		transactionManager.getSecurityController().checkAccess(this);
		// On changes to this methods change above assertion, if needed!
		throw new UnsupportedOperationException(
				"Enlisting of XA resources is not supported");
	}

	/**
	 * Delist a resource for the commit protocol associated with this
	 * transaction.
	 * @pre	the transaction as not been backgrounded
	 * @pre		transaction manager == current class loader's transaction manager
	 */
	public boolean delistResource(XAResource xaResource, int flags)
			throws IllegalStateException, SecurityException,
				   SystemException {
		Assertion.checkNotNull(xaResource, "xaResource");
		transactionManager.getSecurityController().checkAccess(this);
		// On changes to this methods change above assertion, if needed!
		throw new UnsupportedOperationException(
				"Delisting of XA resources is not supported");
	}

	/**
	 * Register a synchronizer which is informed when the transaction is starting
	 * to be finished and after it has been finished.
	 * @pre	the transaction as not been backgrounded
	 * @pre		transaction manager == current class loader's transaction manager
	 * @pre	the transaction is active
	 */
	public final synchronized void registerSynchronization(
			Synchronization synchronization)
				throws RollbackException, IllegalStateException, SecurityException,
					   SystemException {
		Assertion.checkNotNull(synchronization, "synchronization");
		transactionManager.getSecurityController().checkAccess(this);
		// Synchronizations may still be added to a transaction marked for rollback; they are not
		// accepted once finishing has begun.
		switch (status) {
		case STATUS_ACTIVE:
		case STATUS_MARKED_ROLLBACK:
			//	The synchronizations LinkedList is immutable to allow access from
			// different threads without the need to synchronize on the transaction.
			//	Therefore, a new LinkedList has to be created and the new
			// synchronization added to it. In the LinkedList created here, a
			// synchronization can be added.
			LinkedList newSynchronizations = (LinkedList)synchronizations.clone();
			newSynchronizations.add(synchronization);
			synchronizations = newSynchronizations;
			break;

		// A finished rollback is reported as RollbackException; every other state as
		// IllegalStateException.
		case STATUS_ROLLEDBACK:
			throw new RollbackException("Transaction was rolled back");

		default:
			throw new IllegalStateException("Transaction is finishing in another thread");
		} // switch
	}

	/**
	 * Set the status to rollback-only, if the transaction is still marked as
	 * active.
	 * @pre	the transaction as not been backgrounded
	 * @pre		transaction manager == current class loader's transaction manager
	 */
	public synchronized void setRollbackOnly()
			throws IllegalStateException, SecurityException, SystemException {
		transactionManager.getSecurityController().checkAccess(this);
		// Marking twice is allowed and changes nothing the second time; the resource manager is
		// told of read-only only on the first mark.
		if (status != STATUS_MARKED_ROLLBACK) {
			if (status != STATUS_ACTIVE) {
				throw new IllegalStateException("Transaction is not active");
			} // if
			status = STATUS_MARKED_ROLLBACK;
			transactionManager.getResourceManager().setReadOnly(this);
		} // if
	}
}
