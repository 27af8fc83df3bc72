package com.raltetro.quasar.client.core.commands;

/**
 * Binds one command to another element. Each adapter carries a non-null name.
 */
public interface CommandAdapter {

    /**
     * Return the name of this command adapter. The name is not null.
     * @return the name of this command adapter, never null
     */
    public String getName();
    
    /**
     * AbstractCommandAdapter rejects a null name here.
     */
    public void setName(String name);
    
    /**
     * This command adapter is meant to adapt the given command to something else, for instance a menu-item.
     * @return the command this command adapter is adapting
     */
    public Command getCommand();
    
    /**
     * Set the command to adapt
     * @param command the command to adapt
     */
    public void setCommand(Command command);
    
}
