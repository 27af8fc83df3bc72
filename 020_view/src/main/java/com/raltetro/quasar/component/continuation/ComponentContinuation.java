package com.raltetro.quasar.component.continuation;

import com.raltetro.quasar.continuation.Continuation;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;

/**
 * A continuation of a component operation, named by a description for tracing.  Pushed as it
 * is, it marks the end of a chain: the outcome handed to it goes no further (an exception is
 * traced).  Subclasses resume the rest of their computation.
 */
public class ComponentContinuation implements Continuation {
	private final String description;

	public ComponentContinuation(String description) {
		this.description = description;
	}

	public void continueWithResult(Object result) {
		if (Debug.isTraced("com.raltetro.quasar.component", TraceLevel.MEDIUM)) {
			Debug.trace("com.raltetro.quasar.component", this + " ends with result " + result);
		}
	}

	public void continueWithException(Exception exception) {
		if (Debug.isTraced("com.raltetro.quasar.component", TraceLevel.LOW)) {
			Debug.trace("com.raltetro.quasar.component", this + " ends with exception " + exception);
			exception.printStackTrace(Debug.getPrintStream());
		}
	}

	public String toString() {
		return "ComponentContinuation[" + description + "]";
	}
}
