package com.raltetro.quasar.servermonitor.util;

import java.net.InetSocketAddress;

import java.io.Serializable;

/**
 * Class {@code BroadcastMessage} provides a broadcast message, i.e. one which is distributed to a group of communication partners.
 */
public class
BroadcastMessage
  implements Serializable
{
	public int mIndex = -1;
  public InetSocketAddress[] mReceivers;
  public String mMethod;
  public Object[] mParameter;

	// methods
  
  /**
   * Instantiates a {@code BroadcastMessage}.
   * 
   * @param receivers receivers of the message
   * @param method method to invoke
   * @param parameter parameters of the method
   */
  public
	BroadcastMessage(
		InetSocketAddress[] receivers,
		String method,
		Object[] parameter
	)
	{
		mReceivers = receivers;
		mMethod = method;
		mParameter = parameter;
	}
  
  /**
   * Returns a {@code String} representation of a {@code Message}.
   * 
   * @return {@code String} representation of a {@code Message}
   */
	public String
	toString()
	{
		return new StringBuffer( "BroadcastMessage(" ).append( mMethod ).append( ")" ).toString();
	}
	
	
	
  public boolean
	moreReceivers()
	{
		return mIndex < mReceivers.length - 1;
	}
	
	
  /**
   * Returns the current receiver.
   * 
   * @return the current receiver
   */
	public InetSocketAddress
	getReceiver()
	{
		return mReceivers[mIndex];
	}


  /**
   * Returns is next receiver.
   * 
   * @return the next receiver
   */
	public InetSocketAddress
	getNextReceiver()
	{
    if ( mIndex < mReceivers.length - 1 )
      return mReceivers[++mIndex];
    return null;
	}
}
