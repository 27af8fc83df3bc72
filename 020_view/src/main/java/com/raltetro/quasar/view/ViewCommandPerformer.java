package com.raltetro.quasar.view;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.CommandController;
import com.raltetro.quasar.component.CommandPerformer;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.DisabledCommandException;
import com.raltetro.quasar.component.SynchronousCommandPerformer;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;

/**
 * <B>ViewCommandPerformer.java</B> :
 * This is the <B>SynchronousCommandPerformer</B> for <I>views</I>.
 * <P>
 * It manages <B>ViewTransaction</B> contexts.
 *  The caller can use a given ViewTransaction context, or let this
 *  performer create a new one.
 * <BR>
 * The command itself is executed by a <I>delegate</I> performer:
 * <PRE>
 *   view.performCommand(commandName, arguments);
 *   <B>[ViewCommandPerformer.performCommand()]</B>
 *          delegate.performCommand(view, command, arguments);
 * </PRE>
 *
 */
public class ViewCommandPerformer
    extends SynchronousCommandPerformer
{
    /**
     * Commands are run by this delegate; this class only wraps each call in view locking and
     * transaction handling.
     */
    private final CommandPerformer delegatePerformer;

    /**
     * Create a new <B>ViewCommandPerformer</B> with a default
     *  <I>delegate</I> (by calling the <B>makeDelegatePerformer()</B>
     *  method).
     */
    public ViewCommandPerformer()
    {
        // This calls an overridable method from the constructor, so an override runs before the
        // subclass's own field initializers and must not depend on them.
        delegatePerformer = makeDelegatePerformer();
    }
    
    /**
     * Create a new <B>ViewCommandPerformer</B> with an explicit
     *  <I>delegate</I>.
     * <BR>
     * The specified <I>delegate</I> must not be <I>null</I>.
     */
    public ViewCommandPerformer(CommandPerformer delegate) {
        Assertion.checkNotNull(delegate, "delegate");
        delegatePerformer = delegate;
    }

    /**
     * This accessor lets the <B>ViewCommandPerformer</B> (or inherited
     *  classes' methods) access the <I>delegate</I> performer.
     *
     * @return The <I>delegate</I> performer instance.
     */
    protected CommandPerformer getDelegatePerformer() {
        return delegatePerformer;
    }

    /**
     * This factory method can be overridden for creating the default
     *  <I>delegate</I> <B>CommandPerformer</B>
     *
     * <P>This implementation returns:
     * <B>new SynchronousCommandPerformer()</B>
     *
     * @return A new instance of <B>CommandPerformer</B>
     *  that is used by this <B>ViewCommandPerformer</B> for performing
     *  commands.
     */
    protected CommandPerformer makeDelegatePerformer() {
        return new SynchronousCommandPerformer();
    }

    /* (non-Javadoc)
     * @see com.raltetro.quasar.component.CommandPerformer#performCommand(com.raltetro.quasar.component.CommandController, com.raltetro.quasar.component.Command, com.raltetro.quasar.lang.Keywords)
     */
    public Object performCommand(CommandController ctrl, Command command, Keywords args)
         throws DisabledCommandException, ComponentException
    {
        /*
         * This code constructs a new <B>ViewTransaction</B> if none has been
         *  given as argument (the argument is a keyword named
         *  "viewTransaction") and locks the given <B>View</B> on it.
         * <BR>
         * If it was created in this method, it is committed (or rolled back
         *  on error) at the end, otherwise (the transaction was created by
         *  the caller and given as argument) the transaction's commit will be
         *  the caller's responsibility.
         */
        View view = (View)ctrl;
        
        // The "viewTransaction" keyword must hold a ViewTransaction or be absent; any other value
        // makes this cast throw ClassCastException.
        ViewTransaction vtx = (ViewTransaction)args.getValue("viewTransaction");
        ViewManager vmgr = view.getViewManager();

        Object result = null;

        boolean created_transaction = false;
        boolean performed_commit = false;

        // A new transaction is stored in args so the delegate, and any nested command given the
        // same args, reuse it instead of opening another one.
        if (vtx == null) {
            created_transaction = true;
            vtx = vmgr.beginTransaction();
            args.addValue("viewTransaction", vtx);
            if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM)) {
                Debug.trace("com.raltetro.quasar.view", "Created new " + vtx + " in performCommand(" + command.getName() + ", " + args + ")");
            }
        } else {
            if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.MEDIUM)) {
                Debug.trace("com.raltetro.quasar.view", "Used existing " + vtx + " in performCommand(" + command.getName() + ", " + args + ")");
            }
        }	
        
        view.lockView(vtx);

        try {
            // The view server is started lazily, only for a view-server command and only while none
            // exists; its keywords are fed back into the view's state.
            if (view.isViewServerCommand(command.getName()) &&
                view.getViewServer() == null)
            {
                view.updateState(view.startViewServer(args));
            }

            /*
             * This call in a <I>try</I> block and finally guarantees
             *  that the transaction is rolled back on error.
             */
            result = delegatePerformer.performCommand(ctrl, command, args);
            // This is reached only when the delegate returns normally; any exception leaves it
            // false, so the finally block rolls back.
            performed_commit = true;
        } finally {
            // The view is unlocked whether or not the command failed.
            view.unlockView(vtx);

            // Setup-affecting commands refresh the command setup even when they fail.
            if (command.isAffectingSetup()) {
                view.setupCommands();
            }

            // Only a transaction created here is ended and removed from args; a caller-supplied
            // one stays in args and is left for the caller to commit.
            if (created_transaction) {
                if (performed_commit) {
                    vmgr.commitTransaction(vtx);
                } else {
                    vmgr.rollbackTransaction(vtx);
                }
                (args).removeValue("viewTransaction");
            }
        }

        return result;
    }

}
