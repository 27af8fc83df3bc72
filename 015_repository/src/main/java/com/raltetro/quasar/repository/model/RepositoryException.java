/*
 * Repository-level exception that can wrap another exception and defers to it for the message and
 * stack trace when one is present.
 */
package com.raltetro.quasar.repository.model;

import com.raltetro.quasar.lang.ChainedException;

import java.io.PrintStream;
import java.io.PrintWriter;

public class RepositoryException extends Exception implements ChainedException {

    Exception mChainedException;

    public RepositoryException(String message) {
        super(message);
    }

    /**
     * The wrapping form sets no message of its own, so getMessage falls back to the message of the
     * wrapped exception.
     */
    public RepositoryException(Exception exception) {
        mChainedException = exception;
    }

    public Exception getChainedException() {
        return mChainedException;
    }

    /**
     * An own message that is null or empty gives way to the wrapped one; ObjectNotFoundException
     * passes "" and overrides getMessage instead.
     */
    public String getMessage() {
        String message = super.getMessage();
        if ((message == null || message.length() == 0) && mChainedException != null)
            return mChainedException.getMessage();
        return message;
    }

    public String toString() {
        return super.toString() + ((mChainedException != null) ? " (Exception: " + getChainedException() + ")" : "");
    }

    /**
     * With a wrapped exception present, that exception's trace is printed in place of this one's.
     */
    public void printStackTrace() {
        if (mChainedException != null)
            getChainedException().printStackTrace();
        else
            super.printStackTrace();
    }

    public void printStackTrace(PrintStream p) {
        if (mChainedException != null)
            getChainedException().printStackTrace(p);
        else
            super.printStackTrace(p);
    }

    public void printStackTrace(PrintWriter p) {
        if (mChainedException != null)
            getChainedException().printStackTrace(p);
        else
            super.printStackTrace(p);
    }
}
