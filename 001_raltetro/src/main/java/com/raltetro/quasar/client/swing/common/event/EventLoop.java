/*
 * Runs nested AWT event loops on the event dispatch thread, each pulling events from one shared
 * queue until its run condition rejects the last event. A GlobalEventQueue, pushed onto the system
 * event queue on first use, routes every normally dispatched event through the bottom (global)
 * loop. processEvents stacks further loops on a static list whose top is the current loop. Each
 * event passes filterEvent, which drops input events for disabled windows and applies this loop's
 * filters and then each parent's, before standard dispatch; exceptions go to the loop's handler or
 * else the global loop's.
 */
package com.raltetro.quasar.client.swing.common.event;

import com.raltetro.quasar.client.core.common.ErrorHandler;
import com.raltetro.quasar.client.core.common.logging.Logger;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.core.common.util.ArgumentChecker;
import com.raltetro.quasar.client.core.common.util.ArrayIterator;
import com.raltetro.quasar.client.core.common.util.Assertion;
import com.raltetro.quasar.client.swing.common.util.GUIUtilities;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

public final class EventLoop
{
    // The global thread loop
    private static GlobalEventQueue globalEventQueue;
    // The Stack of active eventloops to get parents of EventLoops
    private static ArrayList sEventLoopStack = null;

    private boolean running = false;
    /**
     * Replaced with a new array on every add or remove, so filterEvent can iterate the array it
     * read without seeing it change mid-loop.
     */
    private EventFilter[] eventFilters = null;
    private EventFilter   runCondition = null;
    private ExceptionHandler exceptionHandler  = null;
    /**
     * Cached on first lookup from the stack; stays null for the global loop.
     */
    private EventLoop parentEventLoop;

    /**
     * Used both as a per-event filter, where false drops the event, and as a run condition, where
     * false ends the loop after the event has been processed.
     */
    public static interface EventFilter
    {
        public boolean accept(AWTEvent e);
    }

    public interface ExceptionHandler
    {
        public void handleException(AWTEvent e, Throwable t);
    }

    // This Class is used to track the initial global EventQueue
    private static class GlobalEventQueue extends EventQueue
    {
        /**
         * The loop whose filters and exception handler apply to events dispatched the ordinary
         * way, outside any nested loop.
         */
        private EventLoop globalEventLoop = null;

        public GlobalEventQueue(EventLoop globalLoop)
        {
            globalEventLoop = globalLoop;
            // Creates the stack on first install and puts the global loop at its bottom, which
            // getParentEventLoop and getCurrentEventLoop rely on.
            if (sEventLoopStack == null) sEventLoopStack = new ArrayList();
            sEventLoopStack.add(globalLoop);
        }

        /**
         * Every event the AWT thread dispatches itself passes through here, so it gets the global
         * loop's filtering and exception handling.
         */
        protected void dispatchEvent(AWTEvent e)
        {
            globalEventLoop.processEvent(e);
        }

        /**
         * Reached from processEvent after filtering; it calls the standard EventQueue dispatch,
         * which the override above would otherwise bypass.
         */
        void redispatchEvent(AWTEvent e)
        {
            super.dispatchEvent(e);
        }

        public EventLoop getGlobalEventLoop()
        {
            return globalEventLoop;
        }

        void install()
        {
            // push makes this queue take over from the system queue, including its pending events;
            // pop in uninstall restores the previous queue.
            Toolkit.getDefaultToolkit().getSystemEventQueue().push(this);
            globalEventLoop.running = true;
            Logger.log(LoggingLevel.INFO, "started "+this);
        }

        void uninstall()
        {
            pop();
            globalEventLoop.running = false;
            Logger.log(LoggingLevel.INFO, "finished "+this);
        }
    }

    EventLoop(EventFilter runCondition)
    {
        setRunCondition(runCondition);
    }

    /**
     * For a nested loop, takes the entry just below the top of the stack, since it is called while
     * this loop is on top; e.g. stack [global, A, this] gives A, which is then cached.
     */
    public EventLoop getParentEventLoop()
    {
        if (getGlobalEventLoop() == this) return null;

        if (parentEventLoop == null && sEventLoopStack != null && sEventLoopStack.size() > 1)
        {
            parentEventLoop = (EventLoop)sEventLoopStack.get(sEventLoopStack.size()-2);
        }
        return parentEventLoop;
    }

