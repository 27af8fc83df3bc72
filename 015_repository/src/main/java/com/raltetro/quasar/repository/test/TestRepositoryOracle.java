/*
 * Runs the generic repository tests with the database settings in configuration-oracle.xml.
 */
package com.raltetro.quasar.repository.test;

public class TestRepositoryOracle extends TestRepositoryGeneric {

    public TestRepositoryOracle(String aTestName) {
        super(aTestName);
    }

    protected String getPersistenceConfigurationFilename() {
        return "configuration-oracle.xml";
    }


}
