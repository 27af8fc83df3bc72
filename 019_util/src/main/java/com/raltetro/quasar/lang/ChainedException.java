package com.raltetro.quasar.lang;

/**
 * An exception that carries the exception it was raised for.
 */
public interface ChainedException {

    /**
     * Returns the exception this one was raised for, or <code>null</code>.
     */
    public Exception getChainedException();
}
