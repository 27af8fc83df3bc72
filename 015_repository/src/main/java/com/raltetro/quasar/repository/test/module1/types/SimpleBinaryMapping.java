/*
 * Maps an attribute onto a single Oracle BLOB column, with the attribute's value held in memory as
 * a String. Reading goes through ReadConverter, which turns a BLOB into a String. Writing goes
 * through Writer, which either stores the raw value in an argument array or binds it as a BLOB on
 * a prepared statement. makeReadConverter and makePropertyWriter hand out these helpers, and the
 * statement and parameter indices given to makePropertyWriter choose which statement and slot the
 * Writer fills.
 */
package com.raltetro.quasar.repository.test.module1.types;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.persistence.mapping.AbstractPropertyWriter;
import com.raltetro.quasar.persistence.mapping.ColumnDescriptor;
import com.raltetro.quasar.persistence.mapping.PropertyWriter;
import com.raltetro.quasar.persistence.mapping.ValueConverter;
import com.raltetro.quasar.persistence.model.AttributeDescriptor;
import com.raltetro.quasar.persistence.model.PropertyDescriptor;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SimpleBinaryMapping
    extends com.raltetro.quasar.persistence.mapping.SimpleAttributeMapping
{

    //
    // constructors
    //

    public SimpleBinaryMapping(AttributeDescriptor attributeDescriptor, Keywords arguments) {
        // Takes the column from the "column" keyword; the cast throws ClassCastException if that
        // value is not a ColumnDescriptor.
        super(attributeDescriptor, (ColumnDescriptor) arguments.getValue("column"));
    }

    public SimpleBinaryMapping(AttributeDescriptor attributeDescriptor, ColumnDescriptor columnDescriptors) {
        super(attributeDescriptor, columnDescriptors);
    }

    public ValueConverter makeReadConverter() {
        return new ReadConverter();
    }

    public PropertyWriter makePropertyWriter(int statementIndex, int parameterIndex) {
        return new Writer(this, getAttributeDescriptor(), statementIndex, parameterIndex);
    }

    private class ReadConverter
        implements ValueConverter
    {
        public Object convert(Object value) {

            // A null value and a zero-length BLOB both yield null.
            if (value == null) {
                return null;
            }
            try {
                oracle.sql.BLOB sqlValue = (oracle.sql.BLOB) value;
                if (sqlValue.length() == 0) {
                    return null;
                }
                // BLOB positions start at 1, so getBytes(1, length) reads the whole content; the
                // length is narrowed to int, and the bytes are decoded with the platform default
                // charset.
                return new String(sqlValue.getBytes(1, (int) sqlValue.length()));
            }
            catch (Exception e) {
                // Any failure, including a ClassCastException when the value is not an Oracle
                // BLOB, becomes a RuntimeException naming the value.
                throw new RuntimeException("Could not convert sql value " + value);
            }
        }
    }

    private final static class Writer
        extends AbstractPropertyWriter
    {
        /**
         * Selects which statement, or which row of the argument array, this writer fills.
         */
        private final int mStatementIndex;
        /**
         * Zero-based parameter slot within that statement; JDBC binding adds one.
         */
        private final int mResultIndex;

        private final SimpleBinaryMapping mapping;

        public Writer(SimpleBinaryMapping mapping, PropertyDescriptor propertyDescriptor, int statementIndices, int resultIndices) {
            super(propertyDescriptor);
            this.mapping = mapping;
            mStatementIndex = statementIndices;
            mResultIndex = resultIndices;
        }

        public final void writeValue(Object[][] arguments, Object value) {
            // Stores the value as is, with no BLOB conversion; for example indices 1 and 2 put it
            // at arguments[1][2].
            arguments[mStatementIndex][mResultIndex] = value;
        }

        public final void writeValue(PreparedStatement[] statements, Object value)
            throws SQLException {

            if (value != null) {
                // Encodes the String with the platform default charset, the same one ReadConverter
                // decodes with; a non-String value throws ClassCastException.
                byte[] binaryValue = ((String) value).getBytes();
                // The BLOB is built on the statement's own connection, which must be an
                // OracleConnection for this cast to succeed.
                oracle.sql.BLOB dbValue = new oracle.sql.BLOB((oracle.jdbc.driver.OracleConnection) statements[mStatementIndex]
                    .getConnection(), binaryValue);
                // Slot 0 binds JDBC parameter 1, since prepared-statement parameters are
                // one-based.
                statements[mStatementIndex].setBlob(mResultIndex + 1, dbValue);
            } else {
                // A null value binds SQL NULL typed as BLOB.
                statements[mStatementIndex].setNull(mResultIndex + 1, Types.BLOB);
            }

        }
    }
}
