package com.raltetro.quasar.component;

import com.raltetro.quasar.lang.Keywords;

/**
 * Performs a command in the caller's thread.  A command affecting the command setup makes
 * the controller set up its commands again afterwards.
 */
public class SynchronousCommandPerformer implements CommandPerformer {

	public SynchronousCommandPerformer() {
	}

	public Object performCommand(CommandController controller, Command command, Keywords arguments)
		throws DisabledCommandException, ComponentException {
		Object result = command.perform(arguments);
		if (command.isAffectingSetup()) {
			controller.setupCommands();
		}
		return result;
	}
}
