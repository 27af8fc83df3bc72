package com.raltetro.quasar.repository.test;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Runs the tests of TestRepositoryMySql, which live in the main sources, against the database
 * the quasar.jdbc.* properties name.
 */
public class RepositoryMySqlTest extends TestCase {

    public static Test suite() {
        return new TestSuite(TestRepositoryMySql.class);
    }
}
