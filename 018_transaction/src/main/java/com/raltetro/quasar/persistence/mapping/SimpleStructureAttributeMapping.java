/*
 * Maps a structure-valued attribute to several columns, pairing column i, field class i and field
 * name i by position. The constructor resolves each name to a declared field of the structure
 * class and opens it to reflection. Reading gathers one value per field, converts each to its
 * field class and fills a new instance. Writing takes each field back out and stores or binds it
 * at the matching position.
 */
package com.raltetro.quasar.persistence.mapping;

import com.raltetro.quasar.persistence.model.AttributeDescriptor;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps an attribute whose value is a structure to several columns, one a declared field of the
 * structure class.
 */
public class SimpleStructureAttributeMapping extends AbstractAttributeMapping {

    private final Class mStructClass;
    private final Class[] mFieldClasses;
    private final Field[] mFields;

    public SimpleStructureAttributeMapping(AttributeDescriptor attributeDescriptor,
                                           ColumnDescriptor[] columns, Class structClass,
                                           Class[] fieldClasses, String[] fieldNames) {
        super(attributeDescriptor, columns);
        mStructClass = structClass;
        mFieldClasses = fieldClasses;
        // The field count comes from fieldNames, and the reader and writer loop over it, so
        // columns, fieldClasses and the index arrays need at least that many entries.
        mFields = new Field[fieldNames.length];
        try {
            for (int i = 0; i < fieldNames.length; i++) {
                mFields[i] = structClass.getDeclaredField(fieldNames[i]);
                mFields[i].setAccessible(true);
            }
        } catch (NoSuchFieldException exception) {
            throw new IllegalArgumentException(exception.getMessage());
        }
    }

    /**
     * Builds a structure from the column values; all of them null give null.
     */
    Object makeStruct(Object[] values) {
        boolean empty = true;
        for (int i = 0; i < values.length; i++) {
            // A single non-null value is enough for a structure to be built, with the remaining
            // fields set to null.
            empty &= values[i] == null;
        }
        if (empty) {
            return null;
        }
        try {
            // newInstance needs a no-argument constructor it can reach; a failure there, or in
            // setting a field from a converted value, becomes IllegalStateException.
            Object result = mStructClass.newInstance();
            for (int i = 0; i < values.length; i++) {
                mFields[i].set(result, SimpleAttributeMapping.convert(values[i], mFieldClasses[i]));
            }
            return result;
        } catch (Exception exception) {
            throw new IllegalStateException("cannot build " + mStructClass.getName() + ": " + exception);
        }
    }

    Object getField(Object struct, int index) {
        try {
            // A null structure yields null for every field, so writing null stores or binds null
            // in each column.
            return struct == null ? null : mFields[index].get(struct);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception.getMessage());
        }
    }

    public PropertyReader makePropertyReader(final int[] statementIndices,
                                             final int[] resultIndices) {
        return new AbstractPropertyReader(getAttributeDescriptor()) {
            public Object readValue(Object[][] rows) {
                Object[] values = new Object[mFields.length];
                for (int i = 0; i < values.length; i++) {
                    // Each field has its own table index and position, so the columns may lie in
                    // different tables.
                    values[i] = rows[statementIndices[i]][resultIndices[i]];
                }
                return makeStruct(values);
            }

            public Object readValue(ResultSet[] results) throws SQLException {
                Object[] values = new Object[mFields.length];
                for (int i = 0; i < values.length; i++) {
                    values[i] = results[statementIndices[i]].getObject(resultIndices[i] + 1);
                }
                return makeStruct(values);
            }
        };
    }

    public PropertyWriter makePropertyWriter(final int[] statementIndices,
                                             final int[] parameterIndices) {
        return new AbstractPropertyWriter(getAttributeDescriptor()) {
            public void writeValue(Object[][] rows, Object value) {
                for (int i = 0; i < mFields.length; i++) {
                    rows[statementIndices[i]][parameterIndices[i]] = getField(value, i);
                }
            }

            public void writeValue(PreparedStatement[] statements, Object value)
                throws SQLException {
                for (int i = 0; i < mFields.length; i++) {
                    Object field = getField(value, i);
                    if (field == null) {
                        // A null field is bound under the SQL type of the column at the same
                        // position.
                        statements[statementIndices[i]].setNull(parameterIndices[i] + 1,
                            getColumnDescriptors()[i].getSQLType());
                    } else {
                        statements[statementIndices[i]].setObject(parameterIndices[i] + 1, field);
                    }
                }
            }
        };
    }
}
