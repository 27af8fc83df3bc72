/*
 * Static checks that throw AssertException when a condition is false; check and both null checks
 * prefix their messages with "Assertion failed: ".
 */
package com.raltetro.quasar.util;

public final class Assertion {
	public static final void check(boolean condition, String message) {
		if (!condition) {
			fail("Assertion failed: " + message);
		}
	}
	
	public static final void checkNotNull(Object object, String description) {
		check(object != null, description);
	}
	
	public static final void checkNull(Object object, String description) {
		check(object == null, description);
	}
	
	/**
	 * Calling fail directly throws without that prefix.
	 */
	public static final void fail(String message) {
		throw new AssertException(message);
	}
	
	public static final void fail(String message, Throwable cause) {
		throw new AssertException(message, cause);
	}
}
