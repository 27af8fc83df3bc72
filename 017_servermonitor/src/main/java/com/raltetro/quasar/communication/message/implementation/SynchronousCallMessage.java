package com.raltetro.quasar.communication.message.implementation;

import com.raltetro.quasar.communication.CommunicationException;
import com.raltetro.quasar.communication.message.MessageException;

/**
 * Class {@code SynchronousCallMessage} is a call whose caller waits for the result. The partner sends
 * the message back as the reply, carrying the result or the failure.
 */
public class SynchronousCallMessage
  extends NotifyMessage
{
  static long sNextID = 0;

  long mID;
  boolean mReply;
  boolean mDone;
  Object mResult;
  Exception mException;

  /**
   * Instantiates a {@code SynchronousCallMessage}.
   *
   * @param name the name of the service to call
   * @param parameters the parameters of the service
   */
  public SynchronousCallMessage( String name, Object[] parameters )
  {
    super( name, parameters );
    synchronized ( SynchronousCallMessage.class )
    {
      mID = ++sNextID;
    }
  }

  /**
   * Returns the identifier that matches the reply to this call.
   *
   * @return the identifier
   */
  public long getID()
  {
    return mID;
  }

  /**
   * Ends the call with a result.
   *
   * @param result the result
   */
  public synchronized void returnResult( Object result )
  {
    mResult = result;
    mDone = true;
    notifyAll();
  }

  /**
   * Ends the call with a failure.
   *
   * @param exception the failure
   */
  public synchronized void returnException( Exception exception )
  {
    mException = exception;
    mDone = true;
    notifyAll();
  }

  /**
   * Waits until the call has ended and returns its result.
   *
   * @return the result of the call
   * @throws CommunicationException if the call failed, here or at the partner
   */
  public synchronized Object getResult()
    throws CommunicationException
  {
    while ( !mDone )
    {
      try
      {
        wait();
      }
      catch ( InterruptedException exception )
      {
        throw new MessageException( "interrupted while waiting for " + getName() );
      }
    }
    if ( mException instanceof CommunicationException )
    {
      throw (CommunicationException) mException;
    }
    if ( mException != null )
    {
      throw new MessageException( mException.toString() );
    }
    return mResult;
  }
}
