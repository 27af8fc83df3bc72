package com.raltetro.quasar.authorization.test;

import junit.framework.Test;
import junit.framework.TestCase;

/**
 * Runs the suite of ComponentTest (main sources) set up as TestStarter sets it up.
 */
public class ComponentSuiteTest extends TestCase {

    public static Test suite() {
        TestEnvironment.initializeManagers();
        return ComponentTest.suite();
    }
}
