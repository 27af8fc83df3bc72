/*
 * Runs the persistence sample against models and tables built from repository descriptions of the
 * POOL_NAME pool. main sets up managers through the persistence sample's Main, loads persistence
 * models from a class-loader repository, generates tables, initializes the database, runs the
 * sample and drops the tables, in that order. Model loading and table generation each run between
 * a repository begin and commit. Any failure there, including an Error, becomes a RuntimeException
 * that carries only the original's toString text, so its cause and stack trace are not kept.
 */
package com.raltetro.quasar.repository.sample;

import com.raltetro.quasar.persistence.implementation.PersistenceManager;
import com.raltetro.quasar.persistence.implementation.TypeRegistry;
import com.raltetro.quasar.persistence.model.StandardPersistenceModelManager;
import com.raltetro.quasar.repository.model.ModelLoader;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.util.DatabaseMapper;
import com.raltetro.quasar.repository.util.TableGenerator;
import com.raltetro.quasar.util.Progress;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;

import javax.transaction.UserTransaction;

public class Main {
    /**
     * Selects the pool that both ModelLoader and TableGenerator process, so models and tables
     * cover the same types.
     */
    private static final String POOL_NAME = "com.raltetro.quasar.persistence.sample.pool";

    public static final void main(String[] anArgumentList) throws Exception {
        // Runs before the three getters below, which read the managers and transaction it
        // prepares.
        com.raltetro.quasar.persistence.sample.Main.initializeManagers();
        PersistenceManager pm = com.raltetro.quasar.persistence.sample.Main.getPersistenceManager();
        StandardPersistenceModelManager pmm = com.raltetro.quasar.persistence.sample.Main.getPersistenceModelManager();
        // Models are registered with the type registry before any table or data work starts.
        Main.initializeModels(pmm, pm.getTypeRegistry());
        Main.createTables();
        UserTransaction utx = com.raltetro.quasar.persistence.sample.Main.getUserTransaction();
        com.raltetro.quasar.persistence.sample.Main.initializeDatabase(pm, utx);

        // run Persistence Sample
        com.raltetro.quasar.persistence.sample.Main.runSample(pm, utx);

        // Reached only if the sample returns normally; an exception before this point leaves the
        // tables in the database.
        Main.deleteTables();
    }

    public static void initializeModels(
        StandardPersistenceModelManager aPersistenceModelManager, TypeRegistry aTypeRegistry) {
        // Reads descriptions through the persistence sample Main's class loader, unlike
        // createTables, which uses this class's loader.
        Repository repo = new com.raltetro.quasar.repository.classloader.Repository(
            com.raltetro.quasar.persistence.sample.Main.class.getClassLoader());
        try {
            repo.begin();
            ModelLoader loader = new ModelLoader(repo, aPersistenceModelManager,aTypeRegistry);
            loader.pushPool(POOL_NAME);
            loader.load();
            repo.commit();
        } catch (Throwable e) {
            throw new RuntimeException(e.toString());
        }
    }

    public static final void createTables() throws Exception {
        Connection conn = com.raltetro.quasar.persistence.sample.Main.getConnection();
        try {
            Main.createTables(conn);
        } finally {
            // Closed in finally, so the connection is released even when generation throws.
            conn.close();
        }
    }

    public static final void createTables(Connection aConnection) {
        try {
            DatabaseMapper mapper = DatabaseMapper.getMapper(aConnection);

            com.raltetro.quasar.repository.model.Repository repo = new com.raltetro.quasar.repository.classloader.Repository(
                Main.class.getClassLoader());

            repo.begin();
            StringWriter sql = new StringWriter();
            // The generated SQL goes into the StringWriter through the PrintWriter wrapped around
            // it, and progress messages are discarded by the empty Progress.
            TableGenerator generator =
                new TableGenerator(aConnection, repo, mapper, true, new PrintWriter(sql), sql,
                    new Progress() {
                    public void message(String aMessage) {
                    }
                });
            generator.pushPool(POOL_NAME);
            generator.generate();

            repo.commit();
        } catch (Throwable e) {
            throw new RuntimeException(e.toString());
        }
    }

    public static final void deleteTables() throws Exception {
        Connection conn = com.raltetro.quasar.persistence.sample.Main.getConnection();
        try {
            Main.deleteTables(conn);
        } finally {
            conn.close();
        }
    }

    public static final void deleteTables(Connection aConnection) throws Exception {
        // Dropping the tables is delegated to the persistence sample on the given connection.
        com.raltetro.quasar.persistence.sample.Main.deleteTables(aConnection);
    }
}
