package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.lang.ChainedException;
import com.raltetro.quasar.xml.Node;

/**
 * A model problem, optionally tied to the node it occurred on and optionally wrapping another
 * exception.
 */
public class ModelException extends Exception implements ChainedException, ModelContext
{
	private Exception mOriginalException;
	private Node			  mContext;

	/**
	 * Create an exception with a message and a context.
	 */
	public ModelException (String aMessage, Node aContext)
	{
		super (aMessage);
		mContext = aContext;
	}

	/**
	 * Create an exception with a message only.
	 */
	public ModelException (String aMessage)
	{
		super (aMessage);
		mContext = null;
	}

	/**
	 * Encapsulate an exception. This one is able to store information about the
	 * location where the original exception was caught.
	 */
	public ModelException (Exception aException, Node aContext)
	{
		mOriginalException = aException;
		mContext = aContext;
	}

	/**
	 * Encapsulate an exception. This one is able to store information about the
	 * location where the original exception was caught.
	 */
	public ModelException (Exception aException)
	{
		mOriginalException = aException;
		mContext = null;
	}

	public Node getContext ()
	{
		return mContext;
	}

	public void setContext (Node aContext)
	{
		mContext = aContext;
	}

	/**
	 * Get the encapsulated exception.
	 */
	public Exception getChainedException ()
	{
		return mOriginalException;
	}

	/**
	 * The wrapped exception's message takes precedence over this exception's own.
	 */
	public String getMessage () 
	{
		return (mOriginalException != null) ?
				mOriginalException.getMessage () : super.getMessage ();
	}

	/**
	 * When an exception is wrapped, only the wrapped exception's stack trace is printed.
	 */
	public void printStackTrace ()
	{
		if (mOriginalException != null)
		{
			mOriginalException.printStackTrace ();
		}
		else
		{
			super.printStackTrace ();
		}
	}
}
