package com.raltetro.quasar.client.components.commands;

/**
 * Command interface. All commands must conform to this interface.
 *
 */
public interface Command {

    /**
     * return the name of the command. Not necessarily unique.
     */
    public String getName();

    /**
     * returns true if command is enabled in a dynamic way. Returning true does not gurantee that the
     * command can be executed!
     */
    public boolean isEnabled();

    /**
     * add a listener that observes the commands state.
     */
    public void addCommandStateListener(CommandStateListener listener);

    /**
     * remove a command observer
     */
    public void removeCommandStateListener(CommandStateListener listener);

    /**
     * execute the command.
     */
    public Object execute(Object parameters);
}
