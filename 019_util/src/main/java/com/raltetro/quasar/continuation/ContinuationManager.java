package com.raltetro.quasar.continuation;

/**
 * A stack of continuations. A step pushes the continuation that takes its outcome; whoever
 * finishes the step, in whatever thread, hands the outcome to the manager, which pops the top
 * continuation and resumes it.
 */
public interface ContinuationManager {

    /**
     * Pushes the continuation that takes the outcome of the next step.
     */
    public void pushContinuation(Continuation continuation);

    /**
     * Pops the top continuation and resumes it with a result.
     */
    public void continueWithResult(Object result);

    /**
     * Pops the top continuation and resumes it with an exception.
     */
    public void continueWithException(Exception exception);

    /**
     * Runs <code>runnable</code> and waits until the chain it starts hands its outcome to the
     * continuation pushed for this call.
     *
     * @return the result the chain ended with
     * @exception Exception the exception the chain ended with
     */
    public Object runAndJoin(Runnable runnable) throws Exception;
}
