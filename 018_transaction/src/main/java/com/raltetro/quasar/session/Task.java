package com.raltetro.quasar.session;

import java.io.Serializable;

/**
 * A unit of work running within a session.
 */
public interface Task {
	/**
	 * Return the ID of the task.
	 */
	public Serializable getID();

	/**
	 * Return the name of the task.
	 */
	public String getName();
}
