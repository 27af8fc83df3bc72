package com.raltetro.quasar.component;

import com.raltetro.quasar.lang.Keywords;

/**
 * Runs the commands of a command controller.  A manager holds one performer per controller
 * class (key <tt>"commandPerformer"</tt> of <tt>StandardCommandControllerManager</tt>).
 */
public interface CommandPerformer {

	/**
	 * Perform a command of a controller.
	 *
	 * @return the result of the command.
	 */
	public Object performCommand(CommandController controller, Command command, Keywords arguments)
		throws DisabledCommandException, ComponentException;
}
