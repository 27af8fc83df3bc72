/*
 * Describes one column by name, JDBC type and primary-key flag. The owning table is not set by the
 * constructors; it stays null until code in this package calls the package-private setter.
 */
package com.raltetro.quasar.persistence.mapping;

/**
 * A column of a table, with its JDBC type (java.sql.Types).
 */
public class ColumnDescriptor {

    private final String mName;
    private final int mSQLType;
    private final boolean mPrimaryKey;
    private TableDescriptor mTable;

    public ColumnDescriptor(String name, int sqlType, boolean primaryKey) {
        mName = name;
        mSQLType = sqlType;
        mPrimaryKey = primaryKey;
    }

    public ColumnDescriptor(String name, int sqlType) {
        this(name, sqlType, false);
    }

    public String getName() {
        return mName;
    }

    public int getSQLType() {
        return mSQLType;
    }

    public boolean isPrimaryKey() {
        return mPrimaryKey;
    }

    public TableDescriptor getTableDescriptor() {
        return mTable;
    }

    void setTableDescriptor(TableDescriptor table) {
        mTable = table;
    }

    /**
     * Prints table.column once the table is set, otherwise only the column name.
     */
    public String toString() {
        return (mTable != null ? mTable.getName() + "." : "") + mName;
    }
}
