/*
 * Runs the generic repository tests with configuration-mysql.xml and its own table creation
 * template.
 */
package com.raltetro.quasar.repository.test;

public class TestRepositoryMySql extends TestRepositoryGeneric {

    public TestRepositoryMySql(String aTestName) {
        super(aTestName);
    }

    protected String getPersistenceConfigurationFilename() {
        return "configuration-mysql.xml";
    }

    /**
     * ENGINE=InnoDB makes MySQL create transactional tables.
     */
    protected String getCreateTableDDLTemplate() {
        // $NAME and $COLUMNS are left for the table generator to fill; only the ENGINE clause
        // differs from the plain template.
        return "CREATE TABLE $NAME (\n" + "$COLUMNS\n" + ") ENGINE=InnoDB;";
    }
}
