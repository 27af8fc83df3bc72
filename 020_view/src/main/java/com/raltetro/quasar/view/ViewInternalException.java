/*
 * Wraps any Exception inside a ViewException so it can be thrown where component exceptions are
 * expected. The wrapped exception is exposed both by a getter and through the ChainedException
 * interface, and toString and every stack-trace dump include it alongside this one.
 */
package com.raltetro.quasar.view;

import com.raltetro.quasar.lang.ChainedException;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * <B>ViewInternalException.java</B> :
 * The <B>ViewInternalException</B> wraps an internal exception
 *  into a <B>ViewException</B>.
 */
public class ViewInternalException
    extends ViewException
    implements ChainedException
{
    private final Exception internalException;
    
    /**
     * Without a message, the implicit super() call leaves this exception's own message unset, so
     * toString relies on the wrapped exception for detail.
     */
    public ViewInternalException(Exception exception) {
        internalException = exception;
    }
    
    public ViewInternalException(Exception exception, String message) {
        super(message);
        internalException = exception;
    }
    
    public final Exception getInternalException() {
        return internalException;
    }
    
    /* ChainedException implementation
     */
    public final Exception getChainedException() {
        return internalException;
    }
    
    public String toString() {
        return super.toString() + " (Exception: " + getChainedException() + ")";
    }

    /**
     * The wrapped trace is printed first and this one second; a null wrapped exception makes each
     * overload throw NullPointerException before anything is printed.
     */
    public void printStackTrace() {
        /* Dump the wrapped exception first, then this one.
         */
        getChainedException().printStackTrace();
        super.printStackTrace(System.err);
    }
    public void printStackTrace(PrintStream s) {
        getChainedException().printStackTrace(s);
        super.printStackTrace(s);
    }
    public void printStackTrace(PrintWriter s) {
        getChainedException().printStackTrace(s);
        super.printStackTrace(s);
    }
}
