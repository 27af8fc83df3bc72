/*
 * Runs work on or off the Swing event dispatch thread while the caller blocks and the UI stays
 * responsive. Work meant for the event thread runs directly when already there, otherwise through
 * invokeAndWait. Work moved off the event thread runs on another thread while a nested EventLoop
 * keeps dispatching events, optionally dropping input events, until the worker posts itself back
 * to end that loop. Results and thrown Throwables are stored in the helper object and rethrown in
 * the caller.
 */
package com.raltetro.quasar.client.swing.common.event;

import com.raltetro.quasar.client.core.common.event.Condition;
import com.raltetro.quasar.client.core.common.event.EventDispatchThreadUtilities;
import com.raltetro.quasar.client.core.common.event.ExceptionRunnable;
import com.raltetro.quasar.client.core.common.util.ArgumentChecker;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;

import javax.swing.SwingUtilities;

public final class SwingEventDispatchThreadUtilities
{
    
    private SwingEventDispatchThreadUtilities() {} // never instantiated

    /**
     * Input events stay enabled while waiting.
     */
    public static Object runNotInEventDispatchThread(ExceptionRunnable runnable) throws Exception
    {
        ArgumentChecker.checkNotNull(runnable, "ExceptionRunnable");
        return runNotInEventDispatchThread(runnable, false);
    }

    public static Object runNotInEventDispatchThread(ExceptionRunnable runnable, boolean block_input_events) throws Exception
    {
        ArgumentChecker.checkNotNull(runnable, "ExceptionRunnable");
        RunNotInEventDispatchThread rniedt = new RunNotInEventDispatchThread(runnable, block_input_events);
        return rniedt.runRunnable();
    }

    public static void runNotInEventDispatchThread(Runnable runnable)
    {
        ArgumentChecker.checkNotNull(runnable, "Runnable");
        runNotInEventDispatchThread(runnable, false);
    }

