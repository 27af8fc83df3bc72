package com.raltetro.quasar.persistence.mapping;

import com.raltetro.quasar.persistence.model.AttributeDescriptor;

/**
 * Maps an attribute to columns. The runtime asks it for a reader and a writer, giving for each
 * column the index of its table among the type's tables and its index within the row.
 */
public abstract class AbstractAttributeMapping {

    private final AttributeDescriptor mAttributeDescriptor;
    private final ColumnDescriptor[] mColumns;

    protected AbstractAttributeMapping(AttributeDescriptor attributeDescriptor,
                                       ColumnDescriptor[] columns) {
        mAttributeDescriptor = attributeDescriptor;
        mColumns = columns;
        attributeDescriptor.setMapping(this);
    }

    public AttributeDescriptor getAttributeDescriptor() {
        return mAttributeDescriptor;
    }

    public ColumnDescriptor[] getColumnDescriptors() {
        return mColumns;
    }

    public abstract PropertyReader makePropertyReader(int[] statementIndices, int[] resultIndices);

    public abstract PropertyWriter makePropertyWriter(int[] statementIndices,
                                                      int[] parameterIndices);
}