    public static void installGlobalEventLoop()
    {
        getGlobalEventQueue();
    }

    /**
     * Returns at once when nothing is installed, because getGlobalEventQueue would otherwise
     * create and install a queue only to remove it.
     */
    public static void uninstallGlobalEventLoop()
    {
        if (globalEventQueue == null) return;
        getGlobalEventQueue().uninstall();
        globalEventQueue = null;
    }

    public static EventLoop getGlobalEventLoop()
    {
        return getGlobalEventQueue().getGlobalEventLoop();
    }

    /**
     * Double-checked creation under the class lock; the global loop's run condition accepts every
     * event, and its handler passes exceptions to ErrorHandler.
     */
    private static GlobalEventQueue getGlobalEventQueue()
    {
        if(globalEventQueue == null) {
            synchronized(EventLoop.class)
            {
                if (globalEventQueue == null)
                {
                    EventLoop global_loop_instance = new EventLoop(new EventFilter() {public boolean accept(AWTEvent e) {return true;}});
                    global_loop_instance.setExceptionHandler(new ExceptionHandler()
                    {
                        public void handleException(AWTEvent e, Throwable t)
                        {
                           ErrorHandler.handleError(t);
                        }
                    });
                    globalEventQueue = new GlobalEventQueue(global_loop_instance);
                    globalEventQueue.install();
                }
            }
        }
        return globalEventQueue;
    }

    public static void processEvents(EventFilter condition, EventFilter run_filter)
    {
        processEvents(condition, run_filter, null);
    }

    /**
     * Builds a temporary loop with the given condition, optional filter and optional handler, then
     * blocks in it until the condition rejects an event; it must be called on the event dispatch
     * thread.
     */
    public static void processEvents(EventFilter condition, EventFilter run_filter, ExceptionHandler exHandler)
    {
        EventLoop loop = new EventLoop(condition);
        if (run_filter != null) loop.addEventFilter(run_filter);
        if (exHandler != null) loop.setExceptionHandler(exHandler);
        loop.processEvents();
    }

    public static EventLoop getCurrentEventLoop()
    {
        if (sEventLoopStack == null)
        {
            return null;
        }
        else
        {
            synchronized(sEventLoopStack)
            {
                if (sEventLoopStack.isEmpty())
                {
                    return null;
                }
                else
                {
                    return (EventLoop)sEventLoopStack.get(sEventLoopStack.size()-1);
                }
            }
        }
    }

    /**
     * Events are taken straight from the global queue and dispatched here, so the dispatch call
     * that led into this method does not return until the run condition fails.
     */
    private void processEvents()
    {
         Assertion.check(SwingUtilities.isEventDispatchThread(), "This method can only be called from the event dispatch thread.");
         // Ensures the global queue is installed, which also guarantees sEventLoopStack exists
         // before the push below.
         getGlobalEventLoop(); // call this that the static gf-EventQueue exists

         sEventLoopStack.add(this);
         AWTEvent e = null;
         running = true;
         Logger.log(LoggingLevel.INFO, "started "+this);

         try
         {
             // The run condition sees each event only after processEvent handled it, so the event
             // that ends the loop has already been dispatched.
             do
             {
                 e = getGlobalEventQueue().getNextEvent();
                 processEvent(e);
             }
             while (getRunCondition().accept(e));
         }
         catch (InterruptedException ex)
         {
             // exit without dispatching the event.
         }

         // Reached both on normal end and after interruption.
         running = false;

         synchronized(sEventLoopStack)
         {
            // Removes the entry on top of the stack, where this loop was pushed, once any loops
            // started inside it have ended.
            sEventLoopStack.remove(sEventLoopStack.get(sEventLoopStack.size()-1));
         }
         Logger.log(LoggingLevel.INFO, "finished "+this);
    }

    /**
     * Null events are ignored; any Throwable from filtering or dispatch goes to
     * getExceptionHandler, so a failing event does not end the loop.
     */
    private void processEvent(AWTEvent e)
    {
        if (e == null) return;

        try
        {
            if (filterEvent(e)) getGlobalEventQueue().redispatchEvent(e);
        }
        catch(Throwable t)
        {
            getExceptionHandler().handleException(e, t);
        }
    }

