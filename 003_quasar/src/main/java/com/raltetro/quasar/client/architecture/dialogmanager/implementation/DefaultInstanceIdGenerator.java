package com.raltetro.quasar.client.architecture.dialogmanager.implementation;

import com.raltetro.quasar.client.architecture.dialogmanager.InstanceIdGenerator;

/**
 * The <code>DefaultInstanceIdGenerator</code> class generates unique dialog instance ids beginning with the String "1".
 */
public class DefaultInstanceIdGenerator implements InstanceIdGenerator
{
	/**
	 * The most recent instance id number used by getNewUniqueInstanceId().
	 */
	private long lastInstanceNumber;
	
	/**
	 * Constructs a new DefaultInstanceIdGenerator.
	 */
	public DefaultInstanceIdGenerator()
	{
		this.lastInstanceNumber = 0;
	}

	/**
	 * Generates a new unique instance id.
	 * 
	 * @return The newly generated instance id.
	 */
	public synchronized String getNewUniqueInstanceId()
	{
		// The pre-increment makes the first id "1", then "2". Synchronization keeps concurrent
		// callers of one generator from receiving the same number.
		return String.valueOf(++lastInstanceNumber);
	}
}
