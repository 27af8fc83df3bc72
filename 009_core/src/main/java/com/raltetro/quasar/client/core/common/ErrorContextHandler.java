package com.raltetro.quasar.client.core.common;

/**
 * Handler in the ErrorHandler chain. handleError is called only after canHandle returned true, and
 * anything it throws goes to handlers registered earlier.
 */
public interface ErrorContextHandler {

    /**
     * Return if this error context handler can handle the given context and exception.
     * @param context a context object may be used to identify an application domain
     * @param exception the exception occured
     * @return true if this error context handler can handle the context/exception pair
     */
    boolean canHandle(Object context, Throwable exception);
    
    /**
     * Handle the given exception.
     * @param context a context object may be used to identify an application domain
     * @param exception the exception occured
     * @throws Throwable an exception one might add
     */
    void handleError(Object context, Throwable exception) throws Throwable;
    
}
