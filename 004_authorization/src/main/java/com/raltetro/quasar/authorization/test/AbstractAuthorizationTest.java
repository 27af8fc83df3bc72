package com.raltetro.quasar.authorization.test;

import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Basisklasse fuer alle Tests im Bereich Roles, Rechte und Authentication
 * 
 */
public class AbstractAuthorizationTest extends TestCase {
	public static final boolean LOG_AUTH = false;
	public static final boolean LOG_PERS = false;
	public static final boolean DEBUG_AUTH = true;
	public static final boolean DEBUG_PERS = false;

	/**
	 * Konstruktor
	 */
	public AbstractAuthorizationTest(String name) {
		super(name);
	}

	/**
	 * Startmethode
	 */
	public static void main(String[] args) {
		TestStarter.startTest(suite() ,args );
	}

	/**
	 * Diese Methode wird ueberlagert und kann Testerstellung in Unterklassen durchfuehren
	 */
	public static Test suite() {
		return buildTest(getSuite());
	}

	/**
	 * Holt die Suite selbst
	 */
	public static TestSuite getSuite() {
		return new TestSuite("AuthorizationTest");
	}

	/**
	 * Erzeugt den zur Suite passenden Test
	 */
	public static Test buildTest(Test myTest) {
		// TestSetup runs setUp and tearDown once around the whole wrapped test, not around each
		// test method.
		return new TestSetup(myTest) {
			public void setUp() {
				try {
					TestEnvironment.setUpTestEnvironment();
					// Debug and log settings are applied only after the environment is up; if that
					// setup throws, failX reports with whatever tracing was active before.
					setDebug();
					setLog();
				} catch (Exception e) {
					failX(e);
				}
			}

			public void tearDown() {
				try {
					TestEnvironment.tearDownTestEnvironment();
				} catch (Exception e) {
					failX(e);
				}
			}
		};
	}

	/**
	 * Stellt die Debuginformationen passend ein
	 */
	public static void setDebug() {
		if (DEBUG_PERS) {
			Debug.setTraceLevel("com.raltetro.quasar.authorization.implementation.SerializablePersistenceManager", TraceLevel.FULL);
			Debug.setDebug("com.raltetro.quasar.authorization.implementation.SerializablePersistenceManager", true);
		}

		if (DEBUG_AUTH) {
			Debug.setTraceLevel("com.raltetro.quasar.authorization", TraceLevel.FULL);
			Debug.setDebug("com.raltetro.quasar.authorization", true);
		}
	}

	/**
	 * Einstellung der Logdatei; derzeit ohne Wirkung
	 */
	public static void setLog() {
	}

	/**
	 * Ausgabe der Fehlermeldung und ggf. der Exceptiondaten
	 * 
	 */
	public static void failX(Throwable th) {
		// The stack trace is printed only under full tracing of the authorization package, which
		// setDebug enables while DEBUG_AUTH is true; the failure itself is always raised.
		if (Debug.isTraced("com.raltetro.quasar.authorization", TraceLevel.FULL)) {
			th.printStackTrace(Debug.getPrintStream());
		}
		fail(th.toString());
	}
}
