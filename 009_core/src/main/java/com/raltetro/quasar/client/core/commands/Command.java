package com.raltetro.quasar.client.core.commands;

import com.raltetro.quasar.client.core.states.BooleanState;

/**
 * An executable action with a fixed id. Its enabled condition and whether it is running are
 * exposed as boolean states.
 */
public interface Command {
    
    /**
     * Return the identification of this command. The id is never null and never changes.
     * @return the identification of the command, never <code>null</code>
     */
    public String getId();
    
    /**
     * Return the enabled state of this command. May be <code>null</code>, meaning the command is always enabled.
     * @return the enabled state of this command, may be <code>null</code>
     */
    public BooleanState getEnabledBooleanState();
    
    /**
     * Return the process state of this command. Not <code>null</code>. The state is <code>true</code> 
     * if this command is (just) beeing executed, <code>false</code> otherwise.
     * @return the process state of this command, never <code>null</code>
     */
    public BooleanState getProcessingBooleanState();

    /**
     * Execute this command.
     * @throws IllegalStateException if this command is disabled.
     */
    public void execute();
    
}
