package com.raltetro.quasar.component.continuation;

import com.raltetro.quasar.component.StandardCommandControllerManager;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.lang.Keywords;

/**
 * A command controller manager whose commands hand their outcome on to continuations of one
 * continuation manager (key <tt>"continuationManager"</tt>).  Unless <tt>"commandPerformer"</tt>
 * says otherwise, commands are performed by a <tt>ContinuationCommandPerformer</tt>.
 */
public class StandardContinuationCommandControllerManager extends StandardCommandControllerManager {
	private ContinuationManager continuationManager;

	public StandardContinuationCommandControllerManager(ContinuationManager continuationManager) {
		this(new Keywords("continuationManager", continuationManager));
	}

	protected StandardContinuationCommandControllerManager(Keywords arguments) {
		super(arguments);
	}

	protected void initialize(Keywords arguments) {
		continuationManager = (ContinuationManager)arguments.getValue("continuationManager");
		if (arguments.getValue("commandPerformer") == null) {
			arguments = new Keywords(arguments, "commandPerformer",
				new Object[] {null, new ContinuationCommandPerformer(continuationManager)});
		}
		super.initialize(arguments);
	}

	public ContinuationManager getContinuationManager() {
		return continuationManager;
	}
}
