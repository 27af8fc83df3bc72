package com.raltetro.quasar.client.core.commands;

/**
 * Looks up commands by id. Registering and removing commands is left to implementations.
 */
public interface CommandManager {
    
    /**
     * Check if this command manager has a command with the given id.
     * @param commandId the id of the command to check
     * @return <code>true</code> if this command manager has a command with the given Id, <code>false</code> otherwise.
     */
    public boolean hasCommand(String commandId);

    /**
     * Return the command with the given Id.
     * @param commandId the Id of the command to return 
     * @return the command with the given Id
     * @throws IllegalArgumentException if no command with the given Id could be found
     */
    public Command getCommand(String commandId);
    
}
