package com.raltetro.quasar.authorization.test;

import junit.framework.Test;
import junit.framework.TestCase;

/**
 * Runs the suite of EvaluationPermissionTest (main sources) set up as TestStarter sets it up.
 */
public class EvaluationPermissionSuiteTest extends TestCase {

    public static Test suite() {
        TestEnvironment.initializeManagers();
        return EvaluationPermissionTest.suite();
    }
}
