/*
 * Registry mapping command ids to RunnableCommand objects, each wrapping a Runnable with an
 * enabled state and a processing state. An id can be registered once; a second registration is
 * rejected until unregisterCommand removes it. Lookups for getCommand and setEnabledBooleanState
 * throw IllegalArgumentException for unknown ids. Executing a command checks the enabled state,
 * then raises the processing counter for the duration of the run.
 */
package com.raltetro.quasar.client.core.commands;

import com.raltetro.quasar.client.core.common.util.ArgumentChecker;
import com.raltetro.quasar.client.core.states.BooleanState;
import com.raltetro.quasar.client.core.states.ThresholdCounterBooleanState;
import com.raltetro.quasar.client.core.states.WrapperBooleanState;

import java.util.HashMap;
import java.util.Map;

public class RunnableCommandManager implements CommandManager {
    
    private static class RunnableCommand implements Command {

        private String commandId;
        
        private Runnable runnable = null;
            
        private WrapperBooleanState enabledBooleanStateWrapper;
        
        private ThresholdCounterBooleanState processingState;
        
        public RunnableCommand(String commandId, Runnable runnable, BooleanState enabledBooleanState) {
            this.commandId = commandId;
            this.runnable = runnable;
            // The wrapper lets setEnabledBooleanState swap the underlying state later while
            // callers keep the same state object from getEnabledBooleanState.
            this.enabledBooleanStateWrapper = new WrapperBooleanState(enabledBooleanState);
            // Named from the id plus "-ProcessingState"; execute raises its counter before the run
            // and lowers it after.
            this.processingState = new ThresholdCounterBooleanState(
                commandId + "-ProcessingState", 
                0, 1
            );
        }

        public String getId() {
            return this.commandId; 
        }
        
        public BooleanState getEnabledBooleanState() {
            return this.enabledBooleanStateWrapper;
        }
        
        public void setEnabledBooleanState(BooleanState enabledBooleanState) {
            this.enabledBooleanStateWrapper.setWrappedBooleanState(enabledBooleanState);
        }
        
        public BooleanState getProcessingBooleanState() {
            return this.processingState;
        }
        
        public void execute() {
            // The enabled check and the counter increase happen under one lock, but the runnable
            // runs outside it, so other calls on this command are not blocked during a run.
            synchronized(this) {
                if(!this.enabledBooleanStateWrapper.isValueTrue()) {
                    throw new IllegalStateException(new StringBuffer("Cannot execute a Command \"")
                        .append(getId())
                        .append("\": it is currently disabled.")
                        .toString());
                }
                this.processingState.increaseCounter();
            }
            try {
                this.runnable.run();
                
            } finally {
                synchronized(this) {
                    this.processingState.decreaseCounter();
                }
            }
        }
    
    }
    
    private final Map commands = new HashMap();
    
    public synchronized void registerCommand(String commandId, Runnable runnable, BooleanState enabledBooleanState) {
        
        ArgumentChecker.checkNotNull(commandId, "command id");
        ArgumentChecker.checkNotNull(runnable, "Runnable");
        
        // Duplicate ids are rejected instead of silently replacing a command that callers may
        // still hold.
        if(commands.containsKey(commandId)) {
            throw new IllegalArgumentException(
                new StringBuffer("A command with id \"").append(commandId)
                .append("\" is already registered, unregister first!")
                .toString());
        }
        
        RunnableCommand runnableCommand = new RunnableCommand(commandId, runnable, enabledBooleanState);
        
        this.commands.put(commandId, runnableCommand);
        
    }

    public synchronized void unregisterCommand(String commandId) {
        ArgumentChecker.checkNotNull(commandId, "command id");
        // Removing an unknown id does nothing; Command objects already returned stay usable.
        this.commands.remove(commandId);
    }
    
    /**
     * Locking happens inside getRunnableCommand; the state swap itself runs after that lock is
     * released.
     */
    public void setEnabledBooleanState(String commandId, BooleanState enabledBooleanState) {
        getRunnableCommand(commandId).setEnabledBooleanState(enabledBooleanState);
    }
    
    private synchronized RunnableCommand getRunnableCommand(String commandId) {
        ArgumentChecker.checkNotNull(commandId, "command-id");
        RunnableCommand runnableCommand = (RunnableCommand) this.commands.get(commandId);
        if(runnableCommand == null) {
            throw new IllegalArgumentException(
                new StringBuffer("No command is defined for the commmand id \"")
                .append(commandId).append("\".")
                .toString());
        }
        return runnableCommand;
    }
    
    public synchronized boolean hasCommand(String commandId) {
        ArgumentChecker.checkNotNull(commandId, "command-id");
        return this.commands.containsKey(commandId);
    }
    
    public Command getCommand(String commandId) {
        return getRunnableCommand(commandId);
    }
    
}
