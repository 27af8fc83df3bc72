package com.raltetro.quasar.servermonitor.util;

import com.raltetro.quasar.communication.CommunicationException;
import java.net.InetSocketAddress;

/**
 * Class {@code BroadcastException} provides a broadcast {@code CommunicationException}.
 */
public class
BroadcastException
  extends CommunicationException
{
	BroadcastMessage mMessage;
	
	
  /**
   * Instantiates a {@code BroadcastException}.
   * 
   * @param exception corresponding {@code CommunicationException}
   * @param message corresponding {@code BroadcastMessage}
   */
	public
	BroadcastException(
		CommunicationException exception,
		BroadcastMessage message
	)
	{
		super( exception.getMessage() );
		mMessage = message;
	}
	
	
  /**
   * Returns the corresponding {@code BroadcastMessage}.
   * 
   * @return the corresponding {@code BroadcastMessage} 
   */
	public BroadcastMessage
	getBroadcastMessage()
	{
		return mMessage;
	}
	
	
  /**
   * Returns the affected receiver.
   * 
   * @return the affected receiver.
   */
	public InetSocketAddress
	getReceiver()
	{
		return mMessage.getReceiver();
	}
}