    /**
     * Example: in a loop nested in the global loop, an event is dispatched only if its window is
     * enabled (for input events), each of this loop's filters accepts it in insertion order, and
     * the global loop's filterEvent also returns true; the first rejection stops the check.
     */
    private boolean filterEvent(final AWTEvent e)
    {
        if (e instanceof InputEvent)
        {
            // Input events are judged by the window containing their source component; when no
            // window is found the event passes this check.
            Window w = GUIUtilities.getWindow(((InputEvent)e).getComponent());
            if (w != null && !w.isEnabled()) return false;
        }

        EventFilter[] filters = eventFilters;
        if (filters != null)
        {
            for (int i = 0; i < filters.length; i++)
            {
                if (!filters[i].accept(e)) return false;
            }
        }

        // The recursion follows parent links down to the global loop, whose parent is null.
        EventLoop parent = getParentEventLoop();
        if (parent != null) return parent.filterEvent(e);
        else return true;
    }

    public boolean isRunning()
    {
        return running;
    }

    /**
     * A loop without its own handler uses the global loop's, which forwards to ErrorHandler.
     */
    public ExceptionHandler getExceptionHandler()
    {
        if (exceptionHandler == null && this != getGlobalEventLoop()) return getGlobalEventLoop().getExceptionHandler();
        else return exceptionHandler;
    }

    public EventFilter getRunCondition()
    {
        return runCondition;
    }

    /**
     * Filters keep insertion order and duplicates are allowed; e.g. adding c to [a, b] yields a
     * new array [a, b, c].
     */
    public void addEventFilter(EventFilter event_filter)
    {
        ArgumentChecker.checkNotNull(event_filter, "An EventFilter beeing added cannot be null.");
        if (eventFilters == null || eventFilters.length < 1)
        {
             eventFilters = new EventFilter[]{event_filter};
        }
        else
        {
            EventFilter[] tmp = new EventFilter[eventFilters.length+1];
            System.arraycopy(eventFilters, 0, tmp, 0, eventFilters.length);
            tmp[ tmp.length-1] = event_filter;
            eventFilters = tmp;
        }
    }

    /**
     * Matches by identity and removes only the first occurrence; e.g. removing b from [a, b, c]
     * copies a, then c into position 1, giving [a, c]. Removing the only filter sets the array to
     * null.
     */
    public void removeEventFilter(EventFilter event_filter)
    {
        ArgumentChecker.checkNotNull(event_filter, "An EventFilter beeing removed cannot be null.");
        int idx = getEventFilterIndex(event_filter);
        // filter not registered: nothing to remove
        if (idx < 0) return;

        if (eventFilters == null || eventFilters.length < 2)
        {
            eventFilters = null;
        }
        else
        {
            EventFilter[] tmp = new EventFilter[eventFilters.length-1];
            if (idx > 0)
            {
               System.arraycopy(eventFilters, 0, tmp, 0, idx);
            }
            if (idx < eventFilters.length -1)
            {
               System.arraycopy(eventFilters, idx+1, tmp, idx, eventFilters.length-idx-1);
            }
            eventFilters = tmp;
        }
    }

    /**
     * Identity comparison, so an equal but distinct filter object is not found; returns -1 when
     * absent or when no filters are set.
     */
    private int getEventFilterIndex(EventFilter event_filter)
    {
        if (eventFilters == null) return -1;
        for (int i=0; i < eventFilters.length; i++)
        {
            if (eventFilters[i] == event_filter) return i;
        }
        return -1;
    }

    public void setExceptionHandler(ExceptionHandler exceptionHandler)
    {
        ArgumentChecker.checkNotNull(exceptionHandler, "The ExceptionHandler to set cannot be null.");
        this.exceptionHandler = exceptionHandler;
    }

    public void setRunCondition(EventFilter runCondition)
    {
        ArgumentChecker.checkNotNull(runCondition, "The run condition EventFilter cannot be null.");
        this.runCondition = runCondition;
    }

    public String toString()
    {
        StringBuffer str = new StringBuffer();
        str.append(getClass().getName());
        str.append("[");
        str.append(running?"running":"stopped");
        if (runCondition != null)
        {
            str.append(",condition=");
            str.append(runCondition);
        }
        if (eventFilters != null)
        {
            str.append(",filter={");
            str.append(ArrayIterator.toString(eventFilters));
            str.append("}");
        }
        if (exceptionHandler != null)
        {
            str.append(",exception-handler=");
            str.append(exceptionHandler);
        }
        str.append("]");
        return str.toString();
    }

}
