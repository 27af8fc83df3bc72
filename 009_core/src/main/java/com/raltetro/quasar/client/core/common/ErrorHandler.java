package com.raltetro.quasar.client.core.common;

import com.raltetro.quasar.client.core.common.logging.Logger;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.core.common.util.Assertion;

import java.util.ArrayList;
import java.util.List;

/**
 * The Error handler serves multiple purposes. In case there
 * are not-handled errors, the error handler is asked to 
 * handle those errors by appropriate error handlers.
 * If those errors are not handled, then the errors are reported
 * using the configured {@link Logger client-error-handlers}.
 * In case the error thrown can be caught, the most matching
 * instance of {@link ErrorContextHandler} is evoked. 
 * </p>
 * <p>
 * The application specific {@link ErrorContextHandler}s 
 * should have knowledge of the application domain.
 * The application framework core {@link ErrorContextHandler}s 
 * should call the {@link ErrorHandler#handleError(Object, Throwable)}
 * method.
 * From within the {@link ErrorContextHandler#handleError(Object, Throwable)}
 * , any method is allowed. Exceptions thrown will be handled by 
 * the next previous appropriate {@link ErrorContextHandler}.
 * In case there is no {@link ErrorContextHandler} left, the most
 * inner exception is re-thrown.
 * </p>
 * <p>
 * It is up to design discussions if the {@link ErrorContextHandler}
 * understands all exceptions or if the default handlers take care for
 * bringing error messages to the gui and only if this is not possible
 * , the application specific {@link ErrorContextHandler}s should be
 * capable of handling exceptions.
 * </p>
 * <p>
 * As default, there is an {@link ErrorContextHandler}, which throws the
 * given exception. I.e. the default {@link ErrorContextHandler} 
 * allows exceptions to be seen by the client-error-handler.
 * </p>
 */
public class ErrorHandler {

    /**
     * Handlers in the order they were added, with the rethrowing default at index 0. Searches
     * start at the last entry, so the latest addition is asked first. The array is replaced on
     * every change, never modified in place.
     */
    private static ErrorContextHandler[] exceptionHandlers;
    
    /**
     * First-in, first-out queue of errors kept for handleUnhandledErrors.
     */
    private static List unhandledErrors;

    static {
        // Default handler: it accepts everything and rethrows it. When no other handler absorbs an
        // exception, the exception reaches the caller.
        addErrorContextHandler(new ErrorContextHandler(){
            public boolean canHandle(Object context, Throwable exception) {
                return true;
            }
            public void handleError(Object context, Throwable exception) throws Throwable {
                throw exception;
            }
        });
        unhandledErrors = new ArrayList();
    }
    
    private ErrorHandler(){
    }

    /**
     * Abort signals that the current process chain must be aborted
     * , that there has occured an error, wich cannot be handled
     * and should be logged and reported to the clients.
     * @throws RuntimeException might either be the same as today or a 
     *                          define RuntimeException because the exception was handled
     *                          before anyway
     */
    public static void abort() throws RuntimeException {
        // Returns normally only if a handler absorbs the AbortException.
        handleError(null, new AbortException());
    }
    
    /**
     * Abort signals that the current process chain must be aborted
     * , that there has occured an error, wich cannot be handled
     * and should be logged and reported to the clients.
     * The given object is context object may be used to identify 
     * an application domain.
     * @param context an optional object identify an application
     * @throws RuntimeException might either be the same as today or a 
     *                          define RuntimeException because the exception was handled
     *                          before anyway
     */
    public static void abort(Object context) throws RuntimeException {
        handleError(context, new AbortException());
    }
    
    /**
     * Handle the given error. This happens in a default
     * context.
     * @param ex the exception occured
     * @throws RuntimeException might either be the same as today or a 
     *                          define RuntimeException because the exception was handled
     *                          before anyway
     */
    public static void handleError(Throwable ex) throws RuntimeException {
        handleError(null, ex);
    }
    
    /**
     * Handle the error in the given context. The context
     * may be any object of the callers choice, which can
     * then be taken notice of in the {@link com.raltetro.quasar.client.core.common.logging.ClientErrorHandler ClientErrorHandler}
     * or better within an {@link ErrorContextHandler}.
     * @param context an optional object identify an application
     * @param ex the exception occured
     * @throws RuntimeException might either be the same as today or a 
     *                          define RuntimeException because the exception was handled
     *                          before anyway
     */
    public static synchronized void handleError(Object context, Throwable ex) throws RuntimeException {
        // Starts at the most recently added handler.
        handleError(context, ex, exceptionHandlers.length - 1);
    }
    
    /**
     * Handlers run while the class lock is held, so every ErrorHandler call from another thread
     * waits until they finish.
     */
    private static synchronized void handleError(Object context, Throwable exception, int exceptionHandlerIndex) {
        // A null exception is handled as an AbortException.
        if(exception == null) {
            exception = new AbortException();
        }
        // The first handler, going downwards, whose canHandle returns true gets the exception; a
        // normal return from it ends handling.
        for(int i = exceptionHandlerIndex; i >= 0; i--) {
            if(exceptionHandlers[i].canHandle(context, exception)) {
                try {
                    exceptionHandlers[i].handleError(context, exception);
                    return;
                } catch (Throwable ex) {
                    // A handler at index 2 or above that throws restarts the search below it with
                    // the new exception. A handler at index 1 or 0 that throws has both exceptions
                    // logged, and the new one is rethrown. Example: with [default, A, B], an
                    // exception from B is offered to A and then to the default; an exception from
                    // A is logged and rethrown.
                    if(i > 1) {
                        handleError(context, ex, i-1);
                        return;
                    } else {
                        Logger.logError(LoggingLevel.FATAL, "Exception while handling exception: ", ex);
                        Logger.logError(LoggingLevel.FATAL, "Handled exception was: ", exception);
                        throwRuntimeException(ex);
                    }
                }
            }
        }
        // Reached only when no handler accepted the exception.
        throwRuntimeException(exception);
    }
    
