package com.raltetro.quasar.component.continuation;

import com.raltetro.quasar.continuation.Continuation;
import com.raltetro.quasar.continuation.StandardContinuationManager;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;

/**
 * The continuation manager of components: one stack shared by the view manager, the view
 * server manager and their communication adapter, tracing the continuations pushed.
 */
public class ComponentContinuationManager extends StandardContinuationManager {

	public void pushContinuation(Continuation continuation) {
		if (Debug.isTraced("com.raltetro.quasar.component", TraceLevel.HIGH)) {
			Debug.trace("com.raltetro.quasar.component", "Pushed " + continuation);
		}
		super.pushContinuation(continuation);
	}
}
