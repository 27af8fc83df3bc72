/*
 * Runs view commands that carry a "continuation" argument under a view lock and a view
 * transaction, and leaves all other commands to the superclass. The transaction is either taken
 * from the arguments or begun here, and the view is locked before the delegate runs. The caller's
 * continuation is replaced by an anonymous one that unlocks the view, refreshes the command setup
 * when needed and ends an owned transaction. Only then does it forward the result or exception to
 * the continuation manager.
 */
package com.raltetro.quasar.view.continuation;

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
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewCommandPerformer;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.ViewTransaction;

public class ContinuationViewCommandPerformer extends ViewCommandPerformer
{
    final ContinuationManager continuationManager;

    /**
     * The cast succeeds only while the delegate is the ContinuationCommandPerformer built by
     * makeDelegatePerformer, and it gives that delegate the same continuation manager that this
     * class uses.
     */
    public ContinuationViewCommandPerformer(ContinuationManager continuationManager)
    {   this.continuationManager = continuationManager;

        ((ContinuationCommandPerformer)getDelegatePerformer()).
            setContinuationManager(continuationManager);
    }

    protected CommandPerformer makeDelegatePerformer()
    {   return new ContinuationCommandPerformer();
    }

    public Object performCommand(
        CommandController controller, final Command command, final Keywords arguments)
        throws DisabledCommandException, ComponentException
    {   Object continuationBased = arguments.getValue("continuation");

        // Any value except null and false selects the locked path, so Boolean.TRUE and a
        // Continuation object both qualify, and using equals also treats a separate false Boolean
        // as off.
        if (continuationBased != null && ! Boolean.FALSE.equals(continuationBased))
            {
            // The locked path requires the controller to be a View; any other controller throws
            // ClassCastException here.
            final View view =
                (View)controller;
            ViewTransaction theViewTransaction =
                (ViewTransaction)arguments.getValue("viewTransaction");
            final ViewManager viewManager = view.getViewManager();
            final boolean endNewTransaction;

            // A transaction already in the arguments belongs to an outer command, so it is reused
            // and endNewTransaction stays false; only the command that begins a transaction
            // commits it, rolls it back or removes it.
            if (theViewTransaction == null)
                {   // the view transaction will be stored within the arguments temporarily.
                theViewTransaction = viewManager.beginTransaction();
                arguments.addValue("viewTransaction", theViewTransaction);
                endNewTransaction = true;

                if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM))
                    Debug.trace(
                        "com.raltetro.quasar.view",
                        "Created new " + theViewTransaction + " in performCommand(" +
                        command.getName() + ", " + arguments + ")");
                }
            else
                {   endNewTransaction = false;

                if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM))
                    Debug.trace(
                        "com.raltetro.quasar.view",
                        "Used existing " + theViewTransaction + " in performCommand(" +
                        command.getName() + ", " + arguments + ")");
                }

            // Every path must end in one of the two continuation methods below, or in the finally
            // block when the command fails before reaching them, since only they unlock the view.
            view.lockView(theViewTransaction);
            boolean performed = false;
            // Set once a continuation has taken over the unlocking, so the finally block leaves it.
            final boolean[] continued = {false};

            try
                {   // ensure that the view server has been started.
                // Server commands need a running view server, so the server is started lazily and
                // its state passed to updateState before the delegate runs.
                if (view.isViewServerCommand(command.getName()) && view.getViewServer() == null)
                    view.updateState(view.startViewServer(arguments));

                final ViewTransaction viewTransaction = theViewTransaction;
                // A Continuation supplied by the caller is pushed on the manager, which the
                // wrapper calls last; Boolean.TRUE pushes nothing.
                if (continuationBased instanceof Continuation)
                    continuationManager.pushContinuation((Continuation)continuationBased);

                // Overwriting the key hands the delegate the unlocking wrapper instead of the
                // caller's value.
                arguments.addValue(
                    "continuation",
                    new ComponentContinuation(
                        "performCommand(" + command.getName() + ", " + controller + ") - unlockView")
                        {
                            public void continueWithResult(Object result)
                            {   continued[0] = true;
                                view.unlockView(viewTransaction);

                                if (command.isAffectingSetup())
                                    view.setupCommands();

                                // Removing the key after the commit lets a later command on the
                                // same arguments begin its own transaction.
                                if (endNewTransaction)
                                    {   viewManager.commitTransaction(viewTransaction);
                                    arguments.removeValue("viewTransaction");
                                    }

                                continuationManager.continueWithResult(result);
                            }
                            public void continueWithException(Exception exception)
                            {   continued[0] = true;
                                view.unlockView(viewTransaction);

                                if (command.isAffectingSetup())
                                    view.setupCommands();

                                // Failure mirrors success, except that an owned transaction is
                                // rolled back instead of committed.
                                if (endNewTransaction)
                                    {   viewManager.rollbackTransaction(viewTransaction);
                                    arguments.removeValue("viewTransaction");
                                    }

                                continuationManager.continueWithException(exception);
                            }
                        });

                Object result = getDelegatePerformer().performCommand(controller, command, arguments);
                performed = true;
                return result;
                }
            finally
                {   // A synchronous failure reaches neither continuation, so the view is released here.
                // Trace: if the delegate throws before calling a continuation, both flags are
                // false, so the view is unlocked and an owned transaction is rolled back; after a
                // normal return, or once a continuation has run, this block does nothing, so it
                // does not unlock the view a second time.
                if (! performed && ! continued[0])
                    {   view.unlockView(theViewTransaction);

                    if (endNewTransaction)
                        {   viewManager.rollbackTransaction(theViewTransaction);
                        arguments.removeValue("viewTransaction");
                        }
                    }
                }
            }
        else
            return super.performCommand(controller, command, arguments);
    }
}
