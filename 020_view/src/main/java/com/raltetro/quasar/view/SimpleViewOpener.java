package com.raltetro.quasar.view;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.ComponentInternalException;
import com.raltetro.quasar.lang.Keywords;

///////////////////////////////////////////////////////////////////////////////
/**
 * Simple implementation of the view opener which open a view in a
 * specified view container.
 */
public class SimpleViewOpener
	implements ViewOpener
{
///////////////////////////////////////////////////////////////////////////////
// Operations //
//////////////
	public void openView(View view, Keywords arguments)
		throws ComponentException
	{
//////// The view container to use.
		ViewContainer	container =
			(ViewContainer) arguments.getValue("container");

//////// Open the view.
		boolean		open = container.openView(view, arguments);

		// A false result from the container becomes ContainerNotFoundException. A missing
		// "container" argument fails earlier, on the openView call.
		if (! open)
		{
			throw new ContainerNotFoundException(
				"Cannot open view " + view + " in " + container);
		}
	}

	/**
	 * Open the specified view using the specified argument and wait
	 * for receiving a result from this view.
	 *
	 * @param	view
	 * 		the view to open.
	 * @param	arguments
	 *		the arguments describing the method how to open the
	 *		view.
	 * @return	the result provided by the newly opened view.
	 * @throws	ComponentException
	 *		if an error occurs during opening of the view.
	 */
	public Object openViewAndWait(View view, Keywords arguments)
		throws ComponentException
	{
//////// Object used to synchronize the method with the anonymous result
//////// processor.
		final Object	synchronized_ = new Object();
		// Slot 0 is the completion flag, slot 1 the result and slot 2 the exception. An array lets
		// the anonymous processor write through a final reference.
		final Object[]	synchronizedResult = new Object[] { Boolean.FALSE,
					null, null };

		ResultProcessor	resultProcessor =
			new ResultProcessor()
				{
					/**
					 * Resume the waiting state.
					 *
					 * @param	success
					 *		has the operation succeeded ?
					 * @param	value
					 *		the return value of operation
					 *		(if success is true) or the
					 *		exception raised during the
					 *		operation if success is
					 * 		false.
					 */
					private void resume(boolean success, Object value)
					{
						synchronized (synchronized_)
						{
							synchronizedResult[0] = Boolean.TRUE;
							synchronizedResult[success ? 1 : 2] =
								value;
							synchronized_.notifyAll();
						}
					}


					public void processResult(Object result)
					{
						resume(true, result);
					}

					public void processException(Exception exception)
					{
						resume(false, exception);
					}
				};

		// The processor is registered before the view opens. If the view reports during openView,
		// the flag is already set and the wait loop is skipped.
		arguments.addValue("resultProcessor", resultProcessor);

//////// Open the view.
		openView(view, arguments);

//////// Wait for the end of the operation.
		synchronized (synchronized_)
		{
			// The flag is tested in a loop because of spurious wakeups. Interruption does not end
			// the wait; the interrupt status is set again.
			while (synchronizedResult[0] == Boolean.FALSE)
			{
				try
				{
					synchronized_.wait();
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
			}
		}

//////// Handle the exception if it occurs...
		if (synchronizedResult[2] != null)
		{
			Exception	e = (Exception) synchronizedResult[2];

			// Exceptions other than ComponentException are wrapped in ComponentInternalException.
			throw e instanceof ComponentException ?
				(ComponentException) e :
				new ComponentInternalException(e);
		}

//////// ... or return the result.
		return synchronizedResult[1];
	}
}
