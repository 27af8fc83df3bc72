package com.raltetro.quasar.component.communication;

import com.raltetro.quasar.component.CommandController;

import java.io.Serializable;

/**
 * Stands for a command controller of the other side of a communication adapter: its commands
 * are performed there.
 */
public interface RemoteCommandController extends CommandController {

	/**
	 * @return the ID of the controller on the other side.
	 */
	public Serializable getOriginalCommandController();
}
