package com.raltetro.quasar.persistence.mapping;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A table with its columns. Tables are known by their name, prefixed by the schema and a dot
 * when the schema is given.
 */
public class TableDescriptor {

    private static final Hashtable sTables = new Hashtable();

    private final String mName;
    private final ColumnDescriptor[] mColumns;

    public TableDescriptor(String schema, String name, ColumnDescriptor[] columns) {
        mName = schema != null && schema.length() > 0 ? schema + "." + name : name;
        mColumns = columns;
        for (int i = 0; i < columns.length; i++) {
            columns[i].setTableDescriptor(this);
        }
        sTables.put(mName, this);
        sTables.put(mName.toUpperCase(), this);
    }

    public TableDescriptor(String name, ColumnDescriptor[] columns) {
        this(null, name, columns);
    }

    /**
     * Returns the table known under <code>name</code>, or null.
     */
    public static TableDescriptor forName(String name) {
        TableDescriptor result = (TableDescriptor) sTables.get(name);
        return result != null ? result : (TableDescriptor) sTables.get(name.toUpperCase());
    }

    /**
     * Returns the qualified name, as used in SQL.
     */
    public String getName() {
        return mName;
    }

    public ColumnDescriptor[] getColumnDescriptors() {
        return mColumns;
    }

    /**
     * Returns the column with the given name, ignoring case, or null.
     */
    public ColumnDescriptor getColumnDescriptor(String name) {
        for (int i = 0; i < mColumns.length; i++) {
            if (mColumns[i].getName().equalsIgnoreCase(name)) {
                return mColumns[i];
            }
        }
        return null;
    }

    public int indexOf(ColumnDescriptor column) {
        for (int i = 0; i < mColumns.length; i++) {
            if (mColumns[i] == column) {
                return i;
            }
        }
        return -1;
    }

    public ColumnDescriptor[] getPrimaryKeyColumns() {
        ArrayList result = new ArrayList();
        for (int i = 0; i < mColumns.length; i++) {
            if (mColumns[i].isPrimaryKey()) {
                result.add(mColumns[i]);
            }
        }
        return (ColumnDescriptor[]) result.toArray(new ColumnDescriptor[result.size()]);
    }

    public String toString() {
        return mName;
    }
}
