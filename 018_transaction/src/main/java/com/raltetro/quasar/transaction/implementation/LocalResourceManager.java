package com.raltetro.quasar.transaction.implementation;

import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

/**
 * Provides access to local transactional resources.
 */
public interface LocalResourceManager {
	/**
	 * Begin a local transaction and return an object that can be used to
	 * remember state associated with the underlying resource.
	 */
	public Object beginLocalTransaction(LocalTransaction transaction)
			throws SystemException, NotSupportedException;

	/**
	 * Commit a local transaction.
	 * @exception	javax.transaction.RollbackException
	 *					The transaction was rolled back by some other process.
	 */
	public void commitLocalTransaction(LocalTransaction transaction)
			throws SystemException, RollbackException;

	/**
	 * Rollback a local transaction.
	 */
	public void rollbackLocalTransaction(LocalTransaction transaction)
			throws SystemException;

	/**
	 * Provide feedback to the resource manager that the transaction is read-only.
	 */
	public void setReadOnly(LocalTransaction transaction)
			throws SystemException;

	/**
	 * Bind a transaction manager to the resource manager.
	 */
	public void setTransactionManager(LocalTransactionManager transactionManager);
}
