package com.raltetro.quasar.view.server;

import com.raltetro.quasar.lang.ChainedException;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * ViewServerInternalException is a ViewServerException that is a representation
 * of another exception encountered during processing.
 * 
 */
public class ViewServerInternalException extends ViewServerException implements ChainedException {
	private final Exception internalException;

	/**
	 * Constructor without message.
	 */
	public ViewServerInternalException(Exception exception) {
		// No message is set, so the text comes from toString, which appends the wrapped exception.
		this.internalException = exception;
	}

	/**
	 * Constructor with explicit message.
	 */
	public ViewServerInternalException(Exception exception, String msg) {
		super(msg);
		this.internalException = exception;
	}

	/**
	 * Returns the same object as getChainedException.
	 */
	public final Exception getInternalException() {
		return (this.internalException);
	}

	/**
	 * @see ChainedException#getChainedException()
	 */
	public final Exception getChainedException() {
		return (this.internalException);
	}

	/**
	 * @see Object#toString()
	 */
	public String toString() {
		// For example, "...ViewServerInternalException: load failed (Exception:
		// java.io.IOException: ...)".
		return (super.toString() + " (Exception: " + getChainedException() + ")");
	}

	/**
	 * @see Throwable#printStackTrace()
	 */
	public void printStackTrace() {
		// The wrapped exception's trace is printed first, then this one's; the stream and writer
		// overloads keep the same order.
		getChainedException().printStackTrace();
		super.printStackTrace(System.err);
	}

	/**
	 * @see Throwable#printStackTrace(PrintStream)
	 */
	public void printStackTrace(PrintStream stream) {
		getChainedException().printStackTrace(stream);
		super.printStackTrace(stream);
	}

	/**
	 * @see Throwable#printStackTrace(PrintWriter)
	 */
	public void printStackTrace(PrintWriter writer) {
		getChainedException().printStackTrace(writer);
		super.printStackTrace(writer);
	}
}
