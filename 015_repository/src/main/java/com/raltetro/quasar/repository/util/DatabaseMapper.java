package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.databasemapper.TemplateDatabaseMapper;

import java.sql.Connection;

/**
 * Everything the model tools know about one kind of database: its name, how JDBC types become
 * SQL column types (DDLMapper), how model names and Java classes become table, column and JDBC
 * types (SchemaMapper), and its reserved words.
 */
public abstract class DatabaseMapper {
    /**
     * Returns the mapper for the database a connection talks to, chosen by the product name its
     * metadata reports (for example "MySQL" selects "mysql").
     */
    public static DatabaseMapper getMapper(Connection connection) throws Exception {
        return TemplateDatabaseMapper.getMapper(connection.getMetaData().getDatabaseProductName());
    }

    /**
     * Returns the database name, for example "mysql".
     */
    public abstract String getDatabase();

    public abstract DDLMapper getDDLMapper();

    public abstract SchemaMapper getSchemaMapper();

    public abstract boolean isDatabaseKeyword(String name);
}
