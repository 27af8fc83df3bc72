/*
 * Exercises the persistent Repository: each test builds one on the same pool name and JDBC
 * properties and zaps it. It then makes, reads and deletes nodes inside begin/commit pairs,
 * checking data, parent links and child counts. The second test builds two repositories on the
 * same pool name and requires the second to work fully.
 */
package com.raltetro.quasar.repository.persistent;

import com.raltetro.quasar.repository.model.RepositoryNode;

import junit.framework.TestCase;

/**
 * The persistent repository on the database the quasar.jdbc.* properties name.
 */
public class PersistentRepositoryTest extends TestCase {

    public void testNodeTreeIsStoredAndReadBack() throws Throwable {
        Repository repository = new Repository("com.raltetro.quasar.repository.persistent.test",
            System.getProperty("quasar.jdbc.url"), System.getProperty("quasar.jdbc.user"),
            System.getProperty("quasar.jdbc.password"));
        // The exact counts asserted below (three children, then no packages) assume zap leaves
        // none of the nodes stored by earlier runs.
        repository.zap();
        repository.begin();
        // A package takes null as its parent; every node carries its XML text as data, which is
        // read back as a String.
        RepositoryNode made = repository.make(Repository.PACKAGE, null, "a.b", "<package name=\"a.b\"/>");
        repository.make(Repository.TYPE, made, "Money", "<type name=\"Money\"/>");
        repository.make(Repository.ENTITY_TYPE, made, "Account", "<entity-type name=\"Account\"/>");
        repository.make(Repository.ENTITY_TYPE, made, "Person", "<entity-type name=\"Person\"/>");
        repository.commit();

        repository.begin();
        RepositoryNode aPackage = repository.getPackage("a.b");
        assertEquals("<package name=\"a.b\"/>", aPackage.getData(String.class));
        RepositoryNode type = repository.getType(aPackage, "Money");
        assertEquals("<type name=\"Money\"/>", type.getData(String.class));
        assertEquals(aPackage, type.getParent());
        // Only the two ENTITY_TYPE nodes count as classes; the TYPE node is left out, as the
        // children count of 3 shows.
        assertEquals(2, repository.getClasses(aPackage).size());
        // The cast to the persistent RepositoryNode class is needed for getChildren, which the
        // model's RepositoryNode type returned by getPackage does not offer here.
        assertEquals(3, ((com.raltetro.quasar.repository.persistent.RepositoryNode) aPackage).getChildren().size());
        // Deleting the package in this transaction is what lets the next transaction find no
        // packages at all.
        repository.delete(aPackage);
        repository.commit();

        repository.begin();
        assertEquals(0, repository.getPackages().size());
        repository.commit();
    }

    public void testSecondRepositoryUsesTheRegisteredPool() throws Throwable {
        new Repository("com.raltetro.quasar.repository.persistent.test",
            System.getProperty("quasar.jdbc.url"), System.getProperty("quasar.jdbc.user"),
            System.getProperty("quasar.jdbc.password"));
        // Made after a first Repository on the same pool name; this one must still store, count
        // and delete nodes on its own.
        Repository second = new Repository("com.raltetro.quasar.repository.persistent.test",
            System.getProperty("quasar.jdbc.url"), System.getProperty("quasar.jdbc.user"),
            System.getProperty("quasar.jdbc.password"));
        second.zap();
        second.begin();
        second.make(Repository.PACKAGE, null, "c.d", "<package name=\"c.d\"/>");
        second.commit();
        second.begin();
        assertEquals(1, second.getPackages().size());
        second.delete(second.getPackage("c.d"));
        second.commit();
    }
}
