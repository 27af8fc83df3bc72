package com.raltetro.quasar.view;

///////////////////////////////////////////////////////////////////////////////
/**
 * An interface allowing to process the result of an asynchronous operation.
 */
public interface ResultProcessor
{
	/**
	 * Take the result of an operation.
	 *
	 * @param	result
	 *		the result of the operation performed for this processor.
	 */
	public void processResult(Object result);

	/**
	 * Take an exception occurred during an operation.
	 *
	 * @param	exception
	 *		the exception occurred during an operation performed for
	 *		this processor.
	 */
	public void processException(Exception exception);
}
