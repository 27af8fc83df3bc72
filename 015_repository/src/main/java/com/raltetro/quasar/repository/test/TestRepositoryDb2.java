/*
 * Runs the generic repository tests with the database settings in configuration-db2.xml.
 */
package com.raltetro.quasar.repository.test;

public class TestRepositoryDb2 extends TestRepositoryGeneric {
    public TestRepositoryDb2(String aTestName) {
        super(aTestName);
    }

    protected String getPersistenceConfigurationFilename() {
        return "configuration-db2.xml";
    }
    
}
