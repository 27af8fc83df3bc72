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
        return "CREATE TABLE $NAME (\n" + "$COLUMNS\n" + ") ENGINE=InnoDB;";
    }

    /**
     * MySQL 3.x has no rollback support.
     */
    public void testTransactionIsolationReadCommitted() throws Exception {
        // Replaces the inherited test with a message, so on MySQL it always passes.
        System.out
                .println("diabled testTransactionIsolationReadCommitted() on MySQL because of missing rollback support in MySQL 3.x");
    }
}