    /**
     * Checked exceptions, including interruption, are wrapped in RuntimeException; Errors and
     * RuntimeExceptions are rethrown as they are.
     */
    public static void runNotInEventDispatchThread(Runnable runnable, boolean block_input_events)
    {
        ArgumentChecker.checkNotNull(runnable, "Runnable");
        RunNotInEventDispatchThread rniedt = new RunNotInEventDispatchThread(runnable, block_input_events);
        try
        {
            rniedt.runRunnable();
        }
        catch(Error e)
        {
            throw e;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(InterruptedException e)
        {
            throw new RuntimeException(e);
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Blocks until the work has run on the event thread, then returns its result or rethrows what
     * it threw.
     */
    public static Object runInEventDispatchThread(ExceptionRunnable runnable) throws InterruptedException, Exception
    {
        ArgumentChecker.checkNotNull(runnable, "ExceptionRunnable");
        RunInEventDispatchThread riedt = new RunInEventDispatchThread(runnable);
        return riedt.runRunnable();
    }

    public static void runInEventDispatchThread(Runnable runnable)
    {
        ArgumentChecker.checkNotNull(runnable, "Runnable");
        RunInEventDispatchThread riedt = new RunInEventDispatchThread(runnable);
        try
        {
            riedt.runRunnable();
        }
        catch(Error e)
        {
            throw e;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(InterruptedException e)
        {
            throw new RuntimeException(e);
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }
    public static boolean isEventDispatchThread()
    {
        return SwingUtilities.isEventDispatchThread();
    }

    public static void runLaterInEventDispatchThread(Runnable runnable)
    {
        ArgumentChecker.checkNotNull(runnable, "Runnable");
        SwingUtilities.invokeLater(runnable);
    }

    /**
     * Unlike runLaterInEventDispatchThread, runs synchronously when already on the event thread
     * and queues the work only otherwise.
     */
    public static void runOrRunLaterInEventDispatchThread(Runnable runnable)
    {
        ArgumentChecker.checkNotNull(runnable, "Runnable");
        if (isEventDispatchThread())
            runnable.run();
        else
            SwingUtilities.invokeLater(runnable);
    }

    /**
     * On the event thread, a nested loop dispatches all events, checking the condition only after
     * each one, so it ends at the first event processed after the condition is fulfilled.
     * Elsewhere the thread waits on the condition's monitor, rechecking when notified or after
     * each 500 ms timeout.
     */
    public static void waitForCondition(final Condition condition) throws InterruptedException
    {
        ArgumentChecker.checkNotNull(condition, "Condition");
        if (isEventDispatchThread())
        {
            EventLoop.processEvents(new EventLoop.EventFilter()
                                     {public boolean accept(AWTEvent e){return !condition.isFulfilled();}},
                                     new EventLoop.EventFilter()
                                     {public boolean accept(AWTEvent e){return true;}} );
        }
        else
        {
            synchronized(condition)
            {
                while (!condition.isFulfilled()) condition.wait(500);
            }
        }
    }

    /**
     * Carries the work to the event thread and carries its result or Throwable back; each instance
     * serves one call.
     */
    private static class RunInEventDispatchThread implements Runnable
    {
        private ExceptionRunnable exRunnable = null;
        private Runnable          runnable   = null;

        private Object    returnValue = null;
        private Throwable throwable   = null;
        private Thread    callingThread = null;

        public RunInEventDispatchThread(ExceptionRunnable runnable)
        {
            this.exRunnable = runnable;
        }

        public RunInEventDispatchThread(Runnable runnable)
        {
            this.runnable = runnable;
        }

        /**
         * Catches every Throwable so nothing escapes into the event thread; runRunnable reads
         * throwable afterwards.
         */
        public void run()
        {
            try
            {
                returnValue = null;
                throwable = null;

                if (exRunnable != null)
                {
                    returnValue = exRunnable.run();
                }
                else
                {
                    runnable.run();
                }
            }
            catch(Throwable t)
            {
                throwable = t;
            }
        }

        /**
         * invokeAndWait returns only after run has finished, so the fields read below hold this
         * call's outcome. A Throwable that is neither an Error nor an Exception yields null.
         */
        private Object runRunnable() throws Exception
        {
           callingThread = Thread.currentThread();

           if (SwingUtilities.isEventDispatchThread())
           {
               run();
           }
           else
           {
               SwingUtilities.invokeAndWait(this);
           }

           if (throwable == null)
           {
               return returnValue;
           }
           else
           {
               if (throwable instanceof Error)          throw (Error)throwable;
               else if (throwable instanceof Exception) throw (Exception)throwable;
               else return null;
           }
        }

        public Thread getCallingThread()
        {
            return callingThread;
        }
    }

    /**
     * Serves both as the worker task and as the run condition of the nested event loop: accept
     * turns false once the worker has finished.
     */
    private static class RunNotInEventDispatchThread implements Runnable, EventLoop.EventFilter
    {
        private boolean alive       = true;
        private boolean blockInputEvents = true;

        private ExceptionRunnable exRunnable = null;
        private Runnable          runnable   = null;

        private Object    returnValue = null;
        private Throwable throwable   = null;
        private Thread    callingThread = null;

        public RunNotInEventDispatchThread(ExceptionRunnable runnable, boolean block_input_events)
        {
            alive = true;
            this.exRunnable = runnable;
            blockInputEvents = block_input_events;
        }

        public RunNotInEventDispatchThread(Runnable runnable, boolean block_input_events)
        {
            alive    = true;
            this.runnable = runnable;
            blockInputEvents = block_input_events;
        }

        public boolean accept(AWTEvent e)
        {
            if (!alive) return false;       // Ends the event loop

            return true;
        }

        /**
         * Shared by all instances to number the worker threads.
         */
        private static int _instance_count = 0;
        /**
         * E.g. the third worker is renamed to this nested class's name followed by "-Thread[3]".
         * After the work, alive is cleared and this object is posted to the event queue; that
         * event wakes the nested loop, run does nothing when it is dispatched, and the run
         * condition then rejects it, ending the loop.
         */
        public void run()
        {
            if (alive)
            {
                StringBuffer name = new StringBuffer();
                Class myclass = SwingEventDispatchThreadUtilities.RunNotInEventDispatchThread.class;
                name.append(myclass.getName());
                name.append("-Thread[");
                name.append(Integer.toString(++_instance_count));
                name.append("]");

                Thread.currentThread().setName(name.toString());
                try
                {
                    runIt();
                }
                catch(Throwable t)
                {
                    throwable = t;
                }
                alive = false;
                SwingUtilities.invokeLater(this);
            }
        }

        /**
         * On the event thread the work is handed elsewhere and this thread keeps dispatching
         * events in a nested loop until the worker finishes; with blockInputEvents set, input
         * events are dropped meanwhile. Off the event thread the work simply runs in the calling
         * thread.
         */
        private Object runRunnable() throws Exception
        {
           callingThread = Thread.currentThread();

           if (SwingUtilities.isEventDispatchThread())
           {
               EventDispatchThreadUtilities.runLaterNotInEventDispatchThread(this);
               EventLoop.processEvents(this, new EventLoop.EventFilter()
                                        {public boolean accept(AWTEvent e){return !(blockInputEvents && e instanceof InputEvent);}});
               if (throwable != null)
               {
                   if (throwable instanceof Error) throw (Error)throwable;
                   else if (throwable instanceof RuntimeException) throw (RuntimeException)throwable;
                   else throw (Exception)throwable;
               }
               else return returnValue;

           }
           else
           {
               runIt();
               return returnValue;
           }
        }

        /**
         * Clears any earlier outcome before running, so the fields reflect only this run.
         */
        private void runIt() throws Exception
        {
            returnValue = null;
            throwable = null;
            if (exRunnable != null)
            {
                returnValue = exRunnable.run();
            }
            else
            {
                runnable.run();
            }
        }

        public Thread getCallingThread()
        {
            return callingThread;
        }
    }

}
