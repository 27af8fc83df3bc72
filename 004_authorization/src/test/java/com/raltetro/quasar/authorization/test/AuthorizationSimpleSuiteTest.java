package com.raltetro.quasar.authorization.test;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Runs the tests of AuthorizationSimpleTest (main sources) set up as its main sets them up.
 */
public class AuthorizationSimpleSuiteTest extends TestCase {

    public static Test suite() {
        TestEnvironment.initializeManagers();
        return AbstractAuthorizationTest.buildTest(new TestSuite(AuthorizationSimpleTest.class));
    }
}
