/*
 * Maps a root type to one table, with an optional type id and the column holding it; the short
 * constructor leaves both null. getTableDescriptors builds a new one-element array on each call.
 */
package com.raltetro.quasar.persistence.mapping;

import com.raltetro.quasar.persistence.model.TypeDescriptor;

/**
 * Maps the root type of a hierarchy to one table.
 */
public class SimpleBaseTypeMapping extends TypeMapping {

    private final TableDescriptor mTable;
    private final ColumnDescriptor mTidColumn;

    public SimpleBaseTypeMapping(TypeDescriptor type, Object tid, TableDescriptor table,
                                 ColumnDescriptor tidColumn) {
        super(type, tid);
        mTable = table;
        mTidColumn = tidColumn;
    }

    public SimpleBaseTypeMapping(TypeDescriptor type, TableDescriptor table) {
        this(type, null, table, null);
    }

    public ColumnDescriptor getTidColumn() {
        return mTidColumn;
    }

    public TableDescriptor[] getTableDescriptors() {
        return new TableDescriptor[] {mTable};
    }
}
