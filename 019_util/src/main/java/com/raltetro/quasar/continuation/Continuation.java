package com.raltetro.quasar.continuation;

/**
 * The rest of a computation, resumed with the result or the exception of the step before it.
 *
 * @see ContinuationManager
 */
public interface Continuation {

    /**
     * Resumes the computation with the result of the previous step.
     */
    public void continueWithResult(Object result);

    /**
     * Resumes the computation with the exception the previous step ended with.
     */
    public void continueWithException(Exception exception);
}
