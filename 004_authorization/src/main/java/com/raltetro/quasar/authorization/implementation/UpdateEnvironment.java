package com.raltetro.quasar.authorization.implementation;

import com.raltetro.quasar.continuation.ContinuationManager;

/** This interface is intended to be implemented by an update environment
* of a standard authorization manager. It is intended to decouple a concrete update environment
* from the actual standard authorization manager. */
public interface UpdateEnvironment
{
  /** This method performs the update.
    * @param aRunnable the method to be executed in the environment indicated by this method.
    * @param aContinuationManager a continuation manager associated with this method execution.
    * @return the thread that runs aRunnable. */
  public Thread performUpdate(Runnable aRunnable, ContinuationManager aContinuationManager);
}
