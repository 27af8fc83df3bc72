/*
 * Runs Installer.main as its command would and checks the effect by counting the expected tables
 * in the current schema through information_schema. Both tests end with DEINSTALL, so each one
 * starts from an empty schema. countTables opens its own connection with the installer's
 * connection settings.
 */
package com.raltetro.quasar.authorization.persistence.model;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import junit.framework.TestCase;

/**
 * Runs the installer as its command does: without argument it creates the 15 tables of the
 * authorization model, with DEINSTALL it drops them.
 */
public class InstallerTest extends TestCase {

    /**
     * Lists the 15 tables that a full install must create and a deinstall must remove.
     */
    private static final String[] TABLES = {"PERMISSION_GROUP", "PERMISSION_PERMISSION_GROUP",
        "OPERATION", "PERMISSION", "RESTRICTION_PERMISSION", "PROTECTED_OBJECT_DESCRIPTION",
        "ACCESS_RESTRICTION_PARAMETER", "ACCESS_RESTRICTION", "INTERACTIVE_USER", "ACCESSOR",
        "ACCESSOR_GRANTED_PERMISSION", "ACCESSOR_REVOKED_PERMISSION", "USER_OBJECT",
        "USER_GROUP_USER", "USER_GROUP"};

    public void testInstallCreatesAndDeinstallDropsTheTables() throws Exception {
        Installer.main(new String[0]);
        assertEquals(TABLES.length, countTables());

        Installer.main(new String[] {"DEINSTALL"});
        assertEquals(0, countTables());
    }

    /**
     * After main has installed the tables, calling install directly must throw RuntimeException.
     * The finally block drops the tables even when the assertion fails.
     */
    public void testInstallOverExistingTablesFails() throws Exception {
        Installer.main(new String[0]);
        try {
            Installer.install();
            fail("installing over existing tables reported no error");
        } catch (RuntimeException expected) {
        } finally {
            Installer.main(new String[] {"DEINSTALL"});
        }
    }

    /**
     * Runs one query per name, and each query counts 0 or 1. For example, 15 when all tables exist
     * and 0 after deinstall.
     */
    private static int countTables() throws Exception {
        Connection connection = DriverManager.getConnection(Installer.DB_CONNECTION,
                                                            Installer.USER, Installer.PASSWORD);
        try {
            int result = 0;
            for (int i = 0; i < TABLES.length; i++) {
                PreparedStatement statement = connection.prepareStatement(
                    "SELECT COUNT(*) FROM information_schema.TABLES"
                    + " WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ?");
                statement.setString(1, TABLES[i]);
                ResultSet rows = statement.executeQuery();
                // COUNT(*) always returns exactly one row, so next is called without checking its
                // result.
                rows.next();
                result += rows.getInt(1);
                statement.close();
            }
            return result;
        } finally {
            // Closing in finally releases the connection even when a query throws.
            connection.close();
        }
    }
}
