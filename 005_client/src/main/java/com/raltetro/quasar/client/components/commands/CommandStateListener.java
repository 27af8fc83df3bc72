package com.raltetro.quasar.client.components.commands;

/**
 * listener that observes a command for statechanges. Listeners are added to commands using
 * Command.addCommandStateListener()
 * The listener is notified during execution of the state change by a call to commandStateChanged()
 *
 */
public interface CommandStateListener {
    /**
     * Gets the changed command, so one listener can serve several commands.
     */
    public void commandStateChanged(Command command);
}
