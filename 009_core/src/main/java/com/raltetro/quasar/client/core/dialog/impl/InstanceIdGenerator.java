package com.raltetro.quasar.client.core.dialog.impl;

/**
 * Each call must return an id not handed out before.
 */
public interface InstanceIdGenerator
{

	/**
	 * Returns a unique id.
	 * 
	 * @return A unique id within the instance.
	 */
	public abstract String getNewUniqueInstanceId();

}
