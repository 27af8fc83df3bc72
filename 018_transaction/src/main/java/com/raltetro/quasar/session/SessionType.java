package com.raltetro.quasar.session;

/**
 * The kind of a session. The instances are constants and compared with ==.
 */
public final class SessionType {
	/**
	 * A session of a user working interactively.
	 */
	public static final SessionType INTERACTIVE = new SessionType("interactive");

	/**
	 * The name of the session type.
	 */
	private final String name;

	private SessionType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
