package com.raltetro.quasar.continuation;

/**
 * A continuation belonging to a continuation manager. Unless overridden, it hands the outcome on
 * to the next continuation of its manager.
 */
public abstract class AbstractContinuation implements Continuation {

    protected final ContinuationManager continuationManager;

    public AbstractContinuation(final ContinuationManager continuationManager) {
        this.continuationManager = continuationManager;
    }

    public void continueWithResult(final Object result) {
        this.continuationManager.continueWithResult(result);
    }

    public void continueWithException(final Exception exception) {
        this.continuationManager.continueWithException(exception);
    }
}
