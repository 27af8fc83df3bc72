package com.raltetro.quasar.continuation;

import java.util.ArrayList;

/**
 * A continuation manager with one stack shared by all threads: a continuation pushed in one
 * thread may be resumed from another.
 */
public class StandardContinuationManager implements ContinuationManager {

    private final ArrayList stack = new ArrayList();

    public void pushContinuation(final Continuation continuation) {
        synchronized (this.stack) {
            this.stack.add(continuation);
        }
    }

    /**
     * Pops the top continuation.
     *
     * @exception IllegalStateException if no continuation is waiting
     */
    private Continuation pop() {
        synchronized (this.stack) {
            if (this.stack.isEmpty())
                throw new IllegalStateException("no continuation to resume");
            return (Continuation) this.stack.remove(this.stack.size() - 1);
        }
    }

    public void continueWithResult(final Object result) {
        pop().continueWithResult(result);
    }

    public void continueWithException(final Exception exception) {
        pop().continueWithException(exception);
    }

    public Object runAndJoin(final Runnable runnable) throws Exception {
        final Join join = new Join();
        pushContinuation(join);
        boolean ran = false;
        try {
            runnable.run();
            ran = true;
        } finally {
            // A runnable that fails starts no chain, so nothing would resume the join.
            if (!ran) {
                synchronized (this.stack) {
                    this.stack.remove(join);
                }
            }
        }
        return join.await();
    }

    /**
     * The continuation runAndJoin waits on.
     */
    private static final class Join implements Continuation {

        private boolean done;
        private Object result;
        private Exception exception;

        public synchronized void continueWithResult(final Object result) {
            this.result = result;
            this.done = true;
            notifyAll();
        }

        public synchronized void continueWithException(final Exception exception) {
            this.exception = exception;
            this.done = true;
            notifyAll();
        }

        synchronized Object await() throws Exception {
            while (!this.done)
                wait();
            if (this.exception != null)
                throw this.exception;
            return this.result;
        }
    }
}
