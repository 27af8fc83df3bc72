package com.raltetro.quasar.lang;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A pool of threads that runs each started task at once in a thread of its own, reusing idle
 * threads. Tasks are never queued, since a task may wait for another one.
 */
public class ThreadPool {

    private final ThreadPoolExecutor executor;

    /**
     * Constructs a pool.
     *
     * @param maximumThreads the most threads running at the same time
     * @param idleThreads the number of idle threads kept for reuse
     */
    public ThreadPool(final int maximumThreads, final int idleThreads) {
        this.executor = new ThreadPoolExecutor(idleThreads, maximumThreads, 60, TimeUnit.SECONDS, new SynchronousQueue());
    }

    /**
     * Runs a task in a pool thread.
     *
     * @exception java.util.concurrent.RejectedExecutionException if all threads are busy
     */
    public void start(final Runnable task) {
        this.executor.execute(task);
    }
}
