package com.raltetro.quasar.lang;

import java.util.ArrayList;

/**
 * The per-thread context of a thread (for example its session or its transaction), saved in one
 * thread and restored in another. Each part of the context is saved and restored by a
 * registered {@link ThreadStateHandler}.
 */
public final class ThreadState {

    /**
     * Saves and restores one part of a thread's context.
     */
    public interface ThreadStateHandler {

        /**
         * Returns the calling thread's part of the context.
         */
        public Object saveThreadState() throws Exception;

        /**
         * Installs in the calling thread a state returned by {@link #saveThreadState}.
         */
        public void restoreThreadState(Object state) throws Exception;
    }

    private static final ArrayList handlers = new ArrayList();

    private final ThreadStateHandler[] savedHandlers;
    private final Object[] savedStates;

    private ThreadState(final ThreadStateHandler[] savedHandlers, final Object[] savedStates) {
        this.savedHandlers = savedHandlers;
        this.savedStates = savedStates;
    }

    /**
     * Registers a handler; every later {@link #save} includes its part.
     */
    public static void addThreadStateHandler(final ThreadStateHandler handler) {
        synchronized (handlers) {
            handlers.add(handler);
        }
    }

    /**
     * Saves the calling thread's context through all registered handlers.
     *
     * @return the saved state, to be restored with {@link #restore}
     */
    public static ThreadState save() throws Exception {
        final ThreadStateHandler[] current;
        synchronized (handlers) {
            current = (ThreadStateHandler[]) handlers.toArray(new ThreadStateHandler[handlers.size()]);
        }
        final Object[] states = new Object[current.length];
        for (int i = 0; i < current.length; i++)
            states[i] = current[i].saveThreadState();
        return new ThreadState(current, states);
    }

    /**
     * Installs this saved context in the calling thread.
     */
    public void restore() throws Exception {
        for (int i = 0; i < this.savedHandlers.length; i++)
            this.savedHandlers[i].restoreThreadState(this.savedStates[i]);
    }
}
