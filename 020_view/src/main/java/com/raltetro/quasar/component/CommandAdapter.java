package com.raltetro.quasar.component;

/**
 * A command listener doing nothing, to be subclassed.
 */
public class CommandAdapter implements CommandListener {

	public void commandPerforming(CommandEvent event) {
	}

	public void commandPerformed(CommandEvent event) {
	}
}