    /**
     * Throw the given throwable as RuntimeException.
     * If the given throwable is a {@link RuntimeException}, then
     * the given object is thrown as is. If the given object
     * is any other throwable, then a RuntimeException is thrown,
     * with the given throwable as cause.
     * @param th the object to be thrown
     * @throws RuntimeException might either be the same as today or a 
     *                          define RuntimeException
     * @throws Error if the given object is an error, then this error is thrown
     */
    public static void throwRuntimeException(Throwable th) throws RuntimeException {
        if(th instanceof RuntimeException) {
            throw (RuntimeException) th;
        } else if(th instanceof Error) {
            throw (Error) th;
        } else {
            throw new RuntimeException(th);
        }
    }
    
    /**
     * Add an {@link ErrorContextHandler}. The added {@link ErrorContextHandler}
     * will be used to handle an possible exception occuring.
     * @param errorContextHandler never <code>null</code>
     */
    public static synchronized void addErrorContextHandler(ErrorContextHandler errorContextHandler) {
        
        Assertion.checkNotNull(errorContextHandler, "The ErrorContextHandler beeing added cannot be null.");
        
        if(exceptionHandlers == null || exceptionHandlers.length < 1) {
            exceptionHandlers = new ErrorContextHandler[] {errorContextHandler};
            
        } else {
            ErrorContextHandler[] tmp = new ErrorContextHandler[exceptionHandlers.length + 1];
            System.arraycopy(exceptionHandlers, 0, tmp, 0, exceptionHandlers.length);
            tmp[tmp.length - 1] = errorContextHandler;
            exceptionHandlers = tmp;
        }
        
    }
    
    /**
     * Remove the given {@link ErrorContextHandler}.
     * @param errorContextHandler never <code>null</code>, not contained is ignored
     */
    public static synchronized void removeErrorContextHandler(ErrorContextHandler errorContextHandler) {
        
        Assertion.checkNotNull(errorContextHandler, "The ErrorContextHandler beeing removed cannot be null.");
        
        int idx = getErrorContextHandlerIndex(errorContextHandler);
        if(idx < 0) {
            return;
            
        } else if(exceptionHandlers == null || exceptionHandlers.length < 2) {
            exceptionHandlers = null;
            
        } else {
            ErrorContextHandler[] tmp = new ErrorContextHandler[exceptionHandlers.length - 1];
            if(idx > 0) {
                System.arraycopy(exceptionHandlers, 0, tmp, 0, idx);
            }
            // Example: removing index 1 from [A, B, C] copies A, then moves C to index 1.
            if(idx < exceptionHandlers.length-1) {
                System.arraycopy(
                    exceptionHandlers, idx+1, 
                    tmp, idx, 
                    exceptionHandlers.length-idx-1);
            }
            exceptionHandlers = tmp;
        }
        
    }
    
    /**
     * Compares by identity, not by equals.
     */
    private static int getErrorContextHandlerIndex(ErrorContextHandler errorContextHandler) {
        if(exceptionHandlers == null) {
            return -1;
        }
        for(int i = 0; i < exceptionHandlers.length; i++) {
            if(exceptionHandlers[i] == errorContextHandler) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Check if there are unhandled errors in the queue.
     * @return true if there are unhandled errors in the queue
     */
    public static synchronized boolean hasUnhandledErrors() {
        if(unhandledErrors.size() > 0) return true;
        return false;
    }
    
    /**
     * Add an unhandled {@link Throwable} to the queue of unhandled
     * erros. This unhandled error may be handled using {@link ErrorHandler#handleUnhandledErrors()}
     * . If second invocation of  {@link ErrorHandler#handleUnhandledErrors()} happens
     * without adding any unhandled erros in between, then the unhandled errors are handled
     * only up to the point where the very first unhandled exception is thrown.
     * @param ex an exception to be handled in the future by {@link ErrorHandler#handleUnhandledErrors()}
     */
    public static synchronized void addUnhandledError(Throwable ex) {
        if(ex == null) return;
        unhandledErrors.add(ex);
    }
    
    /**
     * Remove the given unhandled error.
     * @param ex the exeption to remove
     */
    public static synchronized void removeUnhandledError(Throwable ex) {
        if(ex == null) return;
        unhandledErrors.remove(ex);
    }
    
    /**
     * Handle unhandled exceptions. This handling takes place in the oder
     * of occurence.
     * @throws RuntimeException  might either be the same as today or a 
     *                          define RuntimeException
     */
    public static synchronized void handleUnhandledErrors() throws RuntimeException {
        while(unhandledErrors.size() > 0) {
            Throwable th = (Throwable) unhandledErrors.remove(0);
            handleError(th);
        }
    }
    
}
