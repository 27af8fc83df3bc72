package com.raltetro.quasar.persistence.mapping;

import com.raltetro.quasar.persistence.model.TypeDescriptor;

/**
 * Maps a persistent type to its tables, the primary table first. A type id (tid) in a column
 * of the primary table tells the types of a hierarchy apart.
 */
public abstract class TypeMapping {

    private final TypeDescriptor mType;
    private final Object mTid;

    protected TypeMapping(TypeDescriptor type, Object tid) {
        mType = type;
        mTid = tid;
        type.setTypeMapping(this);
    }

    public TypeDescriptor getTypeDescriptor() {
        return mType;
    }

    /**
     * Returns the type id of the mapped type, or null.
     */
    public Object getTid() {
        return mTid;
    }

    /**
     * Returns the column that holds the type id, or null.
     */
    public abstract ColumnDescriptor getTidColumn();

    public abstract TableDescriptor[] getTableDescriptors();
}
