package com.raltetro.quasar.persistence.mapping;

import com.raltetro.quasar.persistence.model.TypeDescriptor;

/**
 * Maps a sub type to the tables of its super type and, optionally, a table of its own whose
 * rows share the primary key of the parent table's rows.
 */
public class SimpleSubTypeMapping extends TypeMapping {

    private final TableDescriptor mTable;

    public SimpleSubTypeMapping(TypeDescriptor type, Object tid, TableDescriptor parentTable,
                                TableDescriptor table) {
        super(type, tid);
        mTable = table;
    }

    public SimpleSubTypeMapping(TypeDescriptor type, Object tid) {
        this(type, tid, null, null);
    }

    private TypeMapping getSuperMapping() {
        return getTypeDescriptor().getSuperType().getTypeMapping();
    }

    public ColumnDescriptor getTidColumn() {
        return getSuperMapping().getTidColumn();
    }

    public TableDescriptor[] getTableDescriptors() {
        TableDescriptor[] parent = getSuperMapping().getTableDescriptors();
        if (mTable == null || java.util.Arrays.asList(parent).contains(mTable)) {
            return parent;
        }
        TableDescriptor[] result = new TableDescriptor[parent.length + 1];
        System.arraycopy(parent, 0, result, 0, parent.length);
        result[parent.length] = mTable;
        return result;
    }
}
