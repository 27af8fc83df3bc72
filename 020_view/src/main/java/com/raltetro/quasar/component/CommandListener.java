package com.raltetro.quasar.component;

import java.util.EventListener;

/**
 * Told before and after a command is performed.
 */
public interface CommandListener extends EventListener {

	/**
	 * Called before the command is performed.
	 */
	public void commandPerforming(CommandEvent event);

	/**
	 * Called after the command was performed, also when it failed.
	 */
	public void commandPerformed(CommandEvent event);
}
