package com.raltetro.quasar.transaction.implementation;

	/**
	 * A class which provides security related checks on the actions related to
	 * transactions.
	 */
	public interface SecurityController {
		/**
		 * Check if the resume method of the transaction manager can be called.
		 * @throws SecurityException if the calling thread is not allowed to
		 *				call this action.
		 */
		public void checkResume(LocalTransaction transaction)
				throws SecurityException;

		/**
		 * Check if the commit(), rollback(), and setStatus() methods of the
		 * transaction interface can be called.
		 * @throws SecurityException if the calling thread is not allowed to
		 *				call this action.
		 */
		public void checkAccess(LocalTransaction transaction)
				throws SecurityException;
	}
