package com.raltetro.quasar.repository.test;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class ComponentTest extends TestCase {
    // ComponentTest looks again and again to the test cases. Whereas it should
    // add to each test case once. The test gets executed that often, that often the
    // test case is added. In other words: This testcase really does not run the
    // specific testcases, instead it runs the first one, as often as there are
    // added test cases. Thus "ant test.repository" in build.xml is used instead!

    public ComponentTest(String aTestname) {
        super(aTestname);
    }

    public static void main(String[] args) {
        throw new UnsupportedOperationException("Use Ant target test.repository in build.xml! ComponentTest really does not run the different tests. Instead it runs the first one multiple times.");
    }

    /**
     * Adds the Oracle, DB2 and MySQL variants of the generic tests.
     */
    public static Test suite() {
        TestSuite suite = new TestSuite("Quasar Repository Tests");
        suite.addTestSuite(TestRepositoryOracle.class);
        suite.addTestSuite(TestRepositoryDb2.class);
        suite.addTestSuite(TestRepositoryMySql.class);
        return suite;
    }

}
