package com.raltetro.quasar.component.continuation;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.CommandController;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.DisabledCommandException;
import com.raltetro.quasar.component.SynchronousCommandPerformer;
import com.raltetro.quasar.continuation.Continuation;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.lang.Keywords;

/**
 * Performs a command in the caller's thread and hands its outcome on as the argument
 * <tt>"continuation"</tt> asks:
 * <ul>
 * <li>absent or <tt>Boolean.FALSE</tt>: the result is returned, an exception thrown, as by
 *   <tt>SynchronousCommandPerformer</tt>;</li>
 * <li>a <tt>Continuation</tt>: it is resumed with the result or the exception;</li>
 * <li>any other value: the top continuation of the continuation manager is resumed.</li>
 * </ul>
 * On a continuation the outcome is not thrown; the command does not see the argument.
 */
public class ContinuationCommandPerformer extends SynchronousCommandPerformer {
	private ContinuationManager continuationManager;

	public ContinuationCommandPerformer() {
	}

	public ContinuationCommandPerformer(ContinuationManager continuationManager) {
		this.continuationManager = continuationManager;
	}

	public void setContinuationManager(ContinuationManager continuationManager) {
		this.continuationManager = continuationManager;
	}

	public Object performCommand(CommandController controller, Command command, Keywords arguments)
		throws DisabledCommandException, ComponentException {
		Object continuation = arguments.getValue("continuation");
		if (continuation == null || Boolean.FALSE.equals(continuation)) {
			return super.performCommand(controller, command, arguments);
		}
		arguments.removeValue("continuation");
		Object result = null;
		Exception exception = null;
		try {
			result = super.performCommand(controller, command, arguments);
		} catch (Exception e) {
			exception = e;
		}
		if (continuation instanceof Continuation) {
			if (exception == null) {
				((Continuation)continuation).continueWithResult(result);
			} else {
				((Continuation)continuation).continueWithException(exception);
			}
		} else if (exception == null) {
			continuationManager.continueWithResult(result);
		} else {
			continuationManager.continueWithException(exception);
		}
		return result;
	}
}
