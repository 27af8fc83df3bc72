package com.raltetro.quasar.client.components.commands;

import com.raltetro.quasar.client.architecture.dialogcore.ActionAccess;

import java.util.List;

/**
 * CommandManager. Interface for classes managing a collection of commands.
 * A CommandManager is responsible for command lifecycle and command directory.
 *
 */
public interface CommandManager extends ActionAccess {

    /**
     * return command with the given name or null if not existing
     * Notice that name is NOT be unique, as there is no direct restriction
     */
    public Command getCommand(String commandName);

    /**
     * Public handling method. Executes the command with the given name if this
     * is up to the constraints of the given CommandManager. Param is just handed
     * down to the Command.
     */
    public Object executeCommand(String commandName, Object param);

    /**
     * Returns the enabled state of the command with the given name.
     * Returns false if the given command does not exist.
     * <b>No Exception is thrown.</b>
     */
    public boolean isCommandEnabled(String commandName);

    /**
     * returns a List containing all Commands. Returns an empty list of no command exist.
     * The return value of this method is NON NULL!
     */
    public List getCommands();
}
