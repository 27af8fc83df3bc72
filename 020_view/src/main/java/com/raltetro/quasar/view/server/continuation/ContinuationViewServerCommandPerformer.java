package com.raltetro.quasar.view.server.continuation;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.CommandController;
import com.raltetro.quasar.component.CommandPerformer;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.DisabledCommandException;
import com.raltetro.quasar.component.continuation.ComponentContinuation;
import com.raltetro.quasar.component.continuation.ContinuationCommandPerformer;
import com.raltetro.quasar.continuation.Continuation;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;
import com.raltetro.quasar.view.ViewTransaction;
import com.raltetro.quasar.view.server.ViewServer;
import com.raltetro.quasar.view.server.ViewServerCommandPerformer;
import com.raltetro.quasar.view.server.ViewServerManager;

/**
 * A command performer that executes commands in a server by passing
 * them to a so-called delegate performer, and can handle both
 * <code>ViewTransaction</code>s and <code>Continuation</code>s.
 * <p>
 * The performer sets up an appropriate
 * <code>Continuation</code> to perform the unlocking of the server,
 * before executing the delegate performer.
 */
public class ContinuationViewServerCommandPerformer extends ViewServerCommandPerformer {

    /**
     * Read by makeDelegatePerformer and by the unlocking continuation, which passes results and
     * exceptions on through it.
     */
    final ContinuationManager continuationManager;


    /**
     * Initializing constructor.
     * @param continuationManager the continuation manager to use
     */
    public ContinuationViewServerCommandPerformer(ContinuationManager continuationManager) {
        super();
        // If the superclass constructor builds the delegate through makeDelegatePerformer, this
        // field is still null at that point, so the delegate is given the manager here. The cast
        // requires the delegate to be a ContinuationCommandPerformer.
        this.continuationManager = continuationManager;
        ((ContinuationCommandPerformer) getDelegatePerformer())
            .setContinuationManager(continuationManager);
    }


    /**
     * Creates the "inner" performer to which execution is delegated.
     * @return a <code>ContinuationCommandPerformer</code>
     */
    protected CommandPerformer makeDelegatePerformer() {
        return new ContinuationCommandPerformer(continuationManager);
    }




    /**
     * Executes a command. There are two cases:

     * <ul>
     *   <li>If the <code>continuation</code> argument is absent or
     *       false, we pass execution to our superclass, i.e.
     *       <code>ViewServerCommandPerformer</code>.
     *   <li>If the <code>continuation</code> argument has any other
     *       value than false, the server is locked and a
     *       <code>ComponentContinuation</code> is installed as the
     *       <code>continuation</code> argument before the delegate
     *       performer executes the command. That continuation
     *       explicitly unlocks the server, and if a local transaction
     *       was begun here, it also commits (or rolls back) this.
     * </ul>
     * If the <code>continuation</code> argument is a
     * <code>Continuation</code> object, it is pushed first, so that
     * execution returns to it once the result is available.
     * @param controller the <code>CommandController</code> on which
     *        to perform the command
     * @param command the <code>Command</code> to perform
     * @param arguments the <code>Keywords</code> to pass to the
     *        command when executing it
     * @return the value returned as by the performing of the command
     * @throws DisabledCommandException if the command is disabled
     * @throws ComponentException if performing the command fails
     */
    public Object performCommand(final CommandController controller,
                                 final Command command,
                                 final Keywords arguments)
        throws DisabledCommandException, ComponentException {
        // Only null or Boolean.FALSE selects the synchronous path. Boolean.TRUE, a Continuation or
        // any other value, including the string "false", takes the asynchronous one.
        final Object continuationBased = arguments.getValue("continuation");
        if ((continuationBased == null) || Boolean.FALSE.equals(continuationBased)) {
            // Synchronous performer, we can use the superclass's support:
            return super.performCommand(controller, command, arguments);
        } else {
            // Asynchronous performing, so we must track locking our own way:

            final ViewServer viewServer = (ViewServer) controller;
            // First step - the transactional support:
            ViewTransaction transaction = (ViewTransaction) arguments.getValue("viewTransaction");
            final ViewServerManager viewServerManager = viewServer.getViewServerManager();
            // True only when this call began the transaction. Only then is it committed or rolled
            // back and the argument removed again.
            boolean endTransaction = false;

            if (transaction == null) {
                transaction = viewServerManager.beginTransaction();
                // Stored in the arguments so the delegate and anything it calls share this
                // transaction.
                arguments.addValue("viewTransaction", transaction);
                endTransaction = true;
                if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM)) {
                    Debug.trace("com.raltetro.quasar.view", "Created new " + transaction + " in performCommand("
                                + command.getName() + ", " + arguments + ")");
                }
            } else {
                if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM)) {
                    Debug.trace("com.raltetro.quasar.view", "Used existing " + transaction + " in performCommand("
                                + command.getName() + ", " + arguments + ")");
                }
            }

            // Now lock the server:
            viewServer.lockViewServer(transaction);

            // Final copies so the anonymous continuation below can capture them.
            final ViewTransaction viewTransaction = transaction;
            final boolean endNewTransaction = endTransaction;

            // Then we must set up the continuation to use:
            if (continuationBased instanceof Continuation) {
                    // Push the given continuation so execution returns to it:
                continuationManager.pushContinuation((Continuation) continuationBased);
            }
            // Runs once the delegate finishes. It unlocks first, then refreshes commands, then
            // ends a transaction begun here, and only then passes the result or exception on. The
            // server stays locked until one of its methods runs.
            ComponentContinuation componentContinuation
                = new ComponentContinuation("performCommand("
                                            + command.getName() + ", "
                                            + controller + ") - unlockViewServer") {
                    public void continueWithResult(Object result) {
                        viewServer.unlockViewServer(viewTransaction);
                        if (command.isAffectingSetup()) {
                            viewServer.setupCommands();
                        }
                        if (endNewTransaction) {
                            viewServerManager.commitTransaction(viewTransaction);
                            arguments.removeValue("viewTransaction");
                        }
                        // Passes the result to the next continuation on the manager, which is the
                        // caller's own if it was pushed above.
                        continuationManager.continueWithResult(result);
                    }

                    public void continueWithException(Exception exception) {
                        viewServer.unlockViewServer(viewTransaction);
                        if (command.isAffectingSetup()) {
                            viewServer.setupCommands();
                        }
                        if (endNewTransaction) {
                            viewServerManager.rollbackTransaction(viewTransaction);
                            arguments.removeValue("viewTransaction");
                        }
                        continuationManager.continueWithException(exception);
                    }
                };
            // Replaces the caller's flag or continuation, so the delegate sees only the unlocking
            // one.
            arguments.addValue("continuation", componentContinuation);
            return getDelegatePerformer().performCommand(controller, command, arguments);
        }
    }
}
