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
     * Adds the Oracle, DB2 and MySQL variants of the generic tests. Classes are resolved by name
     * once and cached; a missing class throws NoClassDefFoundError.
     */
    public static Test suite() {
        TestSuite suite = new TestSuite("Quasar Repository Tests");
        suite.addTestSuite((oracleTestClass == null ? (oracleTestClass = classForName("com.raltetro.quasar.repository.test.TestRepositoryOracle")) : oracleTestClass));
        suite.addTestSuite((db2TestClass == null ? (db2TestClass = classForName("com.raltetro.quasar.repository.test.TestRepositoryDb2")) : db2TestClass));
        suite.addTestSuite((mySqlTestClass == null ? (mySqlTestClass = classForName("com.raltetro.quasar.repository.test.TestRepositoryMySql")) : mySqlTestClass));
        return suite;
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    static Class oracleTestClass;

    static Class db2TestClass;

    static Class mySqlTestClass;
}
